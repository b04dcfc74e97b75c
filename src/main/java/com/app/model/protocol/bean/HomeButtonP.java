/*
 * Holds a list of HomeButtonB as a BaseProtocol's data payload; the getter returns the very List
 * the setter stored.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class HomeButtonP extends BaseProtocol {
  private List<HomeButtonB> data;

  public List<HomeButtonB> getData() {
    return data;
  }

  public void setData(List<HomeButtonB> data) {
    this.data = data;
  }
}
