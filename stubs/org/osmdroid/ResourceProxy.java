// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.ResourceProxy). Gives the map's
// strings and marker bitmaps by name; the modified version adds the gis_* marker names the app uses (the
// app's ResourceProxyImpl loads them from its drawables by these names).
package org.osmdroid;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ResourceProxy {

    public static enum string {
        base
    }

    public static enum bitmap {
        gis_alarm, gis_overlay_box, gis_overlay_harfball, gis_overlay_ball, gis_overlay_alarm_in,
        gis_overlay_alarm_out, gis_overlay_phone, gis_overlay_car, gis_regional
    }

    String getString(string pResId);

    Bitmap getBitmap(bitmap pResId);

    Drawable getDrawable(bitmap pResId);
}
