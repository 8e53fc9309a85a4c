/*
 * Models a JSON object with two nested parts: a rule holding reminder text and a task id, and a
 * task holding name, icon, remaining points and step progress. Both parts have their own task_id
 * key, read into separate fields that nothing here checks against each other. Either part is null
 * when its key is missing, so callers must check it before reading through it. Missing numbers
 * inside a part read as 0.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class InterstitialDetailEntity {
  @SerializedName("interstitial_rule")
  private InterstitialRule interstitialRule;

  @SerializedName("interstitial_task")
  private InterstitialTask interstitialTask;

  public InterstitialRule getInterstitialRule() {
    return interstitialRule;
  }

  public InterstitialTask getInterstitialTask() {
    return interstitialTask;
  }

  public void setInterstitialRule(InterstitialRule interstitialRule) {
    this.interstitialRule = interstitialRule;
  }

  public void setInterstitialTask(InterstitialTask interstitialTask) {
    this.interstitialTask = interstitialTask;
  }

  public static class InterstitialRule {
    @SerializedName("interstitial_rule_id")
    private long interstitialRuleId;

    @SerializedName("remind_words")
    private String remindWords;

    /**
     * Equals InterstitialTask.taskId only if the server sends the same number, and a missing key
     * reads as 0.
     */
    @SerializedName("task_id")
    private long taskId;

    public long getInterstitialRuleId() {
      return interstitialRuleId;
    }

    public String getRemindWords() {
      return remindWords;
    }

    public long getTaskId() {
      return taskId;
    }

    public void setInterstitialRuleId(long interstitialRuleId) {
      this.interstitialRuleId = interstitialRuleId;
    }

    public void setRemindWords(String remindWords) {
      this.remindWords = remindWords;
    }

    public void setTaskId(long taskId) {
      this.taskId = taskId;
    }
  }

  public static class InterstitialTask {
    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name;

    /**
     * long, unlike the int step fields below, so a total like 3000000000 still parses.
     */
    @SerializedName("rest_points")
    private long restPoints;

    @SerializedName("task_id")
    private long taskId;

    /**
     * totalSteps and unfinishedStepOffset are independent ints, and nothing here keeps the offset
     * within totalSteps. For example, an offset of 3 against 2 total steps passes through
     * unchanged.
     */
    @SerializedName("total_steps")
    private int totalSteps;

    /**
     * A missing key and an explicit 0 both read as 0, so the two cannot be told apart.
     */
    @SerializedName("unfinished_step_offset")
    private int unfinishedStepOffset;

    public String getIcon() {
      return icon;
    }

    public String getName() {
      return name;
    }

    public long getRestPoints() {
      return restPoints;
    }

    public long getTaskId() {
      return taskId;
    }

    public int getTotalSteps() {
      return totalSteps;
    }

    public int getUnfinishedStepOffset() {
      return unfinishedStepOffset;
    }

    public void setIcon(String icon) {
      this.icon = icon;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setRestPoints(long restPoints) {
      this.restPoints = restPoints;
    }

    public void setTaskId(long taskId) {
      this.taskId = taskId;
    }

    public void setTotalSteps(int totalSteps) {
      this.totalSteps = totalSteps;
    }

    public void setUnfinishedStepOffset(int unfinishedStepOffset) {
      this.unfinishedStepOffset = unfinishedStepOffset;
    }
  }
}
