// Stand-in for the Baidu map SDK class of this name (the map renderer can not run here).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
