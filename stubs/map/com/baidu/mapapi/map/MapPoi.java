// Stand-in for the Baidu map SDK class of this name (the map renderer can not run here).
package com.baidu.mapapi.map;

/**
 * A point of interest tapped on the map; the drawn map has none here.
 */
public class MapPoi {
}
