// Stand-in for the map/location SDK (no registry serves it): told which of a pop-up's bitmaps was
// tapped (0 = leftmost).
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
