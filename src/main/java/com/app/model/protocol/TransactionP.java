/*
 * Response wrapper carrying a list of TransactionB as data, on top of BaseProtocol's status,
 * message and meta.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TransactionB;

import java.util.List;

public class TransactionP extends BaseProtocol {
    private List<TransactionB> data;

    public List<TransactionB> getData() {
        return data;
    }

    public void setData(List<TransactionB> data) {
        this.data = data;
    }
}
