/*
 * Holds one row of data behind plain getters and setters and gives it value semantics. Two
 * instances are equal, and hash alike, when all seven declared fields match, with null matching
 * only null. equals, canEqual, hashCode and toString all read the fields through the getters, so a
 * field added here must be added to all four to keep equal objects hashing alike.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

import java.util.Date;

/**
 * Only the fields declared below are compared in equals and hashed in hashCode; nothing inherited
 * from Table takes part.
 */
@TableName(name = "t_message_send")
public class MessageSend extends Table {

  private String sendId;

  private String originalid;

  private String keyword;

  private Integer classify;

  private String users;

  private String content;

  /**
   * The setter stores the Date reference as given, so a caller that later mutates that Date also
   * changes this object's hashCode.
   */
  private Date sendTime;

  public String getSendId() {
    return sendId;
  }

  public String getOriginalid() {
    return originalid;
  }

  public String getKeyword() {
    return keyword;
  }

  public Integer getClassify() {
    return classify;
  }

  public String getUsers() {
    return users;
  }

  public String getContent() {
    return content;
  }

  public Date getSendTime() {
    return sendTime;
  }

  public void setSendId(String sendId) {
    this.sendId = sendId;
  }

  public void setOriginalid(String originalid) {
    this.originalid = originalid;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setClassify(Integer classify) {
    this.classify = classify;
  }

  public void setUsers(String users) {
    this.users = users;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setSendTime(Date sendTime) {
    this.sendTime = sendTime;
  }

  /**
   * Checks identity, then type, then asks the other object's canEqual, so a subclass that narrows
   * canEqual can refuse the match and keep equals symmetric. Fields are then compared in turn,
   * returning false at the first mismatch. Changing any field through a setter while the object
   * sits in a hash-based set or map can make the entry unreachable.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof MessageSend))
      return false;
    MessageSend other = (MessageSend) o;
    if (!other.canEqual(this))
      return false;
    Object this$classify = getClassify();
    Object other$classify = other.getClassify();
    if (this$classify == null ? other$classify != null : !this$classify.equals(other$classify))
      return false;
    Object this$sendId = getSendId();
    Object other$sendId = other.getSendId();
    if (this$sendId == null ? other$sendId != null : !this$sendId.equals(other$sendId))
      return false;
    Object this$originalid = getOriginalid();
    Object other$originalid = other.getOriginalid();
    if (this$originalid == null ? other$originalid != null : !this$originalid.equals(other$originalid))
      return false;
    Object this$keyword = getKeyword();
    Object other$keyword = other.getKeyword();
    if (this$keyword == null ? other$keyword != null : !this$keyword.equals(other$keyword))
      return false;
    Object this$users = getUsers();
    Object other$users = other.getUsers();
    if (this$users == null ? other$users != null : !this$users.equals(other$users))
      return false;
    Object this$content = getContent();
    Object other$content = other.getContent();
    if (this$content == null ? other$content != null : !this$content.equals(other$content))
      return false;
    Object this$sendTime = getSendTime();
    Object other$sendTime = other.getSendTime();
    if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime)) {
      return false;
    }
    return true;
  }

  /**
   * Accepts any MessageSend, subclasses included; a subclass that adds fields should override this
   * so base instances do not compare equal to it.
   */
  protected boolean canEqual(Object other) {
    return other instanceof MessageSend;
  }

  /**
   * Starts at 1 and, for each field in a fixed order, multiplies by 59 and adds that field's hash,
   * or 43 for null. Reordering the fields changes every hash. The int arithmetic wraps silently:
   * with all seven fields null the running value goes 102, 6061, 357642, 21100921, 1244954382,
   * then wraps to 437864549 and ends at 64204658.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $classify = getClassify();
    result = result * PRIME + ($classify == null ? 43 : $classify.hashCode());
    Object $sendId = getSendId();
    result = result * PRIME + ($sendId == null ? 43 : $sendId.hashCode());
    Object $originalid = getOriginalid();
    result = result * PRIME + ($originalid == null ? 43 : $originalid.hashCode());
    Object $keyword = getKeyword();
    result = result * PRIME + ($keyword == null ? 43 : $keyword.hashCode());
    Object $users = getUsers();
    result = result * PRIME + ($users == null ? 43 : $users.hashCode());
    Object $content = getContent();
    result = result * PRIME + ($content == null ? 43 : $content.hashCode());
    Object $sendTime = getSendTime();
    result = result * PRIME + ($sendTime == null ? 43 : $sendTime.hashCode());
    return result;
  }

  /**
   * Null fields print as "null", and sendTime uses Date's default text form.
   */
  @Override
  public String toString() {
    return "MessageSend(sendId=" + getSendId() + ", originalid=" + getOriginalid() + ", keyword=" + getKeyword()
        + ", classify=" + getClassify() + ", users=" + getUsers() + ", content=" + getContent() + ", sendTime="
        + getSendTime() + ")";
  }

}
