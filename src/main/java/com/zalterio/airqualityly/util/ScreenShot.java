/*
 * Draws the window's root view into a bitmap and writes it as a full-quality PNG; a write failure
 * is dropped.
 */
package com.zalterio.airqualityly.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the screen as Constant.FUL_FILE_PATH + name + ".png".
 */
public class ScreenShot {

	public static void shoot(Activity activity, String fileName) {
		View view = activity.getWindow().getDecorView();
		// Math.max keeps the size at least 1×1, because createBitmap rejects a zero size before
		// the view has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File(Constant.FILE_PATH).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(Constant.FUL_FILE_PATH + fileName + Constant.EX_FILE_PNG);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
		}
	}
}
