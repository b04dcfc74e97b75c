/*
 * Response wrapper carrying a single BankB as data, next to the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BankB;

public class BankP extends BaseProtocol {
    private BankB data;

    public BankB getData() {
        return data;
    }

    public void setData(BankB data) {
        this.data = data;
    }
}
