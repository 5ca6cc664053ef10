/*
 * Holds one row of six data fields behind snake_case getters and setters, with equality by value.
 * equals first checks the Integer valid, then the five strings, stopping at the first mismatch.
 * hashCode mixes the same fields in the same order, so equal objects hash alike, and toString
 * lists the same fields, though in a different order. All three must change together when a field
 * is added.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

/**
 * Only the six fields declared below take part in equals and hashCode; nothing inherited from
 * Table is compared.
 */
@TableName(name = "t_reply_msg")
public class ReplyMsg extends Table {

	private String reply_msg_id;

	private String originalid;

	private String keyword;

	private String msg_type;

	private String content;

	/**
	 * Compared with Integer.equals, so null differs from any number and two separate boxed
	 * Integers with the same value match.
	 */
	private Integer valid;

	public String getReply_msg_id() {
		return reply_msg_id;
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

	public String getContent() {
		return content;
	}

	public Integer getValid() {
		return valid;
	}

	public void setReply_msg_id(String reply_msg_id) {
		this.reply_msg_id = reply_msg_id;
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setValid(Integer valid) {
		this.valid = valid;
	}

	/**
	 * After identity and type checks, the other object's canEqual is consulted so a subclass that
	 * narrows it cannot become equal to a base instance one way only. Null fields match only null
	 * fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ReplyMsg))
			return false;
		ReplyMsg other = (ReplyMsg) o;
		if (!other.canEqual(this))
			return false;
		Object this$valid = getValid();
		Object other$valid = other.getValid();
		if (this$valid == null ? other$valid != null : !this$valid.equals(other$valid))
			return false;
		Object this$reply_msg_id = getReply_msg_id();
		Object other$reply_msg_id = other.getReply_msg_id();
		if (this$reply_msg_id == null ? other$reply_msg_id != null : !this$reply_msg_id.equals(other$reply_msg_id))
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
		if (this$content == null ? other$content != null : !this$content.equals(other$content)) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts any ReplyMsg, subclasses included; override it in a subclass that adds state.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ReplyMsg;
	}

	/**
	 * Seeds 1 and, for each field, multiplies by 59 and adds the field's hash, or 43 for null,
	 * wrapping on int overflow. With all six fields null the values run 102, 6061, 357642,
	 * 21100921, 1244954382, then wrap to 437864549. Any setter call changes the result, so an
	 * instance should not be mutated while it is in a hash-based set or map.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $valid = getValid();
		result = result * PRIME + ($valid == null ? 43 : $valid.hashCode());
		Object $reply_msg_id = getReply_msg_id();
		result = result * PRIME + ($reply_msg_id == null ? 43 : $reply_msg_id.hashCode());
		Object $originalid = getOriginalid();
		result = result * PRIME + ($originalid == null ? 43 : $originalid.hashCode());
		Object $keyword = getKeyword();
		result = result * PRIME + ($keyword == null ? 43 : $keyword.hashCode());
		Object $msg_type = getMsg_type();
		result = result * PRIME + ($msg_type == null ? 43 : $msg_type.hashCode());
		Object $content = getContent();
		result = result * PRIME + ($content == null ? 43 : $content.hashCode());
		return result;
	}

	/**
	 * Lists valid last even though equals and hashCode handle it first; null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ReplyMsg(reply_msg_id=" + getReply_msg_id() + ", originalid=" + getOriginalid() + ", keyword="
		    + getKeyword() + ", msg_type=" + getMsg_type() + ", content=" + getContent() + ", valid=" + getValid()
		    + ")";
	}

}
