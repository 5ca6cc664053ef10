/*
 * Serves the WeChat server callbacks and a login-code exchange. The GET check endpoints verify the
 * request signature and echo echostr back. The POST endpoints verify the signature and parse the
 * posted XML into a Receive. They then guard against concurrent handling of the same MsgId with
 * MsgLock, hand the message to MsgWork and write the reply XML. The no-argument variants read
 * wechat.appid from config and delegate to the path versions. checkSignature reads the account
 * from the path itself or falls back to that same config key. codeToOpenid resolves an appid,
 * calls sns/jscode2session with the service number's secret, and stores the openid and appid in
 * cookies.
 */
package bee.cloud.service.wechat.controller;

import bee.cloud.config.BConfig;
import bee.cloud.core.Bee;
import bee.cloud.core.db.BusinessManage;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.core.annotation.API;
import bee.cloud.service.core.annotation.ApiParam;
import bee.cloud.service.core.result.Results;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.cloud.service.wechat.proxy.Client;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.Decript;
import bee.cloud.service.wechat.proxy.message.MsgLock;
import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.cloud.service.wechat.proxy.message.reply.RText;
import bee.cloud.service.wechat.proxy.message.reply.Reply;
import bee.cloud.service.wechat.work.MsgWork;
import bee.tool.Tool;
import bee.tool.err.BeeException;
import bee.tool.log.Log;
import bee.tool.string.Encrypt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信验证入口
 */
@RestController
@ControllerAdvice
@RequestMapping("/entrance")
public class Entrance {
	public static final String GET_JS_TOKEN_URL="https://api.weixin.qq.com/sns/jscode2session";
	
	/**
	 * Injected worker that turns a parsed incoming message into a Reply, or null when nothing
	 * should be sent.
	 */
	@Autowired
	private MsgWork msgWork;
	
	/**
	 * 接口配置sha1加密（GET） 多公众号版（通过path获取公众号信息）
	 * @param account  公众号标识（原始ID，公众号账号，公众号appid）
	 */
	@API(title="微信服务号接入校验接口，多服务号接口",memo="无需在微信中配置"
		,param= {
			@ApiParam(name="account",required = true,title="服务号账号",memo="可以是服务号的原始ID，服务号的账号，服务号的appid")
	})
	@GetMapping(path={"/{account:.+}"})
	public void check(String account) {
		// Binding the servlet response lets build write the body directly, which is why the
		// handlers return void.
		Results out=new Results();
		out.setResponse(Bee.getResreq().getHttpServletResponse());
		RequestParam params=Bee.getRequestParam();
		Tool.Log.info(params.toString());
		Tool.Log.info(params.header.toString());
		// Read before verification so the failure text can include it.
		String echostr=params.asText("echostr");
		if (this.checkSignature()) {//签名校验成功
			Log.info("签名校验通过。");
			// On success the echostr value is returned unchanged, as WeChat's access verification
			// requires.
			out.build(echostr);
		} else {
			Log.info("签名校验失败。");
			out.build("签名["+echostr+"]校验失败。");
		}
	}
	
	/**
	 * 接口配置sha1加密（GET） 单公众号版
	 */
	@API(title="微信服务号接入校验接口，单服务号接口",memo = "无需在微信中配置，微信相关配需要在bee.yml中配置wechat.appid")
	@GetMapping
	public void check() {
		// Uses the configured appid; checkSignature falls back to the same key when the path has
		// no account.
		String account=BConfig.asText("wechat.appid");
		check(account);
	}
	
	/**
	 * 微信通信加密处理（POST） 多公众号版
	 * @param account  公众号标识（原始ID，公众号账号，公众号appid，配置在服务号中（基本配置>服务器配置>服务器地址(URL)）
	 */
	@API(title="微信服务号接入统一接口，多服务号接口",memo = "需要在微信中配置“服务器地址(URL)”"
		,param= {
			@ApiParam(name="account",required = true,title="服务号账号",memo="可以是服务号的原始ID，服务号的账号，服务号的appid，配置在服务号中（基本配置>服务器配置>服务器地址(URL)）")
	})
	@PostMapping(path={"/{account:.+}"})
	public void post(String account) {
		Bee.Resreq resreq=Bee.getResreq();
		RequestParam params = resreq.getRequestParam();
		Tool.Log.info(params.toString());
		Tool.Log.info(params.header.toString());
		Results out=new Results();
		out.setResponse(resreq.getHttpServletResponse());
		// checkSignature throws a BeeException instead of returning false when signature,
		// timestamp or nonce is empty, so that case does not reach this branch.
		if (!this.checkSignature()) {
			out.build("");//校验失败返回空字符串
			return ;
		}
		// Flattens the posted XML fields into a key-to-value map.
		Map<String,String> map = params.toMap(); //解析微信发来的xml
		Receive receive=Receive.toReceive(map);
		// A true result means this MsgId is already being handled. A repeated delivery of the same
		// message during processing therefore gets an empty reply and is not parsed twice.
		if(MsgLock.lock(receive.getMsgId())) {//检查并添加消息锁
			out.build("");//消息正在处理，暂不处理
			return;
		}
		try {
			// Encoding and content type are set before any body is written.
			resreq.getHttpServletResponse().setCharacterEncoding("UTF-8");
			resreq.getHttpServletResponse().setContentType("text/xml");
			Reply reply=msgWork.parse(receive);//解析微信发来的信息，并返回回复内容
			if (reply != null) {
				String smsg=reply.toString();
				Log.debug(smsg);
				out.build(smsg);
			}else {
				out.build("");
			}
		}catch (Exception e) {
			// Any Exception from parsing is reported to the user as a text message built from the
			// received message, with the exception text as content.
			Tool.Log.error(e);//出错时将错误信息作为文本消息回复
			RText rtext=new RText();
			rtext.init(receive);
			rtext.setContent(e.getMessage());
			rtext.setCreateTime(System.currentTimeMillis());
			out.build(rtext.toString());
		}
		// Reached after both the normal and the caught-exception paths, so the MsgId can be
		// processed again later.
		MsgLock.removeMsgid(receive.getMsgId());//消息处理完，释放消息锁
	}
	
