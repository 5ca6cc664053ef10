/*
 * Declares an empty abstract base type with no fields or methods.
 */
package bee.cloud.service.wechat.controller;

public abstract class Controller{
}
