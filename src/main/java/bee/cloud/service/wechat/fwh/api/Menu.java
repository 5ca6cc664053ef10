package bee.cloud.service.wechat.fwh.api;

/**
 * 服务号自定义菜单
 */
public interface Menu {
}
