/*
 * Holds one alarm bulletin's detail: the common bulletin fields inherited from BulletinDetail plus
 * an alarm camera ID, a picture URL and a longitude and latitude. copy fills an instance from an
 * SDK alarm record, and copyTo writes all of an instance's fields into another instance.
 */
package com.velvimex.bulletin.alarm;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.velvimex.bulletin.BulletinDetail;

public class AlarmBulletinDetail extends BulletinDetail{
    /**
     			 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
     * 地图偏移
     */
    public static final int GPS_OFFSET = 360000;
    
    /**
     * 报警通道
     */
    public String cameraID = "";
    
    /**
     * 图片地址
     */
    public String pictureUrl = "";
    
    /**
     * 报警位置，经度
     */
    public double longitude = 0;
    
    /**
     * 报警位置，纬度
     */
    public double latitude = 0;
    
    /**
     * Leaves cameraID and pictureUrl as empty strings and both coordinates at 0 until copy or
     * direct assignment sets them.
     */
    public AlarmBulletinDetail() {};
    
	/**
	 * Longitude and latitude are not read from the SDK record, so they keep their earlier values,
	 * 0 on a new instance.
	 */
	public void copy(SDKAlarmBulletinDetail sdkAlarmBullentDetail) {
        this.id = sdkAlarmBullentDetail.getId();
        this.type = sdkAlarmBullentDetail.getType();
        this.typeDescribe = sdkAlarmBullentDetail.getTypeDescribe();
        this.title = sdkAlarmBullentDetail.getTitle();
        this.isChecked = sdkAlarmBullentDetail.isChecked();
        this.createTime = sdkAlarmBullentDetail.getCreateTime();
        this.content = sdkAlarmBullentDetail.getContent();
        this.cameraID = sdkAlarmBullentDetail.getCameraID();
        this.pictureUrl = sdkAlarmBullentDetail.getPictureUrl();
	}
	
	/**
	 * The target must be non-null; unlike copy, this also carries over the coordinates.
	 */
	public void copyTo(AlarmBulletinDetail alarmBullentDetail) {
        alarmBullentDetail.id = this.id;
        alarmBullentDetail.type = this.type;
        alarmBullentDetail.typeDescribe = this.typeDescribe;
        alarmBullentDetail.title = this.title;
        alarmBullentDetail.isChecked = this.isChecked;
        alarmBullentDetail.createTime = this.createTime;
        alarmBullentDetail.content = this.content;
        alarmBullentDetail.cameraID = this.cameraID;
        alarmBullentDetail.pictureUrl = this.pictureUrl;
        alarmBullentDetail.longitude = this.longitude;
        alarmBullentDetail.latitude = this.latitude;
    }
}
