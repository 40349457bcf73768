/*
 * Caches decoded slide bitmaps in memory, keyed by window id and slide as "gid_slide". loadBitmap
 * reads a slide PNG from the sdcard folder, decoding it either as a thumbnail or as a
 * screen-fitted image. It then stores the bitmap and sends the request's message code to its
 * handler. Slide 1 small thumbnails go to a per-window map that releaseAll keeps. Other small
 * images share a 20-entry map and large ones a 2-entry map. The fit offset is computed from the
 * first large image of a window and reused for its later slides.
 */
package com.galnorel.colappt.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.galnorel.colappt.gui.base.ApplicationEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/// Represents bitmap cache.
/// These cache works in pair. The small one is used collect a cache of images that are used
/// to display on thumbnail views. The large one is used to display in main player view.

public final class ImageCache {

	/// 缩略图缓存，与smallBitmaps区别在于，这个数据结构是不会释放数据的。
	/// 用此数据结构保存每个ppt的第一张缩略图，key为窗口ID。
	private HashMap firstPageThumbs;
	
	/// 小图Bitmap缓存，key为窗口ID+页码，最多20项。
	private LinkedHashMap smallBitmaps;
	
	/// Large size bitmaps, at most 2 entries.
	private LinkedHashMap largeBitmaps;
	
	/// Map of window id to fitted image offsets.
	private HashMap fittedOffsets;
	
	/// 用来响应图片读取事件的线程。
	private ImageLoadThread loader;
	
	public ImageCache() {
		firstPageThumbs = new HashMap();
		smallBitmaps = new LinkedHashMap();
		largeBitmaps = new LinkedHashMap();
		fittedOffsets = new HashMap();
		loader = new ImageLoadThread(this);
		loader.start();
	}
	/// Find cached Bitmap by specified window id, slide index and size.
	/** 在系统内部cache中查找指定的资源。
	 * @param gid - 窗口id，唯一标识。
	 * @param slide - 幻灯片序号。
	 * @param size - 图片规格，分为Small、Large两种。
	 * @return 符合条件的Bitmap或NULL。
	 */
	private Bitmap findCached(int gid, int slide, ImageSize size) {
		// Only the small and large maps are searched, not the slide 1 thumbnails. Both callers
		// hold this object's lock.
		Bitmap bmp = null;
		if (ImageSize.ImageSize_Small == size) {
			if (smallBitmaps.size() > 0) {
				String token = gid + "_" + slide;
				bmp = (Bitmap) smallBitmaps.get(token);
				if (null != bmp) {
					return bmp;
				}
			}
		} else {
			if (ImageSize.ImageSize_Large == size) {
				String token = gid + "_" + slide;
				bmp = (Bitmap) largeBitmaps.get(token);
				if (null != bmp) {
					return bmp;
				}
			}
		}
		return null;
	}
	/** Cache Bitmap into memory & notify the requester. */
	private synchronized void cacheBitmap(ImageRequest request, Bitmap bitmap) {
		if (request == null || bitmap == null) {
			return;
		}
		if (null != findCached(request.getWindowId(), request.getSlide(), request.getSize())) {
			return;
		}
		// Slide 1 is stored per window. A small request stores and notifies only when nothing is
		// stored yet for that window; any other size always overwrites and notifies.
		if (1 == request.getSlide()) {
			/// 处理第一页缩略图缓存。
			int windowId = request.getWindowId();
			ImageSize size = request.getSize();
			Bitmap cached = null;
			if (ImageSize.ImageSize_Small == size) {
				if (firstPageThumbs.size() > 0) {
					cached = (Bitmap) firstPageThumbs.get(new Integer(windowId));
				}
			}
			if (null == cached) {
				firstPageThumbs.put(new Integer(request.getWindowId()), bitmap);
				request.getHandler().obtainMessage(request.getMessageCode()).sendToTarget();
			}
		} else {
			/// 超过20项缓存，则删除最前面一条记录。
			try {
				// LinkedHashMap iterates in insertion order, so the first entry is the oldest put;
				// removing it keeps the map at 20 entries after the put below.
				if (smallBitmaps.size() >= 20) {
					Iterator it = smallBitmaps.entrySet().iterator();
					if (it.hasNext()) {
						Map.Entry entry = (Map.Entry)it.next();
						Object key = entry.getKey();
						Object value = entry.getValue();
						smallBitmaps.remove(key);
					}
				}
			} catch (Exception e) {
			}
			/// 缓存并通知请求方。
			String token = request.getWindowId() + "_" + request.getSlide();
			smallBitmaps.put(token, bitmap);
			request.getHandler().obtainMessage(request.getMessageCode()).sendToTarget();
		}
	}
	

