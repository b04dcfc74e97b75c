/*
 * Drives the home screen: a position search with paging, plus one-shot loads of home buttons,
 * recommendations and an activity. search and loadMore share one positionCallback, built in the
 * constructor, which keeps each successful page in lastResult. loadMore reads that page's
 * pagination to decide whether to ask for more. searchParams and cityName persist between calls,
 * so a later loadMore repeats the last search. Every request is asynchronous, and the view is
 * updated only from callbacks.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.ActivitieP;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.RecommendP;
import com.app.model.protocol.bean.HomeButtonP;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.HomeView;

/**
 * 控制home页面内容业务逻辑处理
 */
public class HomePresenter extends Presenter {
    private HomeView view;
    /**
     * True after construction and after search, false once loadMore sends a request.
     */
    private boolean firstPage = true;
    private DataCallback<PositionP> positionCallback = null;
    private ApiService controller;
    /**
     * The last successful position page. It is null before the first result and after search
     * resets it. A failed request leaves it unchanged, so the next loadMore sends the same page
     * again.
     */
    private PositionP lastResult;
    /**
     * Set only by search; loadMore reuses whatever search stored last.
     */
    private SearchB searchParams;
    /**
     * Empty means no city override; a non-empty value is written into the search parameters on
     * every search.
     */
    private String cityName = "";

    public PositionP getLastResult() {
        return lastResult;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public HomePresenter(BaseView view) {
        // The cast throws ClassCastException if the view passed in is not a HomeView.
        this.view = (HomeView) view;
        controller = AppController.getController();
        // positionCallback must exist before search or loadMore hand it to the controller.
        initCallback();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * presenter. The end-of-list message and the progress update therefore run on that thread in a
     * later loop pass, not inside loadMore.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    /**
     * 判断并加载更多
     */
    public void loadMore() {
        // Paging stops once the current page reaches the total: current_page 3 with total_pages 3
        // goes to the handler. With 2 of 3, or when no page or pagination has arrived yet, a
        // request goes out carrying lastResult.
        if (lastResult != null && lastResult.getMeta() != null
                && lastResult.getMeta().getPagination() != null
                && lastResult.getMeta().getPagination().getCurrent_page() >=
                lastResult.getMeta().getPagination().getTotal_pages()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.searchPositions(searchParams, lastResult, positionCallback);
        }
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadHomeButtons() {
        controller.getHomeButtons(new DataCallback<HomeButtonP>() {
            @Override
            public void dataCallback(HomeButtonP result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Unlike loadActivity, an empty but non-null list is still passed to
                        // showButtons.
                        if (result.getData() != null) {
                            view.showButtons(result.getData());
                        }
                    }
                }
            }
        });
    }

    public void loadRecommends() {
        controller.getRecommends(new DataCallback<RecommendP>() {
            @Override
            public void dataCallback(RecommendP result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // A non-null result is passed on even when empty; there is no size check
                        // here.
                        if (result.getData() != null) {
                            view.showRecommends(result.getData());
                        }
                    }
                }
            }
        });
    }

    public void loadActivity(String type) {
        controller.getActivities(type, new DataCallback<ActivitieP>() {
            @Override
            public void dataCallback(ActivitieP result) {
                super.dataCallback(result);
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        // Only the first activity of the returned list is shown.
                        if (result.getData() != null && result.getData().size() > 0) {
                            view.showActivity(result.getData().get(0));
                        }
                    }
                }
            }
        });
    }

    /**
     * 搜索职位
     */
    public void search(SearchB params) {
        // A null argument starts from a fresh SearchB. A non-null one is kept by reference, so the
        // city override below also changes the caller's object.
        if (params == null) {
            searchParams = new SearchB();
        } else {
            searchParams = params;
        }
        if (!TextUtils.isEmpty(cityName)) {
            searchParams.city_name = this.cityName;
        }
        // lastResult is cleared before the request, so the controller receives null and paging
        // restarts from the beginning.
        this.lastResult = null;
        this.firstPage = true;
        controller.searchPositions(searchParams, lastResult, positionCallback);
        view.showProgress();
    }

    public void initCallback() {
        positionCallback = new DataCallback<PositionP>() {
            @Override
            public void dataCallback(PositionP result) {
                // hideProgress below runs on every response, while lastResult and the list change
                // only on success.
                if (checkResult(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        view.showPosition(result);
                    }
                }
                view.hideProgress();
            }
        };
    }
}
