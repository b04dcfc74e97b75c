/*
 * Response wrapper carrying one UserNotifieB as data next to the inherited status fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserNotifieB;

public class UserNotifieP extends BaseProtocol {
    private UserNotifieB data;

    public UserNotifieB getData() {
        return data;
    }

    public void setData(UserNotifieB data) {
        this.data = data;
    }
}
