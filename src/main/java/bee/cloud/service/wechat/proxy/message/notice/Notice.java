/*
 * Abstract class with no members; it adds no state or behavior.
 */
package bee.cloud.service.wechat.proxy.message.notice;

public abstract class Notice {

}
