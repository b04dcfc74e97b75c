/*
 * Response wrapper carrying a list of NotificationB as data, on top of BaseProtocol's status,
 * message and meta.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NotificationB;

import java.util.List;

public class NotificationP extends BaseProtocol {
    private List<NotificationB> data;

    public List<NotificationB> getData() {
        return data;
    }

    public void setData(List<NotificationB> data) {
        this.data = data;
    }
}
