// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.SimpleLocationOverlay):
// draws one position (a round mark) that the app moves with setLocation.
package org.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class SimpleLocationOverlay extends Overlay {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private GeoPoint mLocation;

    public SimpleLocationOverlay(final Context ctx, final ResourceProxy pResourceProxy) {
        super(pResourceProxy);
        mPaint.setColor(Color.rgb(230, 80, 20));
        mRadius = 8 * ctx.getResources().getDisplayMetrics().density;
    }

    public void setLocation(final GeoPoint mp) {
        mLocation = mp;
    }

    public GeoPoint getMyLocation() {
        return mLocation;
    }

    @Override
    public void draw(final Canvas c, final MapView osmv, final boolean shadow) {
        if (!shadow && mLocation != null) {
            final Point p = osmv.getProjection().toMapPixels(mLocation, null);
            // This draws a filled circle of 8 dp; osmdroid's SimpleLocationOverlay draws a person
            // bitmap from the resource proxy at its hotspot.
            c.drawCircle(p.x, p.y, mRadius, mPaint);
        }
    }
}
