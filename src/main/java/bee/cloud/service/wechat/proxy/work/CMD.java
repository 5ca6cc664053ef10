/*
 * Constant relative API paths for fetching one user or a batch.
 */
package bee.cloud.service.wechat.proxy.work;

public class CMD {
	/**
	 * 获取用户
	 */
	public static final String USER_GET = "user/get";
	/**
	 * 批量获取用户信息
	 */
	public static final String USER_INFO_BATCHGET = "user/info/batchget";
}
