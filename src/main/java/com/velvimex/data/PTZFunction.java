package com.velvimex.data;

/**
 * Declaration order fixes ordinal(), so reordering shifts every later ordinal.
 */
public enum PTZFunction 
{
	/**
	 * Focuse 聚焦
	 */
	Focuse,
	/**
	 * ChangeTargetDistance 调整远近
	 */
	ChangeTargetDistance,
	/**
	 * Capture 抓拍
	 */
	Capture,
	/**
	 * PresetPoint 预置点
	 */
	PresetPoint,
	/**
	 *  AutoScan 自动扫描
	 */
	AutoScan,
	/**
	 *  Stop 停止
	 */
	Stop,

}
