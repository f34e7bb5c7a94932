/*
 * Extends the osmdroid map view with two listener lists. A tap is converted to a geographic point
 * and offered to the click listeners in the order they were added, until one returns true. clear()
 * lets each clear listener remove its content, then invalidates the view. The tile size field is
 * only stored: both constructors pass 256 to the base view.
 */
package com.velvimex.map.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hikvision.gis.hikdroid.maps.provider.HikMapTileProvider;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;

public class HikMapView extends MapView{

	private List<IMapClickLisener> clickActions=new ArrayList<IMapClickLisener>();
	private List<IClearListener> clears=new ArrayList<IClearListener>();
	private int mTileSize;
	
	public HikMapView(Context context) {
		super(context, 256, new ResourceProxyImpl(context));
	}

	public HikMapView(Context context, AttributeSet attrs) {
		// The layout-inflation constructor also supplies a HikMapTileProvider on the default tile
		// source.
		super(context, 256, new ResourceProxyImpl(context),
				new HikMapTileProvider(context, TileSourceFactory.DEFAULT_TILE_SOURCE), null, attrs);

	}

	public int getTileSize() {
		return mTileSize;
	}
	
	public void setTileSize(int tileSize) {
		mTileSize=tileSize;
	}
	public void addMapClickLisener(IMapClickLisener click){
		clickActions.add(click);
	}
	public void removeMapClickLisener(IMapClickLisener click){
		clickActions.remove(click);
	}

	@Override
	public boolean onMapClick(MotionEvent e) {
		boolean result=false;
		if(clickActions!=null){
			for(IMapClickLisener click:clickActions){
				IGeoPoint geo=getProjection().fromPixels(e.getX(), e.getY());
				result= click.onClick(this, e,geo);
				// The first true stops the loop, so later listeners never see the tap; with no
				// listeners, or all returning false, false is returned.
				if(result){
					break;
				}
			}
		}
		return result;
	}

	public void addClearListener(IClearListener clear){
		clears.add(clear);
	}

	public void refresh() {
		if(getController()!=null&&getMapCenter()!=null)
			getController().setCenter(getMapCenter());
	}

	public void clear() {
		for(IClearListener clear:clears)
			clear.clear(this);
		invalidate();
	}
	
}
