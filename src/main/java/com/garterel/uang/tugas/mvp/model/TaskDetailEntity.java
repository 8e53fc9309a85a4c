/*
 * Models one task's detail reply: header fields such as id, title, icon, points and package,
 * status and completion flags, a current step number, a list of StepsEntity, and optional
 * promotion data. Gson fills every instance field by reflection through its SerializedName key.
 * Gson's default exclusion of static fields leaves out the constants in StepsEntity. Nested
 * objects and lists are null when their keys are missing and numbers default to 0, so callers
 * reading steps or promotion data must check for null first.
 */
package com.garterel.uang.tugas.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskDetailEntity {
  /**
   * A plain int that nothing here ties to an index in stepsList or to any StepsEntity.stepNum. For
   * example, current_step 3 with only two steps still parses, so callers doing the lookup must
   * guard the range.
   */
  @SerializedName("current_step")
  private int currentStep;

  @SerializedName("icon")
  private String icon;

  @SerializedName("id")
  private long id;

  /**
   * is_completed and status come as separate ints from the server, and neither is computed here
   * from the steps' isComplete values.
   */
  @SerializedName("is_completed")
  private int isCompleted;

  @SerializedName("status")
  private int status;

  /**
   * Keeps the JSON array order, because Gson does not sort the steps by stepNum.
   */
  @SerializedName("steps")
  private List<StepsEntity> stepsList;

  @SerializedName("title")
  private String title;

  /**
   * isPromote and promoteData are read independently, and nothing here keeps them consistent. A 0
   * flag may come with non-null data, or a 1 flag with null data.
   */
  @SerializedName("is_promote")
  private int isPromote;

  @SerializedName("data_before_promote")
  private PromoteData promoteData;

  /**
   * long here, while StepsEntity.points and PromoteData.promotePoint are int. A value above
   * 2147483647 parses here but fails the parse in those fields.
   */
  @SerializedName("points")
  private long points;

  /**
   * package is a Java keyword, so the field is named packages for the same key.
   */
  @SerializedName("package")
  private String packages;

  public int getCurrentStep() {
    return currentStep;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public int getIsCompleted() {
    return isCompleted;
  }

  public int getIsPromote() {
    return isPromote;
  }

  public String getPackages() {
    return packages;
  }

  public long getPoints() {
    return points;
  }

  public PromoteData getPromoteData() {
    return promoteData;
  }

  public int getStatus() {
    return status;
  }

  public List<StepsEntity> getStepsList() {
    return stepsList;
  }

  public String getTitle() {
    return title;
  }

  public void setCurrentStep(int currentStep) {
    this.currentStep = currentStep;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setIsCompleted(int isCompleted) {
    this.isCompleted = isCompleted;
  }

  public void setIsPromote(int isPromote) {
    this.isPromote = isPromote;
  }

  public void setPackages(String packages) {
    this.packages = packages;
  }

  public void setPoints(long points) {
    this.points = points;
  }

  public void setPromoteData(PromoteData promoteData) {
    this.promoteData = promoteData;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStepsList(List<StepsEntity> stepsList) {
    this.stepsList = stepsList;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Separate from TaskEntity.PromoteData: it reads the same countdown and points keys into
   * different field names and adds steps_points, so the two types are not interchangeable.
   */
  public static class PromoteData {
    @SerializedName("countdown")
    private long countDown;

    /**
     * Reads the points key into promotePoint, within the int range only.
     */
    @SerializedName("points")
    private int promotePoint;

    /**
     * Gson builds a fresh int[] from the JSON array, and a fractional element such as 2.5 fails
     * the parse.
     */
    @SerializedName("steps_points")
    private int[] stepPointArray;

    public long getCountDown() {
      return countDown;
    }

    public int getPromotePoint() {
      return promotePoint;
    }

    /**
     * Returns the stored array itself rather than a copy, so any edit a caller makes changes this
     * object.
     */
    public int[] getStepPointArray() {
      return stepPointArray;
    }

    public void setCountDown(long countDown) {
      this.countDown = countDown;
    }

    public void setPromotePoint(int promotePoint) {
      this.promotePoint = promotePoint;
    }

    public void setStepPointArray(int[] stepPointArray) {
      this.stepPointArray = stepPointArray;
    }
  }

  /**
   * Holds one step as sent: its number, points, description, action and upload data, timing ints
   * and several int flags. Every value is read straight from its key, and nothing here checks one
   * against another.
   */
  public static class StepsEntity {
    @SerializedName("action_link")
    private String actionLink;

    @SerializedName("action_words")
    private String actionWords;

    /**
     * adid and id are long, while stepNum, points and the flag fields are int and fail the parse
     * above 2147483647.
     */
    @SerializedName("adid")
    private long adid;

    /**
     * Kept as the raw int, and nothing here converts it to another unit.
     */
    @SerializedName("app_experience_duration")
    private int appExperienceDuration;

    @SerializedName("async_url")
    private String asyncUrl;

    @SerializedName("click_after")
    private int clickAfter;

    @SerializedName("click_id")
    private String clickId;

    @SerializedName("full_point_confirm_type")
    private int fullPointConfirmType;

    @SerializedName("guide_upload_image")
    private String guideUploadImage;

    /**
     * async_jump and need_async_jump are two independent keys. The field names add an is prefix
     * that the keys lack.
     */
    @SerializedName("async_jump")
    private int isAsyncJump;

    @SerializedName("is_complete")
    private int isComplete;

    @SerializedName("need_async_jump")
    private int isNeedAsyncJump;

    /**
     * Kept as text, and nothing here parses it into a time.
     */
    @SerializedName("next_click_time")
    private String nextClickTime;

    @SerializedName("points")
    private int points;

    @SerializedName("settle_after_click")
    private int settleAfterClick;

    @SerializedName("show_url")
    private String showUrl;

    @SerializedName("step_desc")
    private String stepDesc;

    @SerializedName("step")
    private int stepNum;

    /**
     * Uses the same package key as the outer class but is read per step into its own field, and
     * nothing here links the two.
     */
    @SerializedName("package")
    private String stepPackage;

    @SerializedName("upload_image")
    private String uploadImage;

    @SerializedName("id")
    private long id;

    /**
     * Gson neither reads nor writes these constants because they are static. No field in this
     * class refers to them.
     */
    public static final int TASK_TYPE_APP_EXPERIENCE = 1;

    public static final int TASK_TYPE_UPLOAD_IMG = 2;

    public String getActionLink() {
      return actionLink;
    }

    public String getActionWords() {
      return actionWords;
    }

    public long getAdid() {
      return adid;
    }

    public int getAppExperienceDuration() {
      return appExperienceDuration;
    }

    public String getAsyncUrl() {
      return asyncUrl;
    }

    public int getClickAfter() {
      return clickAfter;
    }

    public String getClickId() {
      return clickId;
    }

    public int getFullPointConfirmType() {
      return fullPointConfirmType;
    }

    public String getGuideUploadImage() {
      return guideUploadImage;
    }

    public long getId() {
      return id;
    }

    public int getIsAsyncJump() {
      return isAsyncJump;
    }

    public int getIsComplete() {
      return isComplete;
    }

    public int getIsNeedAsyncJump() {
      return isNeedAsyncJump;
    }

    public String getNextClickTime() {
      return nextClickTime;
    }

    public int getPoints() {
      return points;
    }

    public int getSettleAfterClick() {
      return settleAfterClick;
    }

    public String getShowUrl() {
      return showUrl;
    }

    public String getStepDesc() {
      return stepDesc;
    }

    public int getStepNum() {
      return stepNum;
    }

    public String getStepPackage() {
      return stepPackage;
    }

    public String getUploadImage() {
      return uploadImage;
    }

    public void setActionLink(String actionLink) {
      this.actionLink = actionLink;
    }

    public void setActionWords(String actionWords) {
      this.actionWords = actionWords;
    }

    public void setAdid(long adid) {
      this.adid = adid;
    }

    public void setAppExperienceDuration(int appExperienceDuration) {
      this.appExperienceDuration = appExperienceDuration;
    }

    public void setAsyncUrl(String asyncUrl) {
      this.asyncUrl = asyncUrl;
    }

    public void setClickAfter(int clickAfter) {
      this.clickAfter = clickAfter;
    }

    public void setClickId(String clickId) {
      this.clickId = clickId;
    }

    public void setFullPointConfirmType(int fullPointConfirmType) {
      this.fullPointConfirmType = fullPointConfirmType;
    }

    public void setGuideUploadImage(String guideUploadImage) {
      this.guideUploadImage = guideUploadImage;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setIsAsyncJump(int isAsyncJump) {
      this.isAsyncJump = isAsyncJump;
    }

    public void setIsComplete(int isComplete) {
      this.isComplete = isComplete;
    }

    public void setIsNeedAsyncJump(int isNeedAsyncJump) {
      this.isNeedAsyncJump = isNeedAsyncJump;
    }

    public void setNextClickTime(String nextClickTime) {
      this.nextClickTime = nextClickTime;
    }

    public void setPoints(int points) {
      this.points = points;
    }

    public void setSettleAfterClick(int settleAfterClick) {
      this.settleAfterClick = settleAfterClick;
    }

    public void setShowUrl(String showUrl) {
      this.showUrl = showUrl;
    }

    public void setStepDesc(String stepDesc) {
      this.stepDesc = stepDesc;
    }

    public void setStepNum(int stepNum) {
      this.stepNum = stepNum;
    }

    public void setStepPackage(String stepPackage) {
      this.stepPackage = stepPackage;
    }

    public void setUploadImage(String uploadImage) {
      this.uploadImage = uploadImage;
    }
  }
}
