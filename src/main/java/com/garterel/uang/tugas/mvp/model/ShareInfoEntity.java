/*
 * Carries four strings for sharing: a code, share text, and a rules topic and detail. Each one is
 * null when its key is missing.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfoEntity {
  /**
   * Gson also turns a JSON number here into its text, so a code of 123 reads as "123".
   */
  @SerializedName("code")
  private String code;

  @SerializedName("rules_detail")
  private String rulesDetail;

  @SerializedName("rules_topic")
  private String rulesTopic;

  @SerializedName("share_words")
  private String shareWords;

  public String getCode() {
    return code;
  }

  public String getRulesDetail() {
    return rulesDetail;
  }

  public String getRulesTopic() {
    return rulesTopic;
  }

  public String getShareWords() {
    return shareWords;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setRulesDetail(String rulesDetail) {
    this.rulesDetail = rulesDetail;
  }

  public void setRulesTopic(String rulesTopic) {
    this.rulesTopic = rulesTopic;
  }

  public void setShareWords(String shareWords) {
    this.shareWords = shareWords;
  }
}
