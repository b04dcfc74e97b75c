/*
 * Splits the URL once, in the constructor; the getters never return null.
 */
package com.app.model.protocol.bean;

/**
 * A push message's client_url split into its parts: "app://users/logout" gives module "users" and
 * module detail "logout". A missing part is "".
 */
public class ClientUrl {
  private String module = "";
  private String moduleDetail = "";

  public ClientUrl(String url) {
    String path = url == null ? "" : url.trim();
    // Everything up to and including "://" is dropped; without a scheme, the whole text is the
    // path.
    int scheme = path.indexOf("://");
    if (scheme > -1) {
      path = path.substring(scheme + 3);
    }
    int query = path.indexOf('?');
    if (query > -1) {
      path = path.substring(0, query);
    }
    // A leading slash leaves an empty first part, so "/a/b" gives module "" and detail "a".
    String[] parts = path.split("/");
    if (parts.length > 0) {
      module = parts[0];
    }
    if (parts.length > 1) {
      moduleDetail = parts[1];
    }
  }

  public String getModule() {
    return module;
  }

  public String getModuleDetail() {
    return moduleDetail;
  }
}
