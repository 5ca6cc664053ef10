/*
 * Runs an endless loop that fetches an access token over HTTP with the client's appid and secret,
 * then sleeps until shortly before it expires. getAccessToken builds the URL, parses the JSON
 * reply and fills an AccessToken, and run picks the wait from whether a token came back. Any
 * exception is logged and followed by a ten-second pause before the next attempt.
 */
package bee.cloud.service.wechat.fwh.work;

import bee.cloud.ri.http.Http;
import bee.cloud.service.wechat.fwh.AccessToken;
import bee.cloud.service.wechat.fwh.Client;
import bee.tool.log.Log;
import bee.tool.string.Format;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TokenThread implements Runnable {
    
    private static final String ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";
    
    /**
     * Supplies the credentials, the HTTP client and the shared AccessToken that a successful fetch
     * updates.
     */
    private Client client;
    
    public TokenThread(Client client){
        this.client=client;
    }
    
    private AccessToken getAccessToken() {
        String url=ACCESS_TOKEN.replace("APPID", client.getServiceno().getAppid()).replace("APPSECRET", client.getServiceno().getAppsecret());
        Http http=this.client.getHttpClient().createHttp(url, Http.Method.GET);
        Http.Response resp=http.execute();
        JSONObject obj=JSON.parseObject(resp.toString());
        String access_token=obj.getString("access_token");
        // getIntValue gives 0 when expires_in is absent, as in an error reply without a token.
        int expires_in=obj.getIntValue("expires_in");
        // Writes into the client's own AccessToken object, so other holders of it see the new
        // value; a failed fetch fills a fresh object instead, so the client keeps its previous token.
        AccessToken accessToken = Format.isEmpty(access_token) ? new AccessToken() : client.getAccessToken();
        accessToken.setAccessToken(access_token);
        accessToken.setExpiresIn(expires_in);
        return accessToken;
    }
    
    @Override
    public void run() {
        // Interruption is caught like any other exception, so the loop does not end on interrupt.
        while (true) {
            try {
                AccessToken accessToken = this.getAccessToken();
                // With a token, the wait is expires_in minus 120 seconds, e.g. 7200 gives 7080 s;
                // an expires_in under 120 gives a negative sleep, which throws and lands in the
                // ten-second wait.
                if (Format.noEmpty(accessToken.getAccessToken())) {
                    Log.info("access_token 已刷新");
                    /* 提前120秒刷新 */
                    Thread.sleep((accessToken.getExpiresIn() - 120) * 1000);
                } else {
                    /* 获取失败，3秒后重试 */
                    Thread.sleep(3000);
                }
            } catch (Exception e) {
                Log.info("发生异常：" + e.getMessage());
                e.printStackTrace();
                try {
                    /* 出错后等待10秒 */
                    Thread.sleep(10000);
                } catch (Exception ignore) {}
            }
        }
    }

}
