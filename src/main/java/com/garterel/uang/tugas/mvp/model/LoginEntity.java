package com.garterel.uang.tugas.mvp.model;

import h.e.d.q.c;

/**
 * Result of a login. Fields not set keep Java defaults: null strings, uid 0, isNew false.
 */
public class LoginEntity {
  @c("avatar")
  private String avatar;

  /**
   * The field is named isNew, so the accessors are isNew() and setNew().
   */
  @c("is_new")
  private boolean isNew;

  @c("token")
  private String token;

  @c("uid")
  private long uid;

  @c("username")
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
