/*
 * Name-only bean with a setter, so a city can also be built in code.
 */
package com.app.model.protocol.bean;

/**
 * An open city.
 */
public class City {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
