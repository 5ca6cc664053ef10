/*
 * Empty interface; it declares no methods or constants.
 */
package bee.cloud.service.wechat.proxy.api;

public interface Menu {

}
