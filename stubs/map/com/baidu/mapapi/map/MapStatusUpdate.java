// Stand-in for the Baidu map SDK class of this name (the map renderer can not run here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of centre and/or zoom; a null part keeps the current value.
 */
public class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus apply(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				zoom != null ? zoom : status.zoom);
	}
}
