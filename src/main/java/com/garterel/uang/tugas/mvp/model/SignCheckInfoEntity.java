/*
 * Holds sign-in state: a today flag as an int, a count of sign days and a list of reward point
 * values. Each is filled by Gson from its key.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignCheckInfoEntity {
  @SerializedName("is_sign_today")
  private int isSignToDay;

  /**
   * The entries are boxed, so a JSON null element becomes a null entry that throws
   * NullPointerException when unboxed. The list itself is null if the key is missing.
   */
  @SerializedName("reward_points")
  private List<Integer> rewardPoints;

  @SerializedName("sign_days")
  private int signDays;

  public int getIsSignToDay() {
    return isSignToDay;
  }

  public List<Integer> getRewardPoints() {
    return rewardPoints;
  }

  public int getSignDays() {
    return signDays;
  }

  public void setIsSignToDay(int isSignToDay) {
    this.isSignToDay = isSignToDay;
  }

  public void setRewardPoints(List<Integer> rewardPoints) {
    this.rewardPoints = rewardPoints;
  }

  public void setSignDays(int signDays) {
    this.signDays = signDays;
  }
}
