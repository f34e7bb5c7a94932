package com.velvimex.data;

/**
 * 手势技术枚举  
 * 
 */
public enum Gesture 
{	
	/**
	 * Declaration order sets ordinal(), so inserting or moving a value renumbers every value after
	 * it.
	 */
	GESTURE_UP, //上
	GESTURE_DOWN,//下
	GESTURE_LEFT,//左
	GESTURE_RIGHT, //右
	GESTURE_UPLEFT, //左上
	GESTURE_DOWNLEFT, //左下
	GESTURE_UPRIGHT, //右上
	GESTURE_DOWNRIGHT, //右下
	GESTURE_ZOOMIN,//拉远
	GESTURE_ZOOMOUT,//拉近
	GESTURE_STOP, //停止
	GESTURE_BEGIN //开始
}
