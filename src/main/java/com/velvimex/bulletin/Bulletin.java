/*
 * Holds one message's summary fields as plain public state, filled from an SDK message by copy and
 * handed on to another instance by copyTo. Both methods do nothing when given null, and
 * BulletinDetail extends this class with a content field.
 */
package com.velvimex.bulletin;

import com.hikvision.vmsnetsdk.SDKBulletin;

import java.io.Serializable;

public class Bulletin implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final String BULLETINID = "bulletinId";
	public static final String PM = "PM";// 呼叫
	public static final String SM = "SM";// 系统
	public static final String TM = "TM";// 其他
	public static final String AM = "AM";// 报警
	
	public String id;
	public String type;
	
	/** 类型描述 */
	public String typeDescribe;
	
	/** 标题 */
	public String title;
	
	/** 创建时间 */
	public long createTime;
	
	/** 是否已读 */
	public boolean isChecked;
	
	/**
	 * Every string starts empty rather than null and the time starts at 0, so a new instance can
	 * be read before any copy.
	 */
	public Bulletin()
	{
		id = "";
		type = "";
		typeDescribe = "";
		title = "";
		createTime = 0;
		isChecked = false;
	}
	
	/**
	 * 赋值
	 * @param sdkBullentin
	 */
	public void copy(SDKBulletin sdkBullentin)
	{
		if (sdkBullentin != null)
		{
			this.id = sdkBullentin.getId();
			this.type = sdkBullentin.getType();
			this.typeDescribe = sdkBullentin.getTypeDescribe();
			this.title = sdkBullentin.getTitle();
			this.isChecked = sdkBullentin.isChecked();
			this.createTime = sdkBullentin.getCreateTime();
		}
	}
	
	/**
	 * 赋值给反
	 * @param bullentin
	 */
	public void copyTo(Bulletin bullentin)
	{
		// A null target is skipped silently; the string fields are shared by reference, not
		// duplicated.
		if (bullentin != null)
		{
			bullentin.id = this.id;
			bullentin.type = this.type;
			bullentin.typeDescribe = this.typeDescribe;
			bullentin.title = this.title;
			bullentin.isChecked = this.isChecked;
			bullentin.createTime = this.createTime;
		}
	}
}
