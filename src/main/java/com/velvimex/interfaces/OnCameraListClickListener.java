/*
 * Callback receiving the position of a clicked list item.
 */
package com.velvimex.interfaces;

public interface OnCameraListClickListener {
	void onClick(int position);
}
