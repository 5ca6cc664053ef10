package bee.cloud.service.wechat.fwh.message;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息锁
 */
public class MsgLock {
	
	/**
	 * A plain HashSet with no synchronization; ids stay until removeMsgid is called.
	 */
	private static Set<String> msgids = new HashSet<>();
	
	/**
	 * 锁定消息
	 * @param msgid - 消息
	 * @return - boolean
	 */
	public static boolean lock(String msgid) {
		return msgids.contains(msgid);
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
