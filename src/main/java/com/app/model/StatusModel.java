/*
 * Result data whose status, 0 until setStatus runs, is stored both in a field and through put
 * under "status".
 */
package com.app.model;

import com.framework.data.ResultData;

public class StatusModel extends ResultData {

    public final int okStatus = 0;
    public final int noStatus = -1;

    private int status = okStatus;

    public StatusModel() {
        put("status", status);
    }

    public void setStatus(int status) {
        this.status = status;
        put("status", status);
    }
}
