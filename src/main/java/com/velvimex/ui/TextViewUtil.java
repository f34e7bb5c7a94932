package com.velvimex.ui;

import android.widget.TextView;

/**
 * Puts a text into a TextView; a missing text leaves the view empty.
 */
public class TextViewUtil {

	public void handleTextView(TextView textView, String text) {
		if (textView == null) {
			return;
		}
		textView.setText(text == null ? "" : text);
	}
}
