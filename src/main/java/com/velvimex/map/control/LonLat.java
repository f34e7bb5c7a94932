/*
 * Mutable longitude/latitude pair stored as boxed Doubles. The no-argument constructor starts both
 * at 0.0, so an unset point reads as 0,0 rather than null.
 */
package com.velvimex.map.control;

public class LonLat {

	public Double lon;
	public Double lat;
	
	public LonLat()
	{
		this.lon = 0.0;
		this.lat = 0.0;
	} 
	
	public Double getLon()
	{
		return lon;
	}
	public Double getLat()
	{
		return lat;
	}
	
	public void setLon(Double lon)
	{
		this.lon = lon;
	}
	
	public void setLat(Double lat)
	{
		this.lat = lat;
	}
}
