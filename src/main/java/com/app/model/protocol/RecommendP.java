/*
 * Response wrapper carrying a list of RecommendB as data alongside the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RecommendB;

import java.util.List;

public class RecommendP extends BaseProtocol {
    private List<RecommendB> data;

    public List<RecommendB> getData() {
        return data;
    }

    public void setData(List<RecommendB> data) {
        this.data = data;
    }
}
