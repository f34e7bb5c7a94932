/*
 * Declares a click callback for info windows that receives the View and returns a boolean.
 */
package org.osmdroid.views;

import android.view.View;

public interface IInfoWindowOnClickListsener {
	public boolean infoWindowonClick(View v);
}
