/*
 * Reply type for HTTPCaller: status fields come from BaseProtocol, and the city list comes from
 * the data field.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * The open cities; data is null until set.
 */
public class CitysB extends BaseProtocol {
  private List<City> data;

  public List<City> getData() {
    return data;
  }
}
