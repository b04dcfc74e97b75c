/*
 * Response wrapper carrying a list of InterviewB as data; the list is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InterviewB;

import java.util.List;

public class InterviewP extends BaseProtocol {
    private List<InterviewB> data;

    public List<InterviewB> getData() {
        return data;
    }

    public void setData(List<InterviewB> data) {
        this.data = data;
    }
}
