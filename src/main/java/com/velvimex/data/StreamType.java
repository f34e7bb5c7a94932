/*
 * Integer codes for stream quality levels, with -1 meaning not yet chosen.
 */
package com.velvimex.data;

public class StreamType
{

    /** 初始值 */
    public static final int BITSTREAM_TYPE_INIT = -1;
    public static final int BITSTREAM_TYPE_FLUNT = 1;
    public static final int BITSTREAM_TYPE_SD = 2;
    public static final int BITSTREAM_TYPE_HD = 3;

}
