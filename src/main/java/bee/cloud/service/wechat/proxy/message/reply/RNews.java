/*
 * Builds a news reply from an ordered list of articles. toString renders each Article, writes the
 * count and the joined items, and places them into Reply's envelope.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RNews extends Reply{
	
	private static String CONTENT ="<ArticleCount>#Count#</ArticleCount><Articles>#Articles#</Articles>"; 

	public RNews(){
	}
	
	public RNews(Receive receive){
		super(receive);
	}
	
	public RNews(Map<String, String> map){
		super(map);
	}

	@Override
	public String getMsgType(){
		return "news";
	}
	
	/**
	 * Articles are rendered in the order they are added, and the list starts empty, never null.
	 */
	private List<Article> articles = new ArrayList<Article>();
	
	public void addArticle(Article article){
		articles.add(article);
	}
	
	/**
	 * With two articles this yields
	 * "<ArticleCount>2</ArticleCount><Articles><item>…</item><item>…</item></Articles>". With
	 * none, the count is 0 and Articles is empty. The StringBuffer is passed straight to replace
	 * as a CharSequence.
	 */
	public String toString(){
		
		String base = super.toString();
		
		StringBuffer sb = new StringBuffer();
		for(Article article : articles)
			sb.append(article);
	
		String content = CONTENT.replace("#Count#", articles.size()+"")
				.replace("#Articles#", sb);
		
		return base.replace(BODY,content);
	}
	
	/**
	 * A single news item. toString fills its own item template, and all four fields must be
	 * non-null or replace throws.
	 */
	public static class Article{

		private static String CONTENT ="<item><Title><![CDATA[#Title#]]></Title><Description>"+
			"<![CDATA[#Description#]]></Description><PicUrl><![CDATA[#PicUrl#]]></PicUrl>"+
				"<Url><![CDATA[#Url#]]></Url></item>";

		private String Title;
		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			this.Title = title;
		}

		private String Description;
		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		private String PicUrl;
		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}

		private String Url;
		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}
		
		public String toString(){
			
			return CONTENT.replace("#Title#", this.Title)
				.replace("#Description#", this.Description)
				.replace("#PicUrl#", this.PicUrl)
				.replace("#Url#", this.Url);
		}
	}

}
