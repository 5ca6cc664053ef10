/*
 * Holds one row of four data fields and compares instances by value. equals matches two instances
 * only when every field matches, with null matching only null. hashCode mixes the same fields in
 * the same order, so equal objects hash alike, and toString prints them all. A field added later
 * must go into equals, hashCode and toString together.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

import java.util.Date;

/**
 * Nothing inherited from Table takes part in equals or hashCode; only the four fields below do.
 */
@TableName(name = "t_openids")
public class Openids extends Table {

  private String openidId;

  private String originalid;

  private String openid;

  /**
   * Stored by reference from the setter, so mutating the passed Date later also changes this
   * object's hashCode.
   */
  private Date subscribeTime;

  public String getOpenidId() {
    return openidId;
  }

  public String getOriginalid() {
    return originalid;
  }

  public String getOpenid() {
    return openid;
  }

  public Date getSubscribeTime() {
    return subscribeTime;
  }

  public void setOpenidId(String openidId) {
    this.openidId = openidId;
  }

  public void setOriginalid(String originalid) {
    this.originalid = originalid;
  }

  public void setOpenid(String openid) {
    this.openid = openid;
  }

  public void setSubscribeTime(Date subscribeTime) {
    this.subscribeTime = subscribeTime;
  }

  /**
   * Checks identity and type, then calls the other object's canEqual so a subclass narrowing it
   * keeps equals symmetric. It then compares the fields in turn and returns false at the first
   * mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Openids))
      return false;
    Openids other = (Openids) o;
    if (!other.canEqual(this))
      return false;
    Object this$openidId = getOpenidId();
    Object other$openidId = other.getOpenidId();
    if (this$openidId == null ? other$openidId != null : !this$openidId.equals(other$openidId))
      return false;
    Object this$originalid = getOriginalid();
    Object other$originalid = other.getOriginalid();
    if (this$originalid == null ? other$originalid != null : !this$originalid.equals(other$originalid))
      return false;
    Object this$openid = getOpenid();
    Object other$openid = other.getOpenid();
    if (this$openid == null ? other$openid != null : !this$openid.equals(other$openid))
      return false;
    Object this$subscribeTime = getSubscribeTime();
    Object other$subscribeTime = other.getSubscribeTime();
    if (this$subscribeTime == null ? other$subscribeTime != null : !this$subscribeTime.equals(other$subscribeTime)) {
      return false;
    }
    return true;
  }

  protected boolean canEqual(Object other) {
    return other instanceof Openids;
  }

  /**
   * Seeds 1 and, for each field, multiplies by 59 and adds its hash, or 43 when null. With all
   * four fields null the running value goes 102, 6061, 357642 and ends at 21100921. The result
   * changes whenever a setter changes a field, so do not mutate an instance held in a hash-based
   * collection.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $openidId = getOpenidId();
    result = result * PRIME + ($openidId == null ? 43 : $openidId.hashCode());
    Object $originalid = getOriginalid();
    result = result * PRIME + ($originalid == null ? 43 : $originalid.hashCode());
    Object $openid = getOpenid();
    result = result * PRIME + ($openid == null ? 43 : $openid.hashCode());
    Object $subscribeTime = getSubscribeTime();
    result = result * PRIME + ($subscribeTime == null ? 43 : $subscribeTime.hashCode());
    return result;
  }

  /**
   * Null fields print as "null", and subscribeTime uses Date's default text form.
   */
  @Override
  public String toString() {
    return "Openids(openidId=" + getOpenidId() + ", originalid=" + getOriginalid() + ", openid=" + getOpenid()
        + ", subscribeTime=" + getSubscribeTime() + ")";
  }

}
