/*
 * Holds a device type's numeric id and an int-valued name field.
 */
package com.velvimex.gis.entity;

public class DeviceType
{
  public int deviceTypeID;
  public int deviceTypeName;
}
