// Stand-in for the map/location SDK (no registry serves it): how a Graphic's line is drawn
// (colour and width in pixels).
package com.baidu.mapapi.map;

public class Symbol {
    private Color lineColor;
    private int lineWidth = 1;

    public void setLineSymbol(Color color, int width) {
        this.lineColor = color;
        this.lineWidth = width;
    }

    /** The line colour as an Android ARGB int (opaque black when none is set). */
    int lineArgb() {
        if (lineColor == null) {
            return android.graphics.Color.BLACK;
        }
        return android.graphics.Color.argb(lineColor.alpha, lineColor.red, lineColor.green, lineColor.blue);
    }

    int lineWidth() {
        return lineWidth;
    }

    /** A colour, 0..255 per channel. */
    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }
}
