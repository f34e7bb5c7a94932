// Stand-in for the map/location SDK (no registry serves it): a layer of graphics (polylines drawn
// with their symbol's colour and width). Graphics may be added from any thread.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GraphicsOverlay extends Overlay {
    private final List<Graphic> graphics = new CopyOnWriteArrayList<Graphic>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicsOverlay(MapView mapView) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds a graphic; it shows on the next refresh. */
    public void setData(Graphic graphic) {
        graphics.add(graphic);
    }

    public void removeAll() {
        graphics.clear();
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        Point p = new Point();
        for (Graphic graphic : graphics) {
            GeoPoint[] line = graphic.geometry == null ? new GeoPoint[0] : graphic.geometry.getPolyLine();
            if (line.length == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < line.length; i++) {
                mapView.getProjection().toPixels(line[i], p);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            Symbol symbol = graphic.symbol != null ? graphic.symbol : new Symbol();
            paint.setColor(symbol.lineArgb());
            paint.setStrokeWidth(symbol.lineWidth());
            canvas.drawPath(path, paint);
        }
    }
}