	/**
	 * 微信通信加密处理（POST） 单公众号版
	 */
	@API(title="微信服务号接入统一接口，单服务号接口",memo = "需要在微信中配置“服务器地址(URL)”，微信相关配需要在bee.yml中配置wechat.appid")
	@PostMapping
	public void post() {
		String account=BConfig.asText("wechat.appid");
		post(account);
	}
	
	/**
	 * 根据前端获取的CODE换取用户的OPENID：多服务号版本(公众号)
	 */
	@API(title="根据前端获取的CODE换取用户的OPENID：多服务号版本",param= {
		@ApiParam(name="js_code",required = true,title="前端根据微信提供的JS接口获取的CODE")
	})
	@ApiParam(name="js_code",required = true,title="前端根据微信提供的JS接口获取的CODE")
	@GetMapping("/getopenid")
	public Results codeToOpenid(){
		Results out=new Results();
		Bee.Resreq resreq=Bee.getResreq();
		RequestParam params=resreq.getRequestParam();
		// The appid comes from the request or the referer (see getAppid), not from config, so one
		// deployment can serve several accounts.
		String appid=this.getAppid();
		Client client=Clients.getClient(appid);
		Serviceno serviceno=client.getServiceno();
		String secret=serviceno.getAppsecret();
		// Adding appid and secret to the incoming params makes them travel with the caller's
		// js_code in the jscode2session request.
		params.put("appid", appid);
		params.put("secret", secret);
		Weapi weapi=Clients.getWeapi("sns/jscode2session");
		String res=client.excute(weapi,null,params);
		JsonNode json=Tool.Json.readTree(res);
		if(json.has("openid")) {
			String openid=json.get("openid").asText();
			// The openid is stored encoded with Encrypt.encodeEx. The appid is stored as-is so a
			// later getAppid call can pick it up from the cookie.
			resreq.setCookie("openid", Encrypt.encodeEx(openid).toString());
			resreq.setCookie("appid", appid);
		}
		((ObjectNode)json).remove("session_key");//会话密钥只留在服务端，不返回给前端
		out.succeed(json.toString());
		return out;
	}
	
	/**
	 * 根据请求获取APPID，多服务号通过配置在BEE.YML中不一定正确
	 * @return appid
	 */
	private String getAppid() {
		Bee.Resreq resreq=Bee.getResreq();
		RequestParam param=resreq.getRequestParam();
		// Candidates are given in this order: path variable, request parameter, cookie, header,
		// and Tool.Value.toSingle reduces them to one value.
		String appid=Tool.Value.toSingle(param.uri.get("appid")
				,param.asText("appid")
				,param.getCookie("appid")
				,param.getHeader("appid"));
		if(Tool.Format.isEmpty(appid)) {//请求中未带appid时
			String referer=param.header.getReferer();
			// A null referer becomes an empty array and leads to the exception below.
			String[] paths=referer==null?new String[0]:referer.split("/");
			if(paths.length<4) {
				throw new BeeException("请求中未带appid，也无法从referer中获取。");
			}
			appid=paths[3];//通过referer获取服务器号
		}
		return appid;
	}

	/**
	 * 微信签名校验
	 */
	private boolean checkSignature() {
		// Defaults to true. When wechat.check_signature is false, every request is treated as
		// correctly signed.
		boolean have=BConfig.asBoolean("wechat.check_signature",true);
		if(have) {
			RequestParam params=BusinessManage.inst().getRequestParam();
			Tool.Log.info("===============================");
			Tool.Log.info(params.toString());
	        String signature = params.asText("signature");
	        String timestamp = params.asText("timestamp");
	        String nonce = params.asText("nonce");
	        
	        Tool.Log.info("signature:{}",signature);
	        
	        if(Tool.Format.isEmptys(signature,timestamp,nonce)) {
	        	Tool.Log.error("存在校验签名参数为空!");
	        	throw new BeeException("非法访问，校验签名参数为空");
	        }

	        //拼接微信加密密钥 token 、时间戳 timestamp和随机数nonce
	        String account=Tool.Value.toSingle(new String[] {params.uri.get("account")//多服务号
	        		,BConfig.asText("wechat.appid")});//单服务号
	        Tool.Log.info("account:{}",account);
	        // The shared token configured for this account is the secret that makes the signature
	        // verifiable.
	        String token = Clients.getClient(account).getServiceno().getToken();//获取加密密钥
	        // The token, timestamp and nonce are combined by Decript.sort, and their SHA1 hash
	        // must equal the signature WeChat sent.
	        String sortString =Decript.sort(token, timestamp, nonce);  
	        
	        String mytoken = Decript.SHA1(sortString); // 进行sha1加密
	        Tool.Log.info("mytoken:{}",mytoken);
	        
	        // The match is an exact, case-sensitive string comparison with the signature
	        // parameter.
	        if (mytoken != null && mytoken != "" && mytoken.equals(signature)) {
	        	return true;
	        }else {
	        	return false;
	        }
		}else {
			return true;
		}
	}
}
