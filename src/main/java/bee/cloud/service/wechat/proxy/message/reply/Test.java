/*
 * Manual driver that builds an image reply and a two-article news reply from fixed sample values
 * and passes each to Log.info.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.tool.log.Log;

public class Test {
	
	public static void main(String[] args) {
	
		// The no-argument constructor sets nothing, so every envelope field is filled by hand
		// before logging.
		RImage image = new RImage();
		image.setCreateTime(System.currentTimeMillis());
		image.setOriginalid("fromuser_aaaaaaa");
		image.setOpenid("touser_bbbbbb");
		image.setMediaId("fdsfdsfsdfdsfsdfsdf");
		Log.info(image);
		
		RNews news = new RNews();
		news.setCreateTime(System.currentTimeMillis());
		news.setOriginalid("fromuser_aaaaaaa");
		news.setOpenid("touser_bbbbbb");
		
		// Each Article needs all four fields set, because Article.toString substitutes every one
		// of them.
		RNews.Article a = new RNews.Article();
		a.setDescription("fdsfdsfdfds");
		a.setPicUrl("http://fdsfdsfds");
		a.setTitle("ttttttttt");
		a.setUrl("http://aaaaaaaaaaaaa");
		
		news.addArticle(a);
		RNews.Article a1 = new RNews.Article();
		a1.setDescription("fdsfdsfdfds");
		a1.setPicUrl("http://fdsfdsfds");
		a1.setTitle("ttttttttt");
		a1.setUrl("http://aaaaaaaaaaaaa");
		news.addArticle(a1);
		
		Log.info(news);
		
	}
}
