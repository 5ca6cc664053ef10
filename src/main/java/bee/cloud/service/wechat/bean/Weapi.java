/*
 * Carries one row of t_weapi through the bee table engine. A row holds a keyword for one WeChat
 * data API, the URL and HTTP method it is called with, and its title, docs, pbody and rbody. Each
 * accessor stores or returns its value unchanged, so filling the URL and sending the request are
 * left to the code that reads the row.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

/**
 * Maps to table t_weapi: a WeChat data API by keyword, its URL with placeholders and its docs.
 */
@TableName(name = "t_weapi")
public class Weapi extends Table {

  private String weapiId;

  private String keyword;

  private String url;

  private String method;

  private String title;

  private String docs;

  private String pbody;

  private String rbody;

  public String getWeapiId() {
    return weapiId;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getUrl() {
    return url;
  }

  public String getMethod() {
    return method;
  }

  public String getTitle() {
    return title;
  }

  public String getDocs() {
    return docs;
  }

  public String getPbody() {
    return pbody;
  }

  public String getRbody() {
    return rbody;
  }

  public void setWeapiId(String weapiId) {
    this.weapiId = weapiId;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDocs(String docs) {
    this.docs = docs;
  }

  public void setPbody(String pbody) {
    this.pbody = pbody;
  }

  public void setRbody(String rbody) {
    this.rbody = rbody;
  }

}
