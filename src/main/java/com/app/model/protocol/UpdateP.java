/*
 * Response wrapper carrying one UpdateB as data; Serializable already comes through BaseProtocol,
 * and serialVersionUID pins this class's stream version.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UpdateB;

import java.io.Serializable;

public class UpdateP extends BaseProtocol implements Serializable {
    private static final long serialVersionUID = 1L;

    private UpdateB data;

    public UpdateB getData() {
        return data;
    }

    public void setData(UpdateB data) {
        this.data = data;
    }
}
