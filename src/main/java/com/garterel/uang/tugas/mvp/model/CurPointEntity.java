/*
 * Holds one point count read from the JSON key cur_point. The field starts at 0 and keeps that
 * value when the key is missing, so {"cur_point": 120} gives 120 and {} gives 0.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class CurPointEntity {
  @SerializedName("cur_point")
  private long curPoint = 0;

  public long getCurPoint() {
    return curPoint;
  }

  public void setCurPoint(long curPoint) {
    this.curPoint = curPoint;
  }
}
