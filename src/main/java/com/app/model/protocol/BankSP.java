/*
 * Response wrapper carrying a list of BankB as data, the list form of BankP's payload.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BankB;

import java.util.List;

public class BankSP extends BaseProtocol {
    private List<BankB> data;

    public List<BankB> getData() {
        return data;
    }

    public void setData(List<BankB> data) {
        this.data = data;
    }
}
