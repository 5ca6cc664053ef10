package bee.cloud.service.wechat.fwh.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 消息锁
 */
public class MsgLock {
	
	/**
	 * A synchronized set shared by the request threads; ids stay until removeMsgid is called.
	 */
	private static Set<String> msgids = Collections.synchronizedSet(new HashSet<>());
	
	/**
	 * 锁定消息
	 * @param msgid - 消息
	 * @return - boolean 已被锁定时返回true，否则锁定并返回false
	 */
	public static boolean lock(String msgid) {
		return msgid != null && !msgids.add(msgid);
	}

	/**
	 * 添加消息
	 * @param msgid - 消息
	 */
	public static void addMsgid(String msgid) {
		if(msgid == null) {
			return;
		}
		msgids.add(msgid);
	}
	
	/**
	 * 消除消息
	 * @param msgid - 消息
	 */
	public static void removeMsgid(String msgid) {
		msgids.remove(msgid);
	}


}
