package bee.cloud.service.wechat.proxy.message;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of message ids that are currently being handled.
 */
public class MsgLock {
	
	/**
	 * A plain HashSet with no synchronization; entries stay until removeMsgid is called.
	 */
	private static Set<String> msgids = new HashSet<String>();
	
	/**
	 * Returns true when the id is already registered.
	 */
	public static boolean lock(String msgid){
		return msgids.contains(msgid);
	}
	
	public static void addMsgid(String msgid){
		if(msgid == null)return;
		msgids.add(msgid);
	}
	
	public static void removeMsgid(String msgid){
		msgids.remove(msgid);
	}

}
