/*
 * Empty abstract class that declares no fields or methods.
 */
package com.boot.core.plugin.wxaapp.jfinal;

public abstract class WxaMsgController {

}
