/*
 * Loads bitmaps by preferring a file in Global.getStoragePath(), then a drawable that matches the
 * file name, then the given resource id. Both loaders retry with that resource id if decoding
 * returns null. decodeAndClose closes every stream they open.
 */
package com.aldadex.petbook.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

	/**
	 * The first pass decodes only the bounds, to find the size. The second pass decodes the pixels
	 * with a sample size chosen from that size.
	 */
	public static Bitmap createImage(String filename, int resourceId, int height, Global appState) {
		BitmapFactory.Options options;
		Bitmap bm;
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		File mapFile = new File(appState.getStoragePath(), filename);
		System.out.println("MapFile: " + mapFile.getAbsolutePath() + ", exists: " + mapFile.exists());
		int drawableResourceId = appState.getResourceIDFromFile(filename);

		if (mapFile.exists()) {
			BitmapFactory.decodeFile(mapFile.getAbsolutePath(), options);
		} else {
			if (drawableResourceId != 0) {
				BitmapFactory.decodeResource(appState.getResources(), drawableResourceId, options);
			} else {
				BitmapFactory.decodeResource(appState.getResources(), resourceId, options);
			}
		}

		int scale = 1;
		// The sample size is only ever 1 or 2. If either side is larger than height, the image
		// decodes at half size in each dimension.
		if (options.outHeight > height || options.outWidth > height) {
			scale++;
		}

		options = new BitmapFactory.Options();
		options.inPurgeable = true;

		options.inSampleSize = scale;

		InputStream is = null;
		if (mapFile.exists()) {
			try {
				is = new FileInputStream(mapFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (drawableResourceId != 0) {
					is = appState.getResources().openRawResource(drawableResourceId);
				} else {
					is = appState.getResources().openRawResource(resourceId);
				}
			}

			catch (Exception e) {
				if (drawableResourceId != 0) {
					is = appState.getResources().openRawResource(drawableResourceId);
				} else {
					is = appState.getResources().openRawResource(resourceId);
				}
			}

		} else {
			if (drawableResourceId != 0) {
				is = appState.getResources().openRawResource(drawableResourceId);
			} else {
				is = appState.getResources().openRawResource(resourceId);
			}
		}

		bm = decodeAndClose(is, options);

		// A null bitmap, such as from an undecodable file, is replaced by the image from
		// resourceId.
		if(bm == null) {
			bm = decodeAndClose(appState.getResources().openRawResource(resourceId), options);
		}

		return bm;

	}

	public static Bitmap createImageWithSize(String filename, int resourceId, int height, int width, Global appState) throws IOException {
		Bitmap bm;
		File mapFile = new File(appState.getStoragePath(), filename);
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;

		ops.outHeight = height;
		ops.outWidth = width;

		InputStream is;

		if (mapFile.exists()) {
			is = new FileInputStream(mapFile);
		} else {
			is = appState.getResources().openRawResource(resourceId);
		}

		bm = decodeAndClose(is, ops);

		if(bm == null) {

			bm = decodeAndClose(appState.getResources().openRawResource(resourceId), ops);

		} 

		// Each side is capped at the decoded bitmap's size, so the image is never enlarged, and
		// the aspect ratio is not kept. Example: a decoded 800x600 image with width 1000 and
		// height 300 requested becomes 800x300.
		return Bitmap.createScaledBitmap(bm, (width > bm.getWidth() ? bm.getWidth(): width), ((height > bm.getHeight() ? bm.getHeight(): height)), false);
	}

	/**
	 * Decodes the stream and closes it, whether or not the decode succeeds.
	 */
	private static Bitmap decodeAndClose(InputStream is, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
