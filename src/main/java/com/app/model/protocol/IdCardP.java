/*
 * Response wrapper carrying one IdCardB as data alongside the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.IdCardB;

public class IdCardP extends BaseProtocol {
    private IdCardB data;

    public IdCardB getData() {
        return data;
    }

    public void setData(IdCardB data) {
        this.data = data;
    }
}
