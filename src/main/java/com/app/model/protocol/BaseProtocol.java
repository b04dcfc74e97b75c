/*
 * Base of the response wrappers: it holds status_code, message and meta, and reports success when
 * status_code equals 200.
 */
package com.app.model.protocol;

import com.app.model.data.NavigationBase;
import com.app.model.protocol.bean.MetaB;

public class BaseProtocol extends NavigationBase {
    private static final long serialVersionUID = 1L;

    public final int ErrorNone = 200;
    public static final int NEED_LOGIN = 401;
    /**
     * Starts at -1, so isErrorNone is false until setStatus_code(200) is called; any other code,
     * 401 included, also gives false.
     */
    private int status_code = -1;
    private String message = "";
    private MetaB meta;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isErrorNone() {
        return status_code == ErrorNone;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public MetaB getMeta() {
        return meta;
    }

    public void setMeta(MetaB meta) {
        this.meta = meta;
    }
}
