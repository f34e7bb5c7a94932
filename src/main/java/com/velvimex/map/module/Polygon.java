/*
 * A polygon geometry holding one ring copied from the given points as [x, y] pairs; toString
 * renders rings, type and spatialReference as a JSON-style object.
 */
package com.velvimex.map.module;

import java.util.ArrayList;
import java.util.List;

/** 
 * 面配置
 */
public class Polygon extends Geometry{
	private List<HikPoint> points;
	/** 
	 * @Fields rings : ring[][]
	 */ 
	List<List<Double[]>> rings = new ArrayList<List<Double[]>>();

	/**
	 * The list passed in is only read: the points field stays null until setPoints, and setPoints
	 * does not rebuild rings.
	 */
	public Polygon(List<HikPoint> points){
		super("polygon");
		List<Double[]> ring = new ArrayList<Double[]>();
		for (HikPoint point : points) {
			Double[] pointd = { point.getX(), point.getY() };
			ring.add(pointd);
		}
		rings.add(ring);
	}
	
	public Object getRings() {
		return rings;
	}
	
	@Override
	public String toString() {
		String ringsString = "";
        // Points (1,2) and (3,4) render the rings as "[[[1.0,2.0],[3.0,4.0]]]"; a ring with no
        // points is skipped, so an empty input gives "[]".
        for (List<Double[]> ring : rings) {
        	String ringstr = "";
            for(Double[] point:ring){
            	ringstr += "[" + point[0] + "," + point[1] + "],";
            }
            if(!"".equals(ringstr)){
            	ringstr = ringstr.substring(0, ringstr.length() -1 );
            	ringsString += "[" + ringstr + "],";
            }
        }
        if (!"".equals(ringsString)) {
            ringsString = ringsString.substring(0, ringsString.length() - 1);
        }
        ringsString = "[" + ringsString + "]";
		StringBuffer sb = new StringBuffer();
		sb.append("{");
        sb.append("\"rings\":").append(ringsString).append(",");
		sb.append("\"type\":\"").append(this.type).append("\"").append(",");
		sb.append("\"spatialReference\":").append(this.spatialReference.toString());
		sb.append("}");
		return sb.toString();
	}

	public List<HikPoint> getPoints() {
		return points;
	}

	public void setPoints(List<HikPoint> points) {
		this.points = points;
	}
	
	

}
