/*
 * Opens the URL's stream, decodes it with BitmapFactory and turns a null result into an
 * IOException, so the caller gets either a Bitmap or an exception.
 */
package com.rallevio.animelinks.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images. Call it off the main thread.
 */
public class ImageHelper {

	/**
	 * A download or decoding that fails throws, so the caller never caches a missing image.
	 */
	public static Bitmap getImageByUrl(String url) throws IOException {
		InputStream input = new URL(url).openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			if (bitmap == null) {
				throw new IOException("Can not decode " + url);
			}
			return bitmap;
		} finally {
			// This sits in finally, so the stream closes after a decoded image, a null decode or
			// an error while reading.
			input.close();
		}
	}
}
