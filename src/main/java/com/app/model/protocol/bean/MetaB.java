/*
 * Extends NavigationBase with a private PaginationB field that is exposed by a plain getter and
 * setter.
 */
package com.app.model.protocol.bean;

import com.app.model.data.NavigationBase;

public class MetaB extends NavigationBase {
  private PaginationB pagination;

  public PaginationB getPagination() {
    return pagination;
  }

  public void setPagination(PaginationB pagination) {
    this.pagination = pagination;
  }
}
