package bee.cloud.service.wechat.controller;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信数据接口单服务号版
 * data为微信接口中的data由对象JSON转为字符串
 * 另：user/get接口会在返回数据中补全用户信息
 */
@RestController
@ControllerAdvice
@RequestMapping("/single/wdata")
public class SingleWechatData extends WechatData{

}
