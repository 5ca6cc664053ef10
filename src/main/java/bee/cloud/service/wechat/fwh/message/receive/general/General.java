/*
 * Base for ordinary messages. It keeps its own MsgId, set through the overriding setter during
 * reflection, and renders MsgId after BODY so each subclass's elements land before it.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import bee.cloud.service.wechat.fwh.message.receive.Receive;

import java.util.Map;

/**
 * 用户发送消息 父节点
 *
 */
public abstract class General extends Receive{
	protected static final String CONTENT = BODY+"<MsgId>#MsgId#</MsgId>";

	public General(Map<String, String> map) {
		super(map);
	}
	
	@Override
	public String getMsgId() {
		return MsgId;
	}

	@Override
	public void setMsgId(String msgId) {
		MsgId = msgId;
	}

	private String MsgId;
	
	@Override
	public String toString() {
		String content = CONTENT.replace("#MsgId#", MsgId);
		String base = super.toString();
		
		return base.replaceAll(BODY, content);
	}


}
