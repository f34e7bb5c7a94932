// Stand-in for the map/location SDK (no registry serves it): the search service. No address data
// can be had, so reverse geocoding answers, on the main thread, with an address made from the
// point's coordinates (e.g. "39.915000 N, 116.404000 E").
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public void init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when the search was started, -1 without a listener or a point. */
    public int reverseGeocode(final GeoPoint point) {
        final MKSearchListener answerTo = listener;
        if (answerTo == null || point == null) {
            return -1;
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.type = MKAddrInfo.MK_REVERSEGEOCODE;
        info.geoPt = point;
        info.strAddr = addressOf(point);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answerTo.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    private static String addressOf(GeoPoint point) {
        double latitude = point.getLatitudeE6() / 1E6;
        double longitude = point.getLongitudeE6() / 1E6;
        return String.format(Locale.US, "%.6f %s, %.6f %s", Math.abs(latitude), latitude < 0 ? "S" : "N",
                Math.abs(longitude), longitude < 0 ? "W" : "E");
    }
}
