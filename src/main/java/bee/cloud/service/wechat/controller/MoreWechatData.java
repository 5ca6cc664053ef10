package bee.cloud.service.wechat.controller;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信数据接口多服务号版
 */
@RestController
@ControllerAdvice
@RequestMapping(path= {"/wdata/{account:.+}"})
public class MoreWechatData extends WechatData{

}
