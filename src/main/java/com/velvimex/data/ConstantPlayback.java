/*
 * Holds a playback configuration code and the one-letter SDK error marks, whose strings match
 * Constant's marks exactly.
 */
package com.velvimex.data;

/**
 * 本地播放前缀常量
 *
 */
public class ConstantPlayback 
{
	private ConstantPlayback()
	{
		
	};
	/** 本地播放常量**/	
	public static final int PLAYBACK_CONFIGURE = 0;
	/**
	 * SDK错误类型
	 * */
	public static final String PLATFORM_NETSDK_EXCEPTION_MARK = "R";
    public static final String DEVICE_NETSDK_EXCEPTION_MARK = "D";
    public static final String PLAYERSDK_EXCEPTION_MARK ="P";
    public static final String MEDIAPLAYER_EXCEPTION_MARK ="M";
    public static final String VMSNET_EXCEPTION_MARK ="N";
}
