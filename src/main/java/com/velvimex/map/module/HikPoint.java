/*
 * A point geometry whose x and y are set directly or parsed from one of three text layouts.
 * toString emits a JSON-style object with type, x, y and spatialReference, and toWkt emits a WKT
 * point.
 */
package com.velvimex.map.module;

/** 
 * 点
 */
public class HikPoint extends Geometry{
	
	protected double x;
	protected double y;
	public HikPoint(){
		super("point");
	}
	public HikPoint(double x,double y){
		super("point");
		this.x=x;
		this.y=y;
	}
	public void setPostGisPoint(String wkt){ 
		// Brackets are removed and the text is split at the first comma, so "[120.5,30.2]" gives x
		// 120.5 and y 30.2; text without a comma makes substring throw.
		String 		str = wkt.replace("[", "").replace("]", "");
		int			idx = str.indexOf(",");
		
		String 		_x = str.substring(0, idx);
		String 		_y = str.substring(idx + 1);
		x = new Double(_x);
		y = new Double(_y);
	} 
	public void setOracleSdePoint(String wkt){
		int			idx = wkt.indexOf("(");
		int			edx = wkt.lastIndexOf(")");
		// Only the text between the first "(" and the last ")" is read, split at the first space:
		// "POINT (120.5 30.2)" gives 120.5 and 30.2.
		String 		str = wkt.substring(idx + 1, edx).trim();
		
		idx = str.indexOf(" ");
		String 		_x = str.substring(0, idx);
		String 		_y = str.substring(idx + 1);
		x = new Double(_x);
		y = new Double(_y);
	}
	public void setEzMapPoint(String wkt){
		int			idx = wkt.indexOf(",");

		String 		_x = wkt.substring(0, idx);
		String 		_y = wkt.substring(idx + 1);
		x = new Double(_x);
		y = new Double(_y);
	}

	@Override
	public double getX() {
		return x;
	}
	@Override
	public void setX(double x) {
		this.x = x;
	}
	@Override
	public double getY() {
		return y;
	}
	@Override
	public void setY(double y) {
		this.y = y;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"type\":\"").append(this.type).append("\"").append(",");
		sb.append("\"x\":").append(this.x).append(",");
		sb.append("\"y\":").append(this.y).append(",");
		sb.append("\"spatialReference\":").append(this.spatialReference.toString());
		
		sb.append("}");
		return sb.toString();
	}
	
	public static void main(String[] args) {
		HikPoint point=new HikPoint(10,12);
		System.out.println(point.toString());
	}
	public String toWkt(){
		// With main's values this yields "POINT(10.0 12.0)".
		return "POINT("+x+" "+y+")";
	}
 
}
