/*
 * Describes one points record as sent in JSON: id, amount, title, icon, type and status codes with
 * their display texts, a reason, an arrival description and a ct string. Gson maps each field
 * through its annotation by reflection, so the accessors only serve callers. Missing keys leave
 * numbers at 0 and strings at null.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class PointEntity {
  @SerializedName("arrival_description")
  private String arrivalDescription;

  /**
   * Kept as raw text, and nothing here parses it.
   */
  @SerializedName("ct")
  private String ct;

  @SerializedName("icon")
  private String icon;

  @SerializedName("id")
  private long id;

  /**
   * long, so 5000000000 parses, while a fractional number fails the whole object.
   */
  @SerializedName("points")
  private long points;

  @SerializedName("reason")
  private String reason;

  /**
   * status and type stay raw ints. status_text arrives alongside status and is not derived from it
   * here.
   */
  @SerializedName("status")
  private int status;

  @SerializedName("status_text")
  private String statusText;

  @SerializedName("title")
  private String title;

  @SerializedName("type")
  private int type;

  public String getArrivalDescription() {
    return arrivalDescription;
  }

  public String getCt() {
    return ct;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public long getPoints() {
    return points;
  }

  public String getReason() {
    return reason;
  }

  public int getStatus() {
    return status;
  }

  public String getStatusText() {
    return statusText;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public void setArrivalDescription(String arrivalDescription) {
    this.arrivalDescription = arrivalDescription;
  }

  public void setCt(String ct) {
    this.ct = ct;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setPoints(long points) {
    this.points = points;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }
}
