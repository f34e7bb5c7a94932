/*
 * Serializable plain record of one track sample: car number, device, time, speed, direction and
 * two coordinates.
 */
package com.velvimex.gis.entity;

import java.io.Serializable;

public class TrackPoint implements Serializable
{
	public String carNumber = "";
	public String deviceID;
	public String	trackTime;
	public float	speed;
	public float	direction;
	public float	lontuide;
	public float	lantuide;
	
}
