/*
 * type is kept as a string, so it is matched as text and not as a number. A button carries both
 * the uri and the parameters fields, whatever its type.
 */
package com.app.model.protocol.bean;

/**
 * Home page button: type "1" opens uri, type "2" searches with parameters.
 */
public class HomeButtonB {
  private String name;
  private String img;
  private String type;
  private String uri;
  private String parameters;

  public String getName() {
    return name;
  }

  public String getImg() {
    return img;
  }

  public String getType() {
    return type;
  }

  public String getUri() {
    return uri;
  }

  public String getParameters() {
    return parameters;
  }
}
