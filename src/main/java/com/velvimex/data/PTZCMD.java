package com.velvimex.data;

/**
 * Declaration order fixes ordinal(); add new commands at the end so existing ordinals stay
 * unchanged.
 */
public enum PTZCMD 
{
	/**
	 *  Up 上
	 */
	PTZ_CMD_UP,
	/**
	 * Down 下
	 */
	PTZ_CMD_DOWN,
	/**
	 * left 左
	 */
	PTZ_CMD_LEFT,
	/**
	 * Right 右
	 */
	PTZ_CMD_RIGHT,
	/**
	 *  UpLeft 左上
	 */
	PTZ_CMD_UPLEFT,
	/**
	 *  DownLeft 左下
	 */
	PTZ_CMD_DOWNLEFT,
	/**
	 * UpRight 右上
	 */
	PTZ_CMD_UPRIGHT,
	/**
	 * DownRigth 右下
	 */
	PTZ_CMD_DOWNRIGHT,
	/**
	 * ZoomIn 焦距变大
	 */
	PTZ_CMD_ZOOMIN,
	/**
	 * ZoomOut 焦距变小 
	 */
	PTZ_CMD_ZOOMOUT,
	/**
	 * Stop 停止
	 */
	PTZ_CMD_STOP,

}
