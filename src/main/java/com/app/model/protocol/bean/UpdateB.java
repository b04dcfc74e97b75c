/*
 * Holds an update offer: download link, notes, latest version, system and a forced flag, each with
 * a plain getter and setter. is_forced is an int, so when unset it reads as 0 rather than null.
 */
package com.app.model.protocol.bean;

public class UpdateB {

  private String download_url;
  private String content;
  /**
   * Because this is an int, an unset value can't be told apart from an explicit 0.
   */
  private int is_forced;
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

  public int getIs_forced() {
    return is_forced;
  }

  public void setIs_forced(int is_forced) {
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
