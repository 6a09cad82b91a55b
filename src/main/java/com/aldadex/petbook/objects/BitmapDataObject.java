/*
 * Wraps an Android Bitmap so it can go through Java serialization: the image is written as PNG
 * bytes and rebuilt from them on read.
 */
package com.aldadex.petbook.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapDataObject implements Serializable {

	private static final long serialVersionUID = 111696345129311948L;

	private Bitmap bm;

	public BitmapDataObject(Bitmap bm) {
		this.bm = bm;
	}

	public Bitmap getBitmap() {
		return bm;
	}

	/**
	 * Writes the raw PNG bytes with no length in front, so readObject has to read until the end of
	 * this object's data.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, baos);
		byte[] bitmapdata = baos.toByteArray();
		out.write(bitmapdata, 0, bitmapdata.length);
	}

	private void readObject(ObjectInputStream in) {
		int b;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1, which marks the end of the bytes
			// written above.
			while ((b = in.read()) != -1) {
				baos.write(b);
			}

			byte[] byteStream = baos.toByteArray();
			System.out.println("BM: " + byteStream.length);
			// Empty data or a read error leaves bm null.
			if (byteStream.length > 0) {
				bm = BitmapFactory.decodeByteArray(byteStream, 0,
						byteStream.length);
			} else {
				bm = null;
			}
		} catch (IOException e) {
			bm = null;
			e.printStackTrace();
		}
	}
}
