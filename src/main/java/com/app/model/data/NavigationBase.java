/*
 * Serializable base for the navigation payloads and protocol wrappers, adding two page-transition
 * flags.
 */
package com.app.model.data;

import java.io.Serializable;

public abstract   class  NavigationBase implements Serializable{
    private static final long serialVersionUID = -8382548723582459523L;

    /**
     * 是否跳转页面后finish当前activity
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public boolean closeCurrentPage = false;

    /**
     * fastjson skips both flags when writing JSON, yet Java serialization still carries them
     * because neither is transient.
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public boolean isOpenNewTask = false;

}
