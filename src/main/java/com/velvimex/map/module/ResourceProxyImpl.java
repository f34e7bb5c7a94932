/*
 * Supplies osmdroid's strings, bitmaps and drawables from this app's resources, falling back to
 * the library defaults. Each getter looks up the requested enum constant's name as a static field
 * of R.string or R.drawable by reflection and loads that id.
 */
package com.velvimex.map.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.velvimex.R;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

public class ResourceProxyImpl extends DefaultResourceProxyImpl {
	private Context mContext = null;

	public ResourceProxyImpl(final Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	@Override
	public String getString(final ResourceProxy.string pResId) {
		String result;
		try {
			// If R.string has no field with this name, the lookup throws NoSuchFieldException,
			// which the catch turns into the library's own string.
			int res = R.string.class.getDeclaredField(pResId.name()).getInt(
					null);
			result = mContext.getString(res);
		} catch (final Exception e) {
			result = super.getString(pResId);
		}

		return result;
	}

	@Override
	public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {
		Bitmap result;
		try {
			final int res = R.drawable.class.getDeclaredField(pResId.name())
					.getInt(null);
			result = BitmapFactory.decodeResource(mContext.getResources(), res);
		} catch (final Exception e) {
			try {
				// Rethrowing and catching at once only adds a printed stack trace before the
				// library fallback.
				throw (e);
			} catch (Exception e1) {
				e1.printStackTrace();
				result = super.getBitmap(pResId);
			}
		}

		return result;
	}

	@Override
	public Drawable getDrawable(final ResourceProxy.bitmap pResId) {
		Drawable result;
		try {
			final int res = R.drawable.class.getDeclaredField(pResId.name())
					.getInt(null);
			result = mContext.getResources().getDrawable(res);
		} catch (final Exception e) {
			result = super.getDrawable(pResId);
		}

		return result;
	}
}
