/*
 * Holds a user's id, point total and withdraw string, plus an optional nested FacebookReward with
 * a rewarded flag and a point amount. Gson fills all of these from their JSON keys by reflection.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoEntity {
  @SerializedName("id")
  private long id;

  @SerializedName("points")
  private long points;

  /**
   * Kept as a string, so a numeric JSON value arrives as its text: 15000 reads as "15000".
   */
  @SerializedName("withdraw")
  private String withdraw;

  /**
   * Null when facebook_reward is missing, so check before calling getIsRewarded or getPoint on it.
   */
  @SerializedName("facebook_reward")
  private FacebookReward facebookReward;

  public FacebookReward getFacebookReward() {
    return facebookReward;
  }

  public long getId() {
    return id;
  }

  public long getPoints() {
    return points;
  }

  public String getWithdraw() {
    return withdraw;
  }

  public void setFacebookReward(FacebookReward facebookReward) {
    this.facebookReward = facebookReward;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setPoints(long points) {
    this.points = points;
  }

  public void setWithdraw(String withdraw) {
    this.withdraw = withdraw;
  }

  public static class FacebookReward {
    @SerializedName("is_rewarded")
    private int isRewarded;

    /**
     * The key is point, singular, unlike points on the outer class, and both are long.
     */
    @SerializedName("point")
    private long point;

    public int getIsRewarded() {
      return isRewarded;
    }

    public long getPoint() {
      return point;
    }

    public void setIsRewarded(int isRewarded) {
      this.isRewarded = isRewarded;
    }

    public void setPoint(long point) {
      this.point = point;
    }
  }
}
