// Stand-in for the Baidu map SDK class of this name (the map renderer can not run here).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view shown over the map at a position; the y offset only places the drawing.
 */
public class InfoWindow {

	private final View view;
	private final LatLng position;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
