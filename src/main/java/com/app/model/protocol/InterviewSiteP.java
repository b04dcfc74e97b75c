/*
 * Response wrapper carrying a list of InterviewSiteB as data, null until setData is called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InterviewSiteB;

import java.util.List;

public class InterviewSiteP extends BaseProtocol {
    private List<InterviewSiteB> data;

    public List<InterviewSiteB> getData() {
        return data;
    }

    public void setData(List<InterviewSiteB> data) {
        this.data = data;
    }
}
