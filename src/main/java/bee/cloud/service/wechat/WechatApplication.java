/*
 * Boots the Spring application, scanning components in every bee.cloud package and reading its
 * settings from files named bee rather than application.
 */
package bee.cloud.service.wechat;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * 启动微信服务，配置文件为bee.yml
 */
@SpringBootApplication(scanBasePackages = "bee.cloud")
public class WechatApplication {

	public static void main(String[] args) {
		new SpringApplicationBuilder(WechatApplication.class).properties("spring.config.name=bee").run(args);
	}
}
