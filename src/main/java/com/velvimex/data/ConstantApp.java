/*
 * Holds string keys for a live-state flag and an HTTP address; note "live_state" differs from
 * Constant.LIVE_STATE.
 */
package com.velvimex.data;

public class ConstantApp {
    /**Configuration间操作自定义SharedPreferences表**/
    public static final String LIVE_STATE = "live_state";

 
    public static final String HTTP_URL = "http_url";
    
    
	private ConstantApp()  {
         }
}
