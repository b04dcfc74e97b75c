/*
 * Response wrapper carrying a list of WorkExperienceB as data, null until setData is called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.WorkExperienceB;

import java.util.List;

public class WorkExperienceP extends BaseProtocol {
    private List<WorkExperienceB> data;

    public List<WorkExperienceB> getData() {
        return data;
    }

    public void setData(List<WorkExperienceB> data) {
        this.data = data;
    }
}
