package com.velvimex.data;

/**
 * 设备信息
 * 
 */
public class DeviceInformation {
	/**
	 * Plain holder with public fields and no checks. Unset strings are null, and devicePort is 0.
	 */
	public String deviceSupplier;//设备厂商
	public String deviceIp;     //设备IP
	public int devicePort;      //设备端口
	public String userName;     //设备用户名
	public String password;     //设备用户密码
	public String deviceType;   //设备类型
}
