/*
 * Response wrapper carrying one VersionB as data alongside the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VersionB;

public class VersionP extends BaseProtocol {
    private VersionB data;

    public VersionB getData() {
        return data;
    }

    public void setData(VersionB data) {
        this.data = data;
    }
}
