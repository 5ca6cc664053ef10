/*
 * Builds a sample image reply and a two-article news reply with fixed placeholder values and logs
 * each one, running the toString rendering of RImage and RNews end to end.
 */
package bee.cloud.service.wechat.fwh.message.reply;

import bee.tool.log.Log;

public class Test {
	public static void main(String[] args) {
		RImage image = new RImage();
		// CreateTime and the addressing are set directly, so init is not called before rendering.
		image.setCreateTime(System.currentTimeMillis());
		image.setOriginalid("fromuser_aaaaaaa");
		image.setOpenid("touser_bbbbbb");
		image.setMediaId("fdsfdsfsdfdsfsdfsdf");
		Log.info(image);
		
		RNews news = new RNews();
		news.setCreateTime(System.currentTimeMillis());
		news.setOriginalid("fromuser_aaaaaaa");
		news.setOpenid("touser_bbbbbb");
		
		RNews.Article a1 = new RNews.Article();
		a1.setDescription("fdsfdsfdfds");
		a1.setPicUrl("http://fdsfdsfds");
		a1.setTitle("ttttttttt");
		a1.setUrl("http://aaaaaaaaaaaaa");
		news.addArticle(a1);
		
		RNews.Article a2 = new RNews.Article();
		a2.setDescription("fdsfdsfdfds");
		a2.setPicUrl("http://fdsfdsfds");
		a2.setTitle("ttttttttt");
		a2.setUrl("http://aaaaaaaaaaaaa");
		news.addArticle(a2);
		
		Log.info(news);
	}
}
