/*
 * Serializable record of one map feature, holding a layer name, a Geometry, and a map from
 * attribute names to values. The two-argument constructor sets the geometry and attributes but
 * leaves layer null. The attribute map is stored by reference, so later changes to it show through
 * getAttributes.
 */
package com.velvimex.map.module;

import java.io.Serializable;
import java.util.Map;

/**
 * 要素信息类，点、线、面
 * 
 */
public class Feature implements Serializable {
	private static final long serialVersionUID = 1L;
	
	protected String layer;
	
	protected Geometry geometry;
	
	protected Map<String, Object> attributes;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

	public Feature() {

	}
	
	/**
	 * 构造函数
	 * @param geometry 要素的几何信息
	 * @param attributes 要素属性信息
	 */
    public Feature(Geometry geometry, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.attributes = attributes;
    }
    
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
    
    public Geometry getGeometry() {
        return geometry;
    }
    
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
    
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
