/*
 * Response wrapper carrying a list of PositionB as data, null until setData is called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PositionB;

import java.util.List;

public class PositionP extends BaseProtocol {
    private List<PositionB> data;

    public List<PositionB> getData() {
        return data;
    }

    public void setData(List<PositionB> data) {
        this.data = data;
    }
}
