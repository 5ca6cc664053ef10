/*
 * Registers API description entries in QApi at startup for the WeChat data endpoints configured as
 * Weapi records. It loads the records through DBE and builds one QUri per record. Each QUri takes
 * its HTTP method from the record and its URL from the controller's mapping root plus the record's
 * keyword, and gets a title and an HTML parameter description. go runs only the multi-account
 * variant, which also adds a required account parameter.
 */
package bee.cloud.service.wechat.init;

import bee.cloud.core.db.DBE;
import bee.cloud.core.db.RequestParam;
import bee.cloud.engine.config.HttpMethods;
import bee.cloud.engine.config.sqlmap.QApi;
import bee.cloud.engine.config.sqlmap.QEnum;
import bee.cloud.service.base.work.Work;
import bee.cloud.service.core.annotation.BInit;
import bee.cloud.service.wechat.bean.Weapi;
import bee.cloud.service.wechat.controller.MoreWechatData;
import bee.cloud.service.wechat.controller.SingleWechatData;
import bee.cloud.service.wechat.controller.WechatData;
import bee.tool.Tool;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 微信服务号常用数据接口动态配置.
 * 
 *
 */
@BInit(1)
public class InitWechatDataApi implements Work.WInit {

	@Override
	public void go() {
		// Only the multi-account registration, with its account path parameter, runs at startup.
		initMoreApis();
	}

	private void initSingleApis() {
		List<Weapi> apis = getApis();
		// A null or empty record list registers nothing.
		if (apis == null || apis.isEmpty()) {
			return;
		}

		// One buffer is reused across records and cleared at the start of each record.
		StringBuffer desc = new StringBuffer();
		// The root is the first value of the RequestMapping annotation on SingleWechatData.
		String root = SingleWechatData.class.getAnnotation(RequestMapping.class).value()[0];// 获取Mapping
		apis.forEach((Weapi api) -> {
			// The record's method text is mapped to the HttpMethod enum, and its name is
			// lowercased for the QUri.
			QEnum.HttpMethod hm = QEnum.HttpMethod.nameOf(api.getMethod());
			String uri = api.getKeyword();
			// A slash is added only when missing, so root "/r" with keyword "menu" or "/menu" both
			// give "/r/menu".
			String url = root + (uri.startsWith("/") ? "" : "/") + uri;
			QApi.QUri quri = new QApi.QUri(hm.name().toLowerCase(), url);
			quri.setTitle(api.getTitle());
			quri.setDescribe("微信服务号(单一服务号，配置在bee.yml中)数据管理接口，如菜单，关注欢迎词等");

			// Clearing here keeps one record's description from being appended to the next.
			desc.setLength(0);
			desc.append("参数使用说明,请使用JSON格式提交。").append("<br>");
			desc.append("微信接口：").append(api.getUrl()).append("<br>");
			desc.append("接口说明：<a target='_blank' href='").append(api.getDocs()).append("'>接口说明</a>").append("<br>");
			desc.append("请求参数示例：").append(Tool.Value.toSingle(api.getPbody(), "无")).append("<br>");
			desc.append("响应数据示例：").append(Tool.Value.toSingle(api.getRbody(), "无")).append("<br>");

			HttpMethods.Param param = new HttpMethods.Param(WechatData.DATA, QEnum.QType.JSON);
			param.title = "JSON参数";
			param.length = -1;
			param.describe = desc.toString();
			quri.addParam(param);
			// The finished URI and its parameters are registered with QApi.
			QApi.putQUri(quri);
		});
	}

	private void initMoreApis() {
		List<Weapi> apis = getApis();
		if (apis == null || apis.isEmpty()) {
			return;
		}

		StringBuffer desc = new StringBuffer();
		// This uses path() rather than value(), and the literal "account:.+" is replaced, so a
		// pattern like "/x/{account:.+}" becomes "/x/{account}" in the documented URL.
		String root = MoreWechatData.class.getAnnotation(RequestMapping.class).path()[0].replace("account:.+", "account");// 获取Mapping
		apis.forEach((Weapi api) -> {
			QEnum.HttpMethod hm = QEnum.HttpMethod.nameOf(api.getMethod());
			String uri = api.getKeyword();
			String url = root + (uri.startsWith("/") ? "" : "/") + uri;
			QApi.QUri quri = new QApi.QUri(hm.name().toLowerCase(), url);
			quri.setTitle(api.getTitle());
			quri.setDescribe("{account}账号为路径参数，每个服务号或小程序都有一个属于自己的账号，这个账号可以自定义，确保系统内唯一即可，最好是跟微信账号同步。");

			// The buffer is cleared per record, as in the single-account variant.
			desc.setLength(0);
			desc.append("参数使用说明,请使用JSON格式提交。").append("<br>");
			desc.append("微信接口：").append(api.getUrl()).append("<br>");
			desc.append("接口说明：<a target='_blank' href='").append(api.getDocs()).append("'>接口说明</a>").append("<br>");
			desc.append("请求参数示例：").append(Tool.Value.toSingle(api.getPbody(), "无")).append("<br>");
			desc.append("相应数据示例：").append(Tool.Value.toSingle(api.getRbody(), "无")).append("<br>");

			HttpMethods.Param param = new HttpMethods.Param(WechatData.DATA, QEnum.QType.JSON);
			param.title = "JSON参数";
			param.length = -1;
			param.describe = desc.toString();
			quri.addParam(param);

			// The second parameter documents the account path variable as required text of length
			// 32.
			param = new HttpMethods.Param(WechatData.ACCOUNT, QEnum.QType.CHARACTER);
			param.title = WechatData.ACCOUNT_TITLE;
			param.length = 32;
			param.describe = WechatData.ACCOUNT_MEMO;
			param.required=true;
			quri.addParam(param);

			QApi.putQUri(quri);
		});
	}

	private List<Weapi> getApis() {
		RequestParam param = new RequestParam();
		// pagesize 1000 is the only condition set on the Weapi query.
		param.put("pagesize", 1000);
		return DBE.query(Weapi.class, param);
	}
}
