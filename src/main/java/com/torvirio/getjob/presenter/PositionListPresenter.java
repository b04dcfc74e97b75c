/*
 * Pages through position search results for a PositionView. search stores the parameters and
 * resets paging. loadMore requests again, passing the stored parameters together with the last
 * reply. One shared callback records each successful reply in lastPosition before showing it.
 * isFirstPage lets the view tell a fresh search from a later page, and the Handler reports the end
 * of the list asynchronously.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.view.BaseView;
import com.app.presenter.Presenter;
import com.app.model.protocol.PositionP;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.PositionView;

//列表相关
public class PositionListPresenter extends Presenter{


    private PositionView view;
    private ApiService controller;
    private SearchB searchParams;//搜索参数
    private PositionP lastPosition;//最近一次返回的数据
    private boolean firstPage=true;
    private DataCallback<PositionP> callback = null;
    /**
     * 无更多数据的判定
     */
    private Handler noMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showMessage("没有更多数据了");
            view.hideProgress();
        }
    };

    // Position的构造函数
    public PositionListPresenter(PositionView view){
        this.view= view;
        this.controller= AppController.getController();
        // The callback must exist before search or loadMore runs, since both pass the callback
        // field to the controller.
        initCallback();
    }

    public PositionP getLastPosition() {
        return lastPosition;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    //搜索
    public void search(SearchB params){
        this.searchParams=params;
        this.lastPosition = null;
        this.firstPage = true;
        // null is passed where loadMore passes lastPosition, and showProgress is called only after
        // the request is issued.
        controller.searchPositions(params,null,callback);
        view.showProgress();
    }

    public void initCallback(){
        callback = new DataCallback<PositionP>(){
            @Override
            public void dataCallback(PositionP object) {
                if(checkResponse(object,false)){
                    if(object.isErrorNone()){
                        lastPosition = object;
                        view.showPosition(object);
                    }
                }
                // hideProgress runs for every reply, including rejected and error replies, and
                // those replies leave lastPosition unchanged.
                view.hideProgress();
            }
        };
    }

    public void loadMore(){
        // Example: with current_page 3 and total_pages 3 the end is reached, so only the Handler
        // message is posted and no request is sent. If lastPosition is null or has no meta or
        // pagination, the request is sent anyway. With lastPosition null, the request passes null
        // just as search does.
        if (lastPosition != null && lastPosition.getMeta() != null
                && lastPosition.getMeta().getPagination() != null
                && lastPosition.getMeta().getPagination().getCurrent_page() >= lastPosition.getMeta().getPagination().getTotal_pages()) {
            noMoreHandler.sendEmptyMessage(0);
        } else {
            firstPage = false;
            view.showProgress();
            controller.searchPositions(searchParams, lastPosition, callback);
        }
    }

}
