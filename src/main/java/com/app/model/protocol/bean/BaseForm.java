/*
 * Adds public id and name String fields to NavigationBase, which callers set directly.
 */
package com.app.model.protocol.bean;

import com.app.model.data.NavigationBase;

public class BaseForm extends NavigationBase {
  public String id;
  public String name;
}
