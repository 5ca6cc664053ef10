package bee.cloud.service.wechat.fwh.message.reply;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * News reply. Each added Article becomes one item element, in the order it was added.
 */
public class RNews extends Reply {
	private static String CONTENT = "<ArticleCount>#Count#</ArticleCount><Articles>#Articles#</Articles>";
	/**
	 * Never null. An empty list still renders, with ArticleCount 0 and an empty Articles element.
	 */
	private List<Article> articles = new ArrayList<Article>();

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.reply.Reply#getMsgType()
	 */
	@Override
	public String getMsgType() {
		return "news";
	}

	/**
	 * @param article
	 *            the article to add
	 */
	public void addArticle(Article article) {
		articles.add(article);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String base = super.toString();
		// The StringBuffer is passed straight to String.replace as a CharSequence, so it need not
		// be converted first.
		StringBuffer sb = new StringBuffer();
		Iterator<Article> iter = articles.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
		}
		// The count always comes from the list size. For example, two added articles give
		// "<ArticleCount>2</ArticleCount>".
		String content = CONTENT.replace("#Count#", articles.size() + "")
				.replace("#Articles#", sb);
		return base.replace(BODY, content);
	}

	/**
	 * One news item. Title and Url are required. Description and PicUrl fall back to an empty
	 * string.
	 */
	public static class Article {
		private static String CONTENT = "<item><Title><![CDATA[#Title#]]></Title>"
				+ "<Description><![CDATA[#Description#]]></Description><PicUrl><![CDATA[#PicUrl#]]></PicUrl>"
				+ "<Url><![CDATA[#Url#]]></Url></item>";
		private String Title;
		private String Description;
		private String PicUrl;
		private String Url;

		/**
		 * @return the title
		 */
		public String getTitle() {
			return Title;
		}

		/**
		 * @param title
		 *            the title to set
		 */
		public void setTitle(String title) {
			this.Title = title;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return Description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.Description = description;
		}

		/**
		 * @return the picUrl
		 */
		public String getPicUrl() {
			return PicUrl;
		}

		/**
		 * @param picUrl
		 *            the picUrl to set
		 */
		public void setPicUrl(String picUrl) {
			this.PicUrl = picUrl;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return Url;
		}

		/**
		 * @param url
		 *            the url to set
		 */
		public void setUrl(String url) {
			this.Url = url;
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			// A null Title or Url throws NullPointerException here. A null Description or PicUrl
			// renders as empty CDATA.
			return CONTENT.replace("#Title#", Title)
					.replace("#Description#", Objects.toString(Description, ""))
					.replace("#PicUrl#", Objects.toString(PicUrl, "")).replace("#Url#", Url);
		}

	}

}
