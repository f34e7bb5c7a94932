/*
 * Declares what a map popup must support: setters for position, text, pixel offset and click
 * listener, plus show, drawing on a canvas for a map view, and close.
 */
package org.osmdroid.views;

import android.graphics.Canvas;
import android.graphics.Point;

import org.osmdroid.api.IGeoPoint;

public interface IInfoWindow {
	public void setOffset(Point offset);

	public void draw(Canvas canvas, MapView mapView);

	public void show();

	/**
	 * Takes the position, text and listener in one call, unlike the show overload with no
	 * arguments.
	 */
	public void show(IGeoPoint geopoint, String text,IInfoWindowOnClickListsener onClickListsener);

	public void setText(String text);

	public void setPostion(IGeoPoint geopoint);

	public void close();

	public boolean setOnClickListsener(IInfoWindowOnClickListsener onClickListsener);

}
