/*
 * Enum with no constants; the lone semicolon ends the empty list.
 */
package bee.cloud.service.wechat.proxy.work;

public enum ErrCode {
	;
}
