/*
 * Integer codes for starting activities and reporting their results.
 */
package com.velvimex.more;

public class MoreConstant
{
	public static final int REQUEST_CODE_GOTO_LINESELECTIN = 1;
	
	public static final int RESULT_CODE_LOGOUT = 1;
	
	public static final int REQUEST_CODE_GOTO_SETTING = 2;
}
