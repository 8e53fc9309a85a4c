/*
 * Models a task as listed in JSON: id, title, description, icon, points, action link and words,
 * click and show URLs, a click id, a promotion flag and data, and a third-party flag. Gson fills
 * the fields by reflection through their keys. Missing numbers stay 0, and missing strings or
 * promotion data stay null. Its nested PromoteData is its own type with only countdown and points,
 * apart from the detail model's version.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TaskEntity {
  @SerializedName("action_link")
  private String actionLink;

  @SerializedName("action_words")
  private String actionWords;

  @SerializedName("click_id")
  private String clickId;

  @SerializedName("click_url")
  private String clickUrl;

  @SerializedName("description")
  private String description;

  @SerializedName("icon")
  private String icon;

  @SerializedName("id")
  private long id;

  /**
   * An int, so a value over 2147483647 or a fractional one such as 10.5 fails the parse of the
   * whole object.
   */
  @SerializedName("points")
  private int points;

  @SerializedName("show_url")
  private String showUrl;

  @SerializedName("title")
  private String title;

  @SerializedName("is_promote")
  private int isPromote;

  /**
   * Null when data_before_promote is missing, whatever isPromote holds, so callers must check for
   * null before use.
   */
  @SerializedName("data_before_promote")
  private PromoteData promoteData;

  /**
   * The field name adds an is prefix that the key third_party_task lacks, and a missing key reads
   * as 0.
   */
  @SerializedName("third_party_task")
  private int isThirdPartyTask;

  public String getActionLink() {
    return actionLink;
  }

  public String getActionWords() {
    return actionWords;
  }

  public String getClickId() {
    return clickId;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getDescription() {
    return description;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public int getIsPromote() {
    return isPromote;
  }

  public int getIsThirdPartyTask() {
    return isThirdPartyTask;
  }

  public int getPoints() {
    return points;
  }

  public PromoteData getPromoteData() {
    return promoteData;
  }

  public String getShowUrl() {
    return showUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setActionLink(String actionLink) {
    this.actionLink = actionLink;
  }

  public void setActionWords(String actionWords) {
    this.actionWords = actionWords;
  }

  public void setClickId(String clickId) {
    this.clickId = clickId;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setIsPromote(int isPromote) {
    this.isPromote = isPromote;
  }

  public void setIsThirdPartyTask(int isThirdPartyTask) {
    this.isThirdPartyTask = isThirdPartyTask;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public void setPromoteData(PromoteData promoteData) {
    this.promoteData = promoteData;
  }

  public void setShowUrl(String showUrl) {
    this.showUrl = showUrl;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Holds only countdown and points, so Gson skips any steps_points key because no field maps it.
   */
  public static class PromoteData {
    @SerializedName("countdown")
    private long countdown;

    @SerializedName("points")
    private int points;

    public long getCountdown() {
      return countdown;
    }

    public int getPoints() {
      return points;
    }

    public void setCountdown(long countdown) {
      this.countdown = countdown;
    }

    public void setPoints(int points) {
      this.points = points;
    }
  }
}
