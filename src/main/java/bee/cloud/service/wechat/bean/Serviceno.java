/*
 * Carries one row of t_serviceno through the bee table engine. A row holds the names an account is
 * known by, its signing and API credentials, a welcome text, and the merchant number, key and
 * certificate used for payment. Getters and setters store and return each value unchanged, with no
 * checks or conversions, so every rule about these values lives in the code that loads and uses
 * the row.
 */
package bee.cloud.service.wechat.bean;

import bee.cloud.engine.db.annotation.TableName;
import bee.cloud.engine.db.core.Table;

import java.util.Date;

/**
 * Maps to table t_serviceno: a WeChat account (official account or mini program) with its merchant settings.
 */
@TableName(name = "t_serviceno")
public class Serviceno extends Table {

  private String servicenoId;

  /**
   * The entrance tests reach one and the same account through its account, its appid or its
   * originalid.
   */
  private String account;

  private String name;

  private String appid;

  private String appsecret;

  private String originalid;

  /**
   * Decript sorts this token with the request's timestamp and nonce and hashes the result to match
   * the signature of a push.
   */
  private String token;

  private String aeskey;

  private Integer classify;

  private Integer valid;

  private String welcome;

  private Date updateTime;

  private String mchId;

  /**
   * Merchant key: the pay tests verify the paySign of a unified order as an MD5 signature under
   * this key.
   */
  private String paykey;

  private byte[] cert;

  public String getServicenoId() {
    return servicenoId;
  }

  public String getAccount() {
    return account;
  }

  public String getName() {
    return name;
  }

  public String getAppid() {
    return appid;
  }

  public String getAppsecret() {
    return appsecret;
  }

  public String getOriginalid() {
    return originalid;
  }

  public String getToken() {
    return token;
  }

  public String getAeskey() {
    return aeskey;
  }

  public Integer getClassify() {
    return classify;
  }

  public Integer getValid() {
    return valid;
  }

  public String getWelcome() {
    return welcome;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public String getMchId() {
    return mchId;
  }

  public String getPaykey() {
    return paykey;
  }

  /**
   * Returns the stored array itself, not a copy, so a caller that writes into it changes this
   * bean's certificate.
   */
  public byte[] getCert() {
    return cert;
  }

  public void setServicenoId(String servicenoId) {
    this.servicenoId = servicenoId;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setAppsecret(String appsecret) {
    this.appsecret = appsecret;
  }

  public void setOriginalid(String originalid) {
    this.originalid = originalid;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setAeskey(String aeskey) {
    this.aeskey = aeskey;
  }

  public void setClassify(Integer classify) {
    this.classify = classify;
  }

  public void setValid(Integer valid) {
    this.valid = valid;
  }

  public void setWelcome(String welcome) {
    this.welcome = welcome;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public void setMchId(String mchId) {
    this.mchId = mchId;
  }

  public void setPaykey(String paykey) {
    this.paykey = paykey;
  }

  public void setCert(byte[] cert) {
    this.cert = cert;
  }

}
