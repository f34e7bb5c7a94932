// Stand-in for the map/location SDK (no registry serves it): receives the answers of MKSearch.
package com.baidu.mapapi.search;

public interface MKSearchListener {
    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
