/*
 * Builds a horizontal row holding a text label and a radio-style image, styled from XML
 * attributes, and switches the image and label colour between a selected and an unselected look.
 * The two-argument constructor reads the attributes into fields before init creates the child
 * views, so init sees the final values. checkOn and checkOff later repaint the same two children
 * and record the state.
 */
package com.velvimex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.R;

public class SelectItemView extends LinearLayout {
	
	private String mSelectItemTxt = "";
	private int mSelectItemTxtColor = 0xFFFFFFFF;
	private int mSelectItemTxtSize = 0;
	private int mSelectItemTxtPaddingLeft = 0;
	private int mSelectItemTxtPaddingTop = 0;
	private int mSelectItemTxtSelectColor = 0;
	private Drawable mSelectItemRadioBtnBg = null;
	private Drawable mSelectItemRadioBtnSelectBg = null;
	/**
	 * Initial selection read from XML; checkOn and checkOff keep it in step with what is shown.
	 */
	private boolean mSelectItemSelectState = false;
	private String TAG = this.getClass().getSimpleName();
	
	private TextView mSelectItemTextView = null;
	private ImageView mSelectItemRadioBtn = null;
	
	public SelectItemView(Context context) {
		super(context);
		init(context);
	}
	
	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With a null context no attributes are read and init never runs, so both child views stay
		// null; checkOn and checkOff test for that before touching them.
		if(context != null) {
			try {
				TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView);
				if(typeArray == null) {
					return;
				}
				
				// Indices are positions within R.styleable.SelectItemView, so they must match the
				// attribute order declared there.
				mSelectItemTxt = typeArray.getString(0);
				Log.e(TAG, "mSelectItemTxt: " + mSelectItemTxt);
				mSelectItemTxtColor = typeArray.getColor(1, 0xFFFFFFFF);
				// A missing size falls back to 20sp.
				mSelectItemTxtSize = typeArray.getDimensionPixelSize(3, Math.round(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics())));
				mSelectItemTxtPaddingLeft = typeArray.getDimensionPixelSize(5, 0);
				mSelectItemTxtPaddingTop = typeArray.getDimensionPixelSize(6, 0);
				mSelectItemTxtSelectColor = typeArray.getColor(2, Color.BLUE);
				
				mSelectItemRadioBtnBg = typeArray.getDrawable(8);
				mSelectItemRadioBtnSelectBg = typeArray.getDrawable(9);
				mSelectItemSelectState = typeArray.getBoolean(14, false);
				
				if(typeArray != null) {
					typeArray.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs even after a caught exception, building the children from whatever fields were
			// set before it.
			init(context);
		}
	}
	
	private void init(final Context context) {
		mSelectItemTextView = new TextView(context);
		mSelectItemTextView.setText(mSelectItemTxt);
		// The size was already resolved to pixels above, so it is applied in pixels to avoid
		// scaling it a second time; in the one-argument constructor it stays 0.
		mSelectItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectItemTxtSize);
		
		LayoutParams rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.gravity = Gravity.CENTER_VERTICAL;
		rParams.leftMargin = mSelectItemTxtPaddingLeft;
		rParams.topMargin = mSelectItemTxtPaddingTop;
		// The fixed 100-pixel width replaces WRAP_CONTENT; leftover row width is then shared by
		// weight, two parts to the label and three to the image.
		rParams.width = 100;
		rParams.weight = 2;
		addView(mSelectItemTextView, rParams);
		
		mSelectItemRadioBtn = new ImageView(context);
		rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.gravity = Gravity.CENTER_VERTICAL;
		rParams.leftMargin = 0;
		rParams.weight = 3;
		addView(mSelectItemRadioBtn, rParams);
		
		Log.e(TAG, "Height: " + getHeight() + "Width: " + getWidth());
		
		// In the selected state without a selected drawable, neither the image nor the label
		// colour is set, so both keep their defaults.
		if(mSelectItemSelectState) {
			if(mSelectItemRadioBtnSelectBg != null) {
				mSelectItemRadioBtn.setImageDrawable(mSelectItemRadioBtnSelectBg);
				mSelectItemTextView.setTextColor(mSelectItemTxtSelectColor);
			}
		} else {
			if(mSelectItemRadioBtnBg != null) {
				mSelectItemRadioBtn.setImageDrawable(mSelectItemRadioBtnBg);
			}
			mSelectItemTextView.setTextColor(mSelectItemTxtColor);
		}
	}
	
	public void checkOn() {
		if ((mSelectItemRadioBtn != null) && (mSelectItemTextView != null)) {
			mSelectItemRadioBtn.setImageDrawable(mSelectItemRadioBtnSelectBg);
			mSelectItemTextView.setTextColor(mSelectItemTxtSelectColor);
			mSelectItemSelectState = true;
		}
	}
	
	public void checkOff() {
		if ((mSelectItemRadioBtn != null) && (mSelectItemTextView != null)) {
			mSelectItemRadioBtn.setImageDrawable(mSelectItemRadioBtnBg);
			mSelectItemTextView.setTextColor(mSelectItemTxtColor);
			mSelectItemSelectState = false;
		}
	}
}
