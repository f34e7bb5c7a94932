/*
 * Extends the message summary with a body text, adding overloads that copy every field, content
 * included, from an SDK detail object or into another detail.
 */
package com.velvimex.bulletin;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;

public class BulletinDetail extends Bulletin
{
	private static final long serialVersionUID = 1L;
	
	/** 内容 */
	public String content;
	
	public BulletinDetail()
	{
		super();
		
		this.content = "";
	}
	
	/**
	 * 赋值
	 * @param sdkBullentDetail
	 */
	public void copy(SDKBulletinDetail sdkBullentDetail)
	{
		// These methods overload rather than override the parent's, so the declared types choose
		// which one runs. A BulletinDetail held as a Bulletin gets the parent versions, and
		// content is left as it was.
		if (sdkBullentDetail != null)
		{
			/** super */
			this.id = sdkBullentDetail.getId();
			this.type = sdkBullentDetail.getType();
			this.typeDescribe = sdkBullentDetail.getTypeDescribe();
			this.title = sdkBullentDetail.getTitle();
			this.isChecked = sdkBullentDetail.isChecked();
			this.createTime = sdkBullentDetail.getCreateTime();

			this.content = sdkBullentDetail.getContent();
		}
	}
	
	/**
	 * 赋值给反
	 * @param bulletinDetail
	 */
	public void copyTo(BulletinDetail bulletinDetail)
	{
		if (bulletinDetail != null)
		{
			/** super */
			bulletinDetail.id = this.id;
			bulletinDetail.type = this.type;
			bulletinDetail.typeDescribe = this.typeDescribe;
			bulletinDetail.title = this.title;
			bulletinDetail.isChecked = this.isChecked;
			bulletinDetail.createTime = this.createTime;

			// content is the only field this class adds; the lines above it match Bulletin.copyTo.
			bulletinDetail.content = this.content;
		}
	}
}
