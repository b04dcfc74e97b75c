/*
 * Response wrapper whose data is a list of ActivitieB entries, plus the integer codes 1 to 4 for
 * the activity type.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ActivitieB;

import java.util.List;

public class ActivitieP extends BaseProtocol {

    //activitie_type
    public static final int HOME_PAGE = 1;
    public static final int BULLET_WINDOW = 2;
    public static final int GO_APP = 3;
    public static final int SMALL_BUTTON = 4;

    private List<ActivitieB> data;

    public List<ActivitieB> getData() {

        return data;
    }

    public void setData(List<ActivitieB> data) {
        this.data = data;
    }
}
