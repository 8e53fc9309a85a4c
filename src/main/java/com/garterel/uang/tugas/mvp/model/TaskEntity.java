package com.garterel.uang.tugas.mvp.model;

import h.e.d.q.c;

/**
 * List entry for a task. Points are int here, while TaskDetailEntity holds points as long.
 */
public class TaskEntity {
  @c("action_link")
  private String actionLink;

  @c("action_words")
  private String actionWords;

  @c("click_id")
  private String clickId;

  @c("click_url")
  private String clickUrl;

  @c("description")
  private String description;

  @c("icon")
  private String icon;

  @c("id")
  private long id;

  @c("points")
  private int points;

  @c("show_url")
  private String showUrl;

  @c("title")
  private String title;

  /**
   * An integer flag, with promoteData alongside it. The two are independent fields.
   */
  @c("is_promote")
  private int isPromote;

  @c("data_before_promote")
  private PromoteData promoteData;

  /**
   * The key is "third_party_task" and the field is isThirdPartyTask. Keep the key when renaming.
   */
  @c("third_party_task")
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
   * Simpler than TaskDetailEntity.PromoteData: it has no per-step array, and its names match their
   * keys.
   */
  public static class PromoteData {
    @c("countdown")
    private long countdown;

    @c("points")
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
