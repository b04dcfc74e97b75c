/*
 * Push message model that is both a response wrapper, through BaseProtocol, and an ORMLite entity.
 * Fields marked @DatabaseField are stored as columns, while model, action, online_token,
 * app_push_id, room_id, push_code and push_type are not stored by ORMLite. push_type tells a
 * transmission from a notification.
 */
package com.app.model.protocol;

import com.j256.ormlite.field.DatabaseField;

public class MsgP extends BaseProtocol {

    /**
     * These are the two values push_type is meant to hold, though setPush_type stores any string
     * as given.
     */
    public static final String TRANSMISSION = "transmission";
    public static final String NOTIFICATION = "notification";
    @DatabaseField
    private int created_at = 0;
    /**
     * index = true makes ORMLite create a database index on this column, so lookups by message id,
     * and below by user_id, avoid full scans.
     */
    @DatabaseField(index = true)
    private String id = "";
    private String model = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String body = "";
    /**
     * user_id has no default, unlike most strings here, so rows saved before it is set hold null
     * in this indexed column.
     */
    @DatabaseField(index = true)
    private String user_id;
    private String action = "";
    //头像url
    @DatabaseField
    private String icon_url = "";
    private String online_token = "";
    /**
     * app_push_id, client_url and push_code also start null, while the remaining strings start
     * empty.
     */
    private String app_push_id;
    private String room_id = "";
    @DatabaseField
    private String client_url;
    private String push_code;
    /**
     * Defaults to TRANSMISSION, so a message whose type is never set counts as a transmission; it
     * is not a database column.
     */
    private String push_type = TRANSMISSION;

    public String getId() {
        return id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }


    public String getOnline_token() {
        return online_token;
    }

    public void setOnline_token(String online_token) {
        this.online_token = online_token;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getApp_push_id() {
        return app_push_id;
    }

    public void setApp_push_id(String app_push_id) {
        this.app_push_id = app_push_id;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    @Override
    public String toString() {
        // Prints every own field except push_type, and none of the inherited status fields; null
        // strings print as null inside the quotes.
        return "MsgP{" +
                "id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", created_at=" + created_at +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", user_id='" + user_id + '\'' +
                ", action='" + action + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", online_token='" + online_token + '\'' +
                ", room_id='" + room_id + '\'' +
                ", client_url='" + client_url + '\'' +
                ", app_push_id='" + app_push_id + '\'' +
                ", push_code='" + push_code + '\'' +
                '}';
    }
}
