// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.views.overlay.ItemizedIconOverlay):
// items kept in the list it is given; a tap or long press on an item's marker goes to the listener.
package org.osmdroid.views.overlay;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;

public class ItemizedIconOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

    public interface OnItemGestureListener<T> {
        boolean onItemSingleTapUp(int index, T item);

        boolean onItemLongPress(int index, T item);
    }

    protected final List<Item> mItemList;
    protected OnItemGestureListener<Item> mOnItemGestureListener;

    public ItemizedIconOverlay(final List<Item> pList, final Drawable pDefaultMarker,
            final OnItemGestureListener<Item> pOnItemGestureListener, final ResourceProxy pResourceProxy) {
        super(pDefaultMarker, pResourceProxy);
        mItemList = pList;
        mOnItemGestureListener = pOnItemGestureListener;
    }

    @Override
    public int size() {
        return mItemList.size();
    }

    @Override
    protected Item createItem(final int index) {
        return mItemList.get(index);
    }

    /**
     * Because getItem reads this list directly, a change shows on the next draw or tap; osmdroid's
     * ItemizedIconOverlay instead calls populate() after each change.
     */
    public boolean addItem(final Item item) {
        return mItemList.add(item);
    }

    public boolean addItems(final List<Item> items) {
        return mItemList.addAll(items);
    }

    public boolean removeItem(final Item item) {
        return mItemList.remove(item);
    }

    public void removeAllItems() {
        mItemList.clear();
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event, final MapView mapView) {
        final int index = hitItem(mapView, event.getX(), event.getY());
        return index >= 0 && mOnItemGestureListener != null
                && mOnItemGestureListener.onItemSingleTapUp(index, getItem(index));
    }

    @Override
    public boolean onLongPress(final MotionEvent event, final MapView mapView) {
        final int index = hitItem(mapView, event.getX(), event.getY());
        return index >= 0 && mOnItemGestureListener != null
                && mOnItemGestureListener.onItemLongPress(index, getItem(index));
    }
}
