/*
 * Holds guide-screen values: a first-start key, paging codes, seven background indices 0 to 6 and
 * a stored-line key, in a class that cannot be instantiated from outside.
 */
package com.velvimex.data;

/***
 * 引导页常量
 *
 */
public class ConstantGuide 
{
	private ConstantGuide()
	{
		
	};

    public static final String FIRSTSTART = "firststart";
    public static final int ROUTE_SELECTION = 0;
    public static final int SCROLL_LEFT = 1;
    /**
     * Background indices are zero-based, so the seventh background is 6.
     */
    public static final int FIRST_BACKGROUND = 0;
    public static final int SECOND_BACKGROUND = 1;
    public static final int THIRD_BACKGROUND = 2;
    public static final int FOURTH_BACKGROUND = 3;
    public static final int FIFTH_BACKGROUND = 4;
    public static final int SIXTH_BACKGROUND = 5;
    public static final int SEVEN_BACKGROUND = 6;
	public static final String IS_HAVE_LINE ="ishaveline";//配置文件判断line是否有线路信息
    
    public final static int FINISH_ACTIVITY = 0;
}
