// Stand-in for the map/location SDK (no registry serves it): a search result type named by
// MKSearchListener. The stand-in search runs no such search, so none is ever made.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
