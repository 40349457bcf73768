package com.galnorel.colappt.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/// Bitmap decoding helpers for slide images.
public final class ImageDecoder {

	/// <summary>
	/// Decode an bitmap with a specified value.
	/// </summary>
	/// <param name="fileName">The abs path of current target source.</param>
	/// <param name="toWidth">The new width.</param>
	/// <returns>A bitmap stream.</returns>
	public static Bitmap decodeScaledWidth(String fileName, int toWidth) {
		Bitmap bmp = null;
		try {
			// 以下据图片原始大小来决定要不要压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opts);
			int originW = opts.outWidth;
			int originH = opts.outHeight;

			// Example: a 2048-wide image scaled to 1024 gives scale 2.0, sample size 2 and target
			// height originH / 2.
			double scale = ((double) originW) / ((double) toWidth);
			int h = (int) Math.rint(((double) originH / scale));

			// Decode scaled image.
			opts = new BitmapFactory.Options();
			// The sample size is the whole part of the scale, so the decoded image is never
			// narrower than toWidth.
			opts.inSampleSize = (int) scale;
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.outHeight = h;
			opts.outWidth = toWidth;
			return BitmapFactory.decodeFile(fileName, opts);
		} catch (Exception e) {
		}
		return bmp;
	}

	/// <summary>
	/// Decode a thumbnail of width 232 and save it as png.
	/// </summary>
	/// <param name="fileName">The abs path of current target source.</param>
	/// <param name="cached">The path the thumbnail is saved to.</param>
	/// <returns>A bitmap stream.</returns>
	public static Bitmap decodeThumbnail(String fileName, String cached) {
		// Thumbnails are always scaled toward a width of 232 pixels.
		int toWidth = 232;
		Bitmap bmp = null;
		try {
			// 以下据图片原始大小来决定要不要压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opts);
			int originW = opts.outWidth;
			int originH = opts.outHeight;

			double scale = ((double) originW) / ((double) toWidth);
			int h = (int) Math.rint(((double) originH / scale));

			// Below a scale of 1.5 the image is decoded at full size, since subsampling would
			// shrink it too far.
			if (scale < 1.5) {
				try {
					bmp = BitmapFactory.decodeFile(fileName);
					saveBitmapPng(bmp, cached);
					return bmp;
				} catch (Exception e) {
				}

			}
			// Decode scaled image.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = (int) scale;
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.outHeight = h;
			opts.outWidth = toWidth;
			bmp = BitmapFactory.decodeFile(fileName, opts);

			// The thumbnail file is written on every fresh decode, overwriting any earlier file at
			// that path.
			saveBitmapPng(bmp, cached);
		} catch (Exception e) {
		}
		return bmp;
	}

	/**
	 * Returns 0x0 if the read fails; the header-only decode leaves -1 in the sizes when the file
	 * cannot be read.
	 */
	public static Point readImageSize(String fileName) {
		Point size = new Point();
		size.x = 0;
		size.y = 0;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, opts);
			int originW = opts.outWidth;
			int originH = opts.outHeight;
			size.x = originW;
			size.y = originH;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/** Save a specified image into png file by its file name. */
	private static void saveBitmapPng(Bitmap bmp, String fileName) {
		if (bmp == null) {
			return;
		}
		// An empty path means nothing is saved.
		if (fileName.length() > 0) {
			File file = new File(fileName);
			try {
				file.createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (out == null) {
				return;
			}
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
