/*
 * Holds a card's id, number and bank as private String fields.
 */
package com.app.model.protocol.bean;

public class BankCardB {

  private String id;
  private String card_number;
  private String bank;
}
