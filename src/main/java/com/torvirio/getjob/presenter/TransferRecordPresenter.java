/*
 * Pages through transfer records. resetAndLoad requests the first page with no previous response,
 * and loadNextPage passes the last successful InterviewP back to getTransferRecords for the
 * following page. One shared callback stores each successful reply in lastResponse and forwards it
 * to the view. firstPage lets the view ask which kind of request was sent last. When the
 * pagination shows the last page was reached, a Handler message shows a no-more toast instead of
 * sending a request.
 */
package com.torvirio.getjob.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.callback.DataCallback;
import com.app.presenter.Presenter;
import com.app.view.BaseView;
import com.app.model.protocol.InterviewP;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.AppController;
import com.torvirio.getjob.view.TransferRecordView;

public class TransferRecordPresenter extends Presenter{

    private TransferRecordView view;
    private ApiService api;
    private boolean firstPage;
    /**
     * Shared by the first-page and next-page requests. It is built once in the constructor, so it
     * exists before resetAndLoad can run.
     */
    private DataCallback<InterviewP> callback = null;

    public TransferRecordPresenter(TransferRecordView view){
        this.view = view;
        this.api = AppController.getController();

        createCallback();
    }

    /**
     * Null until the first successful reply and set back to null by resetAndLoad, which makes the
     * next-page check send a request.
     */
    private InterviewP lastResponse;

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * Returns the firstPage flag: true after resetAndLoad, false once loadNextPage has sent a
     * request.
     */
    public boolean isFirstPage(){
        return firstPage;
    }

    public void resetAndLoad(){
        // 重新初始化第一页的数据
        lastResponse = null;
        firstPage = true;
        api.getTransferRecords(null, "2", callback);
        view.showProgress();
    }

    public void createCallback(){
        callback = new DataCallback<InterviewP>(){

            @Override
            public void dataCallback(InterviewP interviewP) {
                // hideProgress comes after the checks, so the indicator also clears when a
                // response is rejected.
                if (checkResponse(interviewP, false)){
                    if (interviewP.isErrorNone()){
                        // Only successful replies replace lastResponse, so after an error
                        // loadNextPage asks again from the last good page.
                        lastResponse = interviewP;
                        view.showInterview(interviewP);
                    }
                }
                view.hideProgress();
            }
        };
    }

    /**
     * The no-arg Handler binds to the looper of the thread that builds this presenter, so the
     * toast and hideProgress run on that thread.
     */
    private Handler noMoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.showToast("没有更多数据了");
            view.hideProgress();
        }
    };

    public void loadNextPage(){
        // Asks for another page when there is no previous response or pagination info, or when
        // current_page is below total_pages. Page 3 of 3, for example, goes to the no-more branch.
        if (lastResponse==null || lastResponse.getMeta() == null || lastResponse.getMeta().getPagination() == null
                || lastResponse.getMeta().getPagination().getCurrent_page()< lastResponse.getMeta().getPagination().getTotal_pages())
        {
            firstPage = false;
            view.showProgress();
            api.getTransferRecords(lastResponse, "2", callback);
        } else {
            // Posting the message instead of calling the view directly runs the toast later on the
            // handler's looper.
            noMoreHandler.sendEmptyMessage(0);
        }
    }
}
