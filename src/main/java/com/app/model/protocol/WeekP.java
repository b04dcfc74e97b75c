/*
 * Response wrapper carrying one WeekB as data beside the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.WeekB;

public class WeekP extends BaseProtocol {
    private WeekB data;

    public WeekB getData() {
        return data;
    }

    public void setData(WeekB data) {
        this.data = data;
    }
}
