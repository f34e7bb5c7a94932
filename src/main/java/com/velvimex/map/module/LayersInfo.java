/*
 * Holds a layer's name, alias, geometry type, field list and spatial reference, and renders them
 * through toString as a hand-built JSON-style object; main prints one sample.
 */
package com.velvimex.map.module;

import java.util.ArrayList;
import java.util.List;

/** 
 * 图层
 */
public class LayersInfo {
	private String layer;   
    private String layerAliases;      
    private String geometryType;   
    /**
     * getFields returns this live list, so callers such as main add fields to it directly;
     * setFields replaces it without copying.
     */
    private List<Field> fields = new ArrayList<Field>();   
    /**
     * Starts as a new SpatialReference, so toString has one to print unless it is set to null.
     */
    private SpatialReference spatialReference=new SpatialReference();
    
	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getLayerAliases() {
		return layerAliases;
	}

	public void setLayerAliases(String layerAliases) {
		this.layerAliases = layerAliases;
	}

	public String getGeometryType() {
		return geometryType;
	}

	public void setGeometryType(String geometryType) {
		this.geometryType = geometryType;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}
	
	
	@Override
    public String toString()
    {
		StringBuffer fieldsstr = new StringBuffer();
		for(Field field:fields)
		{
			// Each field's text is followed by a comma, and the last comma is deleted only when
			// something was appended, so an empty list renders as "[]".
			fieldsstr.append(field.toString()+",");
		}
		if(fieldsstr.length()!=0)
		{
			fieldsstr=fieldsstr.deleteCharAt(fieldsstr.length()-1);
		}
		String fieldstr = "["+fieldsstr.toString()+"]";
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// Values are quoted as they stand, so a null layer prints as "null" inside quotes.
		sb.append("\"layer\":").append("\""+this.layer+"\"").append(",");
		sb.append("\"layerAliases\":").append("\""+this.layerAliases+"\"").append(",");
		sb.append("\"geometryType\":").append("\""+this.geometryType+"\"").append(",");
		sb.append("\"fields\":").append(fieldstr).append(",");
		sb.append("\"spatialReference\":").append(this.spatialReference.toString());		
		sb.append("}");
		return sb.toString();
    }
	
	public static void main(String[] args) {
		LayersInfo layer = new LayersInfo();
		layer.spatialReference = new SpatialReference();
		layer.geometryType="point";
		layer.layer = "sdfsadf";
		layer.layerAliases="sdfsdf";
		layer.fields.add(new Field("a","b","c"));
		layer.fields.add(new Field("d","e","f"));
		layer.fields.add(new Field("i","h","g"));
		System.out.println(layer.toString());
	}
}
