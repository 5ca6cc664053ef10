/*
 * Forwards REST calls to the WeChat API for the single-account and multi-account data controllers.
 * request accepts GET or POST on paths of one to six segments and binds them into PathValue. It
 * then dispatches on the HTTP method. Both branches resolve the account from the path variable or
 * wechat.appid, get its Client, and look up the Weapi by the joined path. POST sends the data
 * parameter as the body. GET passes data's child fields as parameters and, for the user/get
 * command, adds user details through DataWork.
 */
package bee.cloud.service.wechat.controller;

import bee.cloud.config.BConfig;
import bee.cloud.core.Bee;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.core.result.Results;
import bee.cloud.service.wechat.proxy.Client;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.work.CMD;
import bee.cloud.service.wechat.work.DataWork;
import bee.tool.Tool;
import bee.tool.string.Format;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 微信数据接口公共类
 */
public abstract class WechatData{
	/**
	 * Path variable name; only the multi-account mapping declares {account}, so the single version
	 * falls back to config.
	 */
	public static final String ACCOUNT="account";
	public static final String ACCOUNT_TITLE="账号";
	public static final String ACCOUNT_MEMO="每个服务号或小程序需要设置一个唯一的账号";
	public static final String DATA="data";//微信存取参数
	
	
	/**
	 * 按请求方式(get/post)转发到微信接口
	 * @param pv	请求路径各级目录
	 * @return		result
	 */
	@RequestMapping(method= {RequestMethod.GET,RequestMethod.POST}
	,path= {"/{cmd}","/{cmd}/{cmd1}","/{cmd}/{cmd1}/{cmd2}","/{cmd}/{cmd1}/{cmd2}/{cmd3}","/{cmd}/{cmd1}/{cmd2}/{cmd3}/{cmd4}","/{cmd}/{cmd1}/{cmd2}/{cmd3}/{cmd4}/{cmd5}"})
	public Results request(PathValue pv) {
		Bee.Resreq resreq=Bee.getResreq();
		// Compares case-insensitively; any method other than POST goes to doGet.
		if("post".equalsIgnoreCase(resreq.getRequestParam().header.getMethod())) {
			return doPost(resreq,pv);
		}else {
			return doGet(resreq,pv);
		}
	}
	
	
	private Results doPost(Bee.Resreq resreq,PathValue pv){
		Results out=new Results();
		out.setResponse(resreq.getHttpServletResponse());
		RequestParam params = resreq.getRequestParam();
		// When data is absent, null is passed on as the request body.
		String data=params.has(DATA)?params.asText(DATA):null;
		String account=Tool.Value.toSingle(params.uri.get(ACCOUNT)//多服务号
			,BConfig.asText("wechat.appid"));//单服务号
		Client client=Clients.getClient(account);
		// For example, cmd="menu" and cmd1="create" look up the Weapi registered as "menu/create".
		String res=client.excute(Clients.getWeapi(pv.getPath()), data);
		out.succeed(res);
		return out;
	}

	private Results doGet(Bee.Resreq resreq,PathValue pv) {
		Results out=new Results();
		out.setResponse(resreq.getHttpServletResponse());
		RequestParam params = resreq.getRequestParam();
		String account=Tool.Value.toSingle(params.uri.get(ACCOUNT)//多服务号
				,BConfig.asText("wechat.appid"));//单服务号
		Client client=Clients.getClient(account);
		// GET sends no body; the nested data fields become the WeChat call's parameters.
		String res=client.excute(Clients.getWeapi(pv.getPath()), null,params.getChildren(DATA));
		// Needs an exact match of the joined path with CMD.USER_GET.
		if(CMD.USER_GET.equals(pv.getPath())) {
			res=DataWork.getUserInfo(res,resreq.getRequestParam());
		}
		out.succeed(res);
		return out;
	}
	
	/**
	 * Lombok-generated setters let the URI template variables bind by name onto this object.
	 */
	@Data
	public static class PathValue{
		private String cmd;
		private String cmd1;
		private String cmd2;		
		private String cmd3;
		private String cmd4;
		private String cmd5;

		/**
		 * Joins the non-empty segments with "/", so cmd="user" and cmd1="get" give "user/get". An
		 * empty cmd with a set cmd1 would give a leading slash, as in "/get".
		 */
		public String getPath() {
			StringBuffer sb=new StringBuffer();
			if(Format.noEmpty(cmd)) {
				sb.append(cmd);
			}
			if(Format.noEmpty(cmd1)) {
				sb.append("/").append(cmd1);
			}
			if(Format.noEmpty(cmd2)) {
				sb.append("/").append(cmd2);
			}
			if(Format.noEmpty(cmd3)) {
				sb.append("/").append(cmd3);
			}
			if(Format.noEmpty(cmd4)) {
				sb.append("/").append(cmd4);
			}
			if(Format.noEmpty(cmd5)) {
				sb.append("/").append(cmd5);
			}
			return sb.toString();
		}
	}
}
