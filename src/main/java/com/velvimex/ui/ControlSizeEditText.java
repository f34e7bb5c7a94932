/*
 * EditText whose two-argument constructor picks a pixel text size from two styleable dimensions,
 * using index 1 when the device locale is Chinese with country CN and index 0 otherwise. Each size
 * falls back to its own dimen resource when the attribute is absent. It then always applies the
 * default typeface in normal style. The other two constructors leave size and typeface as the base
 * class sets them.
 */
package com.velvimex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.velvimex.R;

public class ControlSizeEditText extends EditText {

	public ControlSizeEditText(Context context) {
		super(context);
	}

	public ControlSizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			float ChineseControlSize = 0, defControlSize = 0;
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.ControlSizeEditText);
			if (typeArray != null) {
				ChineseControlSize = typeArray.getDimension(1, context
						.getResources().getDimension(
								R.dimen.configure_tip_character_size));// 中文字体大小

				defControlSize = typeArray.getDimension(0, context
						.getResources().getDimension(
								R.dimen.change_password_hint_size));// 非中文字体大小

				// 获取手机语言
				String language = context.getResources().getConfiguration().locale
						.getLanguage();
				String country = context.getResources().getConfiguration().locale
						.getCountry();

				// Both language and country must match, ignoring case, so a zh locale with any
				// other country gets the default size.
				if (("zh".equalsIgnoreCase(language))
						&& ("cn".equalsIgnoreCase(country))) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, ChineseControlSize);
				} else {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, defControlSize);
				}

				// Recycled only after both dimensions are read; it is skipped if the array is
				// null.
				typeArray.recycle();
			}

		} catch (Exception e) {
			// Any failure while reading attributes leaves the base text size, but the typeface
			// below is still applied.
			e.printStackTrace();
		}

		// 获取标准字体,且风格为默认风格
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		setTypeface(tf);

	}

	public ControlSizeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
