/*
 * Models a JSON object that lists exchange items, each a CashEntity with point and cash amounts,
 * rule text and display strings, plus priority and e-wallet fields for the whole group. Gson fills
 * every field by reflection through its SerializedName key, so the getters and setters play no
 * part in parsing. Renaming a Java field keeps its JSON key because the annotation holds it.
 * Missing numeric keys leave 0, and missing strings or the list leave null.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeItemEntity {
  /**
   * Null when item_list is missing, while a JSON empty array gives an empty list, so callers must
   * check for null before iterating.
   */
  @SerializedName("item_list")
  private List<CashEntity> cashEntityList;

  @SerializedName("priority")
  private int priority;

  /**
   * A hyphen cannot appear in a Java name, so only the annotation maps this key. A missing key
   * leaves the initial 0.
   */
  @SerializedName("e-wallet")
  private int eWallet = 0;

  @SerializedName("e_wallet_str")
  private String eWalletStr;

  public List<CashEntity> getCashEntityList() {
    return cashEntityList;
  }

  public int getPriority() {
    return priority;
  }

  public int geteWallet() {
    return eWallet;
  }

  public String geteWalletStr() {
    return eWalletStr;
  }

  public void setCashEntityList(List<CashEntity> cashEntityList) {
    this.cashEntityList = cashEntityList;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void seteWallet(int eWallet) {
    this.eWallet = eWallet;
  }

  public void seteWalletStr(String eWalletStr) {
    this.eWalletStr = eWalletStr;
  }

  /**
   * Repeats the priority and e-wallet keys at item level. These are values separate from the outer
   * ones, and nothing here copies one into the other.
   */
  public static class CashEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("exchange_rules")
    private String exchangeRules;

    @SerializedName("priority")
    private int priority;

    /**
     * points and cash_amount are long, so a value like 3000000000 parses, but a fractional number
     * such as 1.5 fails the whole parse.
     */
    @SerializedName("points")
    private long points;

    /**
     * Kept beside cash_amount as its own text, and nothing here derives one from the other.
     */
    @SerializedName("cash_amount_str")
    private String cashAmountStr;

    @SerializedName("e-wallet")
    private int eWallet;

    @SerializedName("cash_amount")
    private long cashAmount;

    public long getCashAmount() {
      return cashAmount;
    }

    public String getCashAmountStr() {
      return cashAmountStr;
    }

    public String getExchangeRules() {
      return exchangeRules;
    }

    public int getId() {
      return id;
    }

    public long getPoints() {
      return points;
    }

    public int getPriority() {
      return priority;
    }

    public int geteWallet() {
      return eWallet;
    }

    public void setCashAmount(long cashAmount) {
      this.cashAmount = cashAmount;
    }

    public void setCashAmountStr(String cashAmountStr) {
      this.cashAmountStr = cashAmountStr;
    }

    public void setExchangeRules(String exchangeRules) {
      this.exchangeRules = exchangeRules;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setPoints(long points) {
      this.points = points;
    }

    public void setPriority(int priority) {
      this.priority = priority;
    }

    public void seteWallet(int eWallet) {
      this.eWallet = eWallet;
    }
  }
}
