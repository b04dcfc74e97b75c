/*
 * Page numbers read from JSON; both are 0 when the block lacks them.
 */
package com.app.model.protocol.bean;

/**
 * Paging block of meta.
 */
public class PaginationB {
  private int current_page;
  private int total_pages;

  public int getCurrent_page() {
    return current_page;
  }

  public int getTotal_pages() {
    return total_pages;
  }
}
