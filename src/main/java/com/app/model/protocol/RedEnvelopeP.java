/*
 * Response wrapper carrying a single RedEnvelopeB as data next to the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RedEnvelopeB;

public class RedEnvelopeP extends BaseProtocol {
    private RedEnvelopeB data;

    public RedEnvelopeB getData() {
        return data;
    }

    public void setData(RedEnvelopeB data) {
        this.data = data;
    }
}
