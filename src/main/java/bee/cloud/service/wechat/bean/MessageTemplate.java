/*
 * Holds one row of data whose snake_case fields are exposed through matching getters and setters,
 * with value semantics across all seven fields. equals and hashCode read the same fields through
 * the getters, send_mode first, so equal objects always hash alike, and toString lists them for
 * logging. A new field must be added to equals, hashCode and toString together or that guarantee
 * breaks.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

import java.util.Date;

/**
 * Only the fields declared below are compared in equals and hashed in hashCode; nothing inherited
 * from Table takes part.
 */
@TableName(name = "t_message_template")
public class MessageTemplate extends Table {

  private String template_id;

  private String originalid;

  private String keyword;

  private String msg_type;

  /**
   * Compared with Integer.equals, so two boxed values with the same number match even when they
   * are different Integer objects.
   */
  private Integer send_mode;

  private String content;

  /**
   * The setter keeps the caller's Date reference, so later mutation of that Date changes this
   * object's hashCode.
   */
  private Date create_time;

  public String getTemplate_id() {
    return template_id;
  }

  public String getOriginalid() {
    return originalid;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getMsg_type() {
    return msg_type;
  }

  public Integer getSend_mode() {
    return send_mode;
  }

  public String getContent() {
    return content;
  }

  public Date getCreate_time() {
    return create_time;
  }

  public void setTemplate_id(String template_id) {
    this.template_id = template_id;
  }

  public void setOriginalid(String originalid) {
    this.originalid = originalid;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setMsg_type(String msg_type) {
    this.msg_type = msg_type;
  }

  public void setSend_mode(Integer send_mode) {
    this.send_mode = send_mode;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCreate_time(Date create_time) {
    this.create_time = create_time;
  }

  /**
   * Checks identity, then type, then the other object's canEqual, so a subclass that narrows
   * canEqual can refuse the match and keep equals symmetric. Each field is then compared in turn,
   * returning false at the first mismatch; null equals only null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof MessageTemplate))
      return false;
    MessageTemplate other = (MessageTemplate) o;
    if (!other.canEqual(this))
      return false;
    Object this$send_mode = getSend_mode();
    Object other$send_mode = other.getSend_mode();
    if (this$send_mode == null ? other$send_mode != null : !this$send_mode.equals(other$send_mode))
      return false;
    Object this$template_id = getTemplate_id();
    Object other$template_id = other.getTemplate_id();
    if (this$template_id == null ? other$template_id != null : !this$template_id.equals(other$template_id))
      return false;
    Object this$originalid = getOriginalid();
    Object other$originalid = other.getOriginalid();
    if (this$originalid == null ? other$originalid != null : !this$originalid.equals(other$originalid))
      return false;
    Object this$keyword = getKeyword();
    Object other$keyword = other.getKeyword();
    if (this$keyword == null ? other$keyword != null : !this$keyword.equals(other$keyword))
      return false;
    Object this$msg_type = getMsg_type();
    Object other$msg_type = other.getMsg_type();
    if (this$msg_type == null ? other$msg_type != null : !this$msg_type.equals(other$msg_type))
      return false;
    Object this$content = getContent();
    Object other$content = other.getContent();
    if (this$content == null ? other$content != null : !this$content.equals(other$content))
      return false;
    Object this$create_time = getCreate_time();
    Object other$create_time = other.getCreate_time();
    if (this$create_time == null ? other$create_time != null : !this$create_time.equals(other$create_time)) {
      return false;
    }
    return true;
  }

  /**
   * Accepts any MessageTemplate, subclasses included; a subclass that adds fields should override
   * this so it will not equal a base instance.
   */
  protected boolean canEqual(Object other) {
    return other instanceof MessageTemplate;
  }

  /**
   * Seeds 1 and, for each field, multiplies by 59 and adds the field's hash, or 43 for null,
   * wrapping on int overflow. With all seven fields null this gives 64204658, the same value as a
   * MessageSend with all fields null. A matching hash is not equality, and equals still returns
   * false there because the instanceof check fails. Mutating a field while the object is a key in
   * a hash-based map or set can lose the entry.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $send_mode = getSend_mode();
    result = result * PRIME + ($send_mode == null ? 43 : $send_mode.hashCode());
    Object $template_id = getTemplate_id();
    result = result * PRIME + ($template_id == null ? 43 : $template_id.hashCode());
    Object $originalid = getOriginalid();
    result = result * PRIME + ($originalid == null ? 43 : $originalid.hashCode());
    Object $keyword = getKeyword();
    result = result * PRIME + ($keyword == null ? 43 : $keyword.hashCode());
    Object $msg_type = getMsg_type();
    result = result * PRIME + ($msg_type == null ? 43 : $msg_type.hashCode());
    Object $content = getContent();
    result = result * PRIME + ($content == null ? 43 : $content.hashCode());
    Object $create_time = getCreate_time();
    result = result * PRIME + ($create_time == null ? 43 : $create_time.hashCode());
    return result;
  }

  /**
   * Null fields print as "null", and create_time uses Date's default text form.
   */
  @Override
  public String toString() {
    return "MessageTemplate(template_id=" + getTemplate_id() + ", originalid=" + getOriginalid() + ", keyword="
        + getKeyword() + ", msg_type=" + getMsg_type() + ", send_mode=" + getSend_mode() + ", content=" + getContent()
        + ", create_time=" + getCreate_time() + ")";
  }

}
