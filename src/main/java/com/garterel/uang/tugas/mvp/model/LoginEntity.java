/*
 * Holds the login reply: user id, name, avatar, token and a new-user flag, each filled by Gson
 * from its JSON key.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class LoginEntity {
  @SerializedName("avatar")
  private String avatar;

  /**
   * boolean, unlike the int flags in the other models. Gson accepts true/false or the strings
   * "true"/"false" here, and a number such as 1 fails the parse. A missing key reads as false.
   */
  @SerializedName("is_new")
  private boolean isNew;

  @SerializedName("token")
  private String token;

  @SerializedName("uid")
  private long uid;

  @SerializedName("username")
  private String username;

  public String getAvatar() {
    return avatar;
  }

  public String getToken() {
    return token;
  }

  public long getUid() {
    return uid;
  }

  public String getUsername() {
    return username;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setNew(boolean aNew) {
    isNew = aNew;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
