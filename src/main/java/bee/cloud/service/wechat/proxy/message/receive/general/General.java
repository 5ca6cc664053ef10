/*
 * Shared base for received ordinary messages. It holds MsgId, and in toString it replaces BODY in
 * Receive's text with BODY followed by the MsgId element. The marker therefore survives, and each
 * subclass's own toString can fill it.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.Map;

public abstract class General extends Receive{
	
	protected static final String CONTENT = BODY + "<MsgId>#MsgId#</MsgId>";

	public General(Map<String, String> map){
		super(map);
	}
	
	private String MsgId;
	@Override
	public String getMsgId() {
		return MsgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.MsgId = msgId;
	}

	/**
	 * replaceAll reads BODY as a regular expression. Subclasses call this through super.toString()
	 * and then use plain replace on the BODY that remains.
	 */
	public String toString(){
		String content = CONTENT.replace("#MsgId#", MsgId);
		String base = super.toString();
		return base.replaceAll(BODY, content);
	}
	

}
