/*
 * Holds two string keys, a file path and a date, for capture and recording data.
 */
package com.velvimex.data;

/**
 * 本地播放前缀常量
 *
 */
public class ConstantLocal 
{
	private ConstantLocal()
	{
		
	};
    /**
     * 
     * 操作录像抓拍--常量 
     */
	public final static String FILE_PATH = "file_path";
	public final static String DATE = "date";

}
