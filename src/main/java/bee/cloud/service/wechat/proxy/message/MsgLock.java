package bee.cloud.service.wechat.proxy.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of message ids that are currently being handled.
 */
public class MsgLock {
	
	/**
	 * A synchronized set shared by the request threads; entries stay until removeMsgid is called.
	 */
	private static Set<String> msgids = Collections.synchronizedSet(new HashSet<String>());
	
	/**
	 * Returns true when the id is already registered; otherwise registers it in the same step.
	 */
	public static boolean lock(String msgid){
		return msgid != null && !msgids.add(msgid);
	}
	
	public static void addMsgid(String msgid){
		if(msgid == null)return;
		msgids.add(msgid);
	}
	
	public static void removeMsgid(String msgid){
		msgids.remove(msgid);
	}

}
