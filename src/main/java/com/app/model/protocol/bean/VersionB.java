/*
 * Holds version details: download link, notes, forced flag, latest version and system, each with a
 * plain getter and setter. All five are Strings, so unset values read as null.
 */
package com.app.model.protocol.bean;

/**
 * @内容:版本信息
 */

public class VersionB {

  private String download_url;
  private String content;
  /**
   * Unlike the int is_forced in UpdateB, this flag is text, so callers compare strings and must
   * handle null.
   */
  private String is_forced;
  private String latest_version;
  private String system;

  public String getDownload_url() {
    return download_url;
  }

  public void setDownload_url(String download_url) {
    this.download_url = download_url;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getIs_forced() {
    return is_forced;
  }

  public void setIs_forced(String is_forced) {
    this.is_forced = is_forced;
  }

  public String getLatest_version() {
    return latest_version;
  }

  public void setLatest_version(String latest_version) {
    this.latest_version = latest_version;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    this.system = system;
  }
}
