// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.DefaultResourceProxyImpl). The
// fallback resource proxy: a string is its name, a bitmap is a plain round marker drawn at the screen's
// density (the app's ResourceProxyImpl first looks for a drawable of the same name).
package org.osmdroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DefaultResourceProxyImpl implements ResourceProxy {

    private final Context mContext;

    public DefaultResourceProxyImpl(final Context pContext) {
        mContext = pContext;
    }

    @Override
    public String getString(final string pResId) {
        return pResId.name();
    }

    @Override
    public Bitmap getBitmap(final bitmap pResId) {
        final int size = Math.max(1, (int) (24 * mContext.getResources().getDisplayMetrics().density));
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 110, 220));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
        return result;
    }

    @Override
    public Drawable getDrawable(final bitmap pResId) {
        return new BitmapDrawable(mContext.getResources(), getBitmap(pResId));
    }
}
