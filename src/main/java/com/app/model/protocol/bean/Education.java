/*
 * Pairs an id with a name, both set by the constructor and publicly writable.
 */
package com.app.model.protocol.bean;

public class Education {
  public String id;
  public String name;

  public Education(String id, String name) {
    this.id = id;
    this.name = name;
  }
}