	/** Recycles and drops all small and large cached bitmaps; the loader thread waits meanwhile. */
	public final synchronized void releaseAll() {
		Iterator it = smallBitmaps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			Bitmap b = (Bitmap) smallBitmaps.get(key);
			b.recycle();
			b = null;
		}
		it = largeBitmaps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			Bitmap b = (Bitmap) largeBitmaps.get(key);
			b.recycle();
			b = null;
		}
		// firstPageThumbs and fittedOffsets are not cleared, so first-page thumbnails and fit
		// offsets survive a release.
		smallBitmaps.clear();
		largeBitmaps.clear();
	}

	/// <summary>
	/// Load a single bitmap from request content. This method is called by the inner
	/// loader thread.
	/// </summary>
	public final void loadBitmap(ImageRequest request) {
		if (null == request) {
			return;
		}
		String fileName = "/sdcard/colappt/" + request.getWindowId() + "_"
				+ request.getSlide() + ".png";
		String filePathSmall = "/sdcard/colappt/" + request.getWindowId() + "_"
				+ request.getSlide() + "_small.png";
		Bitmap bmp = null;
		if (request.getSize() == ImageSize.ImageSize_Small) {
			// A saved _small.png is reused. Otherwise decodeThumbnail builds a 232-wide thumbnail
			// from the full page and saves it to that path.
			if (PageFiles.fileExists(filePathSmall)) {
				bmp = BitmapFactory.decodeFile(filePathSmall);
			} else {
				bmp = ImageDecoder.decodeThumbnail(fileName,
						filePathSmall);
			}
			if (bmp != null) {
				cacheBitmap(request, bmp);
			}
		} else {
			if (request.getSize() == ImageSize.ImageSize_Large) {
				if (PageFiles.fileExists(fileName)) {
					int toWidth = -1;
					int fitWidth = 0;
					Point offset = (Point) fittedOffsets.get(new Integer(request.getWindowId()));
					// Fits the image to the screen by the smaller ratio. On an 800x1280 screen
					// with a 1024x768 image, rw 0.78125 <= rh 1.67, so the width fills 800 and
					// fitHeight = 1280 - 600 = 680, giving offset (0, 340).
					if (offset == null) {
						Point size = ImageDecoder.readImageSize(fileName);
						// Negative dimensions mean the file could not be read, and the load ends
						// without a message to the requester.
						if (size == null || size.x < 0 || size.y < 0) {
							return;
						}
						int bw = ApplicationEx.getInstance()
								.getMetrics().widthPixels;
						int bh = ApplicationEx.getInstance()
								.getMetrics().heightPixels;
						float rw = ((float) bw) / ((float) size.x);
						float rh = ((float) bh) / ((float) size.y);
						if (rw <= rh) {
							fitWidth = bw;
							int fitHeight = (int) (((float) bh) - (((float) size.y) * rw));
							offset = new Point(0, fitHeight / 2);
						} else {
							toWidth = (int) (((float) bw) - (((float) size.x) * rh));
							fitWidth = (int) (((float) size.x) * rh);
							offset = new Point(toWidth / 2, 0);
						}
						fittedOffsets.put(new Integer(request.getWindowId()), offset);
					} else {
						// Rebuilds the width from the cached offset: an x of 0 means full screen
						// width, otherwise the screen width less both side margins.
						if (offset.x == 0) {
							fitWidth = ApplicationEx.getInstance()
									.getMetrics().widthPixels;
						} else {
							fitWidth = ApplicationEx.getInstance()
									.getMetrics().widthPixels - (offset.x * 2);
						}
					}
					bmp = ImageDecoder.decodeScaledWidth(fileName,
							fitWidth);
					// Decoding runs outside the lock. The check is repeated under the lock so a
					// second load of the same slide neither replaces the cached bitmap nor sends a
					// second message.
					synchronized (this) {
						if (bmp != null && null == findCached(request.getWindowId(), request.getSlide(), request.getSize())) {
							/// 超过2项缓存，则删除最前面一条记录。
							if (largeBitmaps.size() >= 2) {
								Iterator it = largeBitmaps.entrySet().iterator();
								if (it.hasNext()) {
									Map.Entry entry = (Map.Entry) it.next();
									Object key = entry.getKey();
									Object value = entry.getValue();
									largeBitmaps.remove(key);
								}
							}
							String token = request.getWindowId() + "_" + request.getSlide();
							largeBitmaps.put(token, bmp);
							request.getHandler().obtainMessage(request.getMessageCode()).sendToTarget();
						}
					}
				}
			}
		}
	}
}
