/*
 * An enum type that declares no constants and no other members.
 */
package bee.cloud.service.wechat.fwh.work;

public enum ErrCode {
    
}
