/*
 * Holds latitude and lontitude as doubles, which default to 0.0 when unset, and address parts as
 * public Strings.
 */
package com.app.model.protocol.bean;

public class LocationB {
  public double latitude;
  public double lontitude;
  public String country;
  public String locationdescribe;
  public String street;
  public String addr; // 地址信息
  public String city;
  public String district;
}
