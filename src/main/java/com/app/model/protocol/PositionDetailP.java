/*
 * Response wrapper carrying one PositionDetail as data, plus two interview time strings sent at
 * the top level beside the data.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PositionDetail;

public class PositionDetailP extends BaseProtocol {
    /**
     * Both times are kept as raw strings with no parsing, and stay null until set.
     */
    private String interview_start_at;
    private String interview_end_at;
    private PositionDetail data;

    public PositionDetail getData() {
        return data;
    }

    public void setData(PositionDetail data) {
        this.data = data;
    }

    public String getInterview_start_at() {
        return interview_start_at;
    }

    public void setInterview_start_at(String interview_start_at) {
        this.interview_start_at = interview_start_at;
    }

    public String getInterview_end_at() {
        return interview_end_at;
    }

    public void setInterview_end_at(String interview_end_at) {
        this.interview_end_at = interview_end_at;
    }
}
