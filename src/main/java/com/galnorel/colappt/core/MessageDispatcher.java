/*
 * Handles network messages by code: it updates the PreloadManager singleton where the code needs
 * it, then calls onEvent(code, value) on each listener in registration order. The value is the
 * packet result for presentation and page codes, a status id for 2048, the slide for 105, and 0
 * otherwise. Codes 107, 108 and 110 only notify. Code 514 records auto-play without notifying, and
 * unknown codes are ignored. Most cases clear msg.obj after use.
 */
package com.galnorel.colappt.core;

import android.os.Message;

import com.galnorel.colappt.player.handler.LoaderHandler;
import com.galnorel.ppt.net.codec.Chunk;
import com.galnorel.ppt.net.packet.DataPacket;
import com.galnorel.ppt.net.packet.PagePacket;
import com.galnorel.ppt.net.packet.ResourcePacket;
import com.galnorel.ppt.net.packet.SessionPacket;
import com.galnorel.ppt.net.packet.ShortIdPacket;
import com.galnorel.ppt.net.packet.TimePacket;

import java.util.ArrayList;

public final class MessageDispatcher extends LoaderHandler {
	// array of event listeners
	private ArrayList<EventListener> listeners;

	public MessageDispatcher() {
		listeners = new ArrayList<EventListener>();
	}

	/**
	 * 添加一个处理器至内部监听队列。
	 */
	public final void removeListener(EventListener listener) {
		// ArrayList.remove drops the first equal entry and does nothing when the listener is
		// absent.
		listeners.remove(listener);
	}

	public final void addListener(EventListener listener) {
		if (listener == null) {
			return;
		} else {
			// Listeners are compared by identity, so one object is registered at most once; null
			// is never added.
			boolean exists = false;
			for (int i = 0; i < listeners.size(); i++) {
				if (listeners.get(i) == listener) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * 当有来自PPT网络的数据时，生成事件并通知本地订阅者。
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:

			PreloadManager.getInstance().updateServer(
					(SessionPacket) msg.obj);

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what, 0);
			}

			msg.obj = null;
			break;

		case 4:
			ResourcePacket presentations = (ResourcePacket) msg.obj;
			PreloadManager.getInstance().onPresentationsReceived(presentations);
			// 引发事件并通知外界
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						presentations.result);
			}
			msg.obj = null;
			break;
		case 107:
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}
			break;
		// Codes 8, 12, 14 and 16 are handled the same way: store the page info, then pass its result
		// code.
		case 8:
			PagePacket startPage = (PagePacket) msg.obj;
			// The page packet is handed to PreloadManager before any listener runs.
			PreloadManager.getInstance().setShowInfo(startPage);

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						startPage.result);
			}

			msg.obj = null;
			break;

		case 12:
			PagePacket nextPage = (PagePacket) msg.obj;
			PreloadManager.getInstance().setShowInfo(nextPage);
			
			for(int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what, nextPage.result);
			}
			
			msg.obj = null;
			break;

		case 14:
			PagePacket previousPage = (PagePacket) msg.obj;
			PreloadManager.getInstance().setShowInfo(previousPage);
			
			for(int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what, previousPage.result);
			}
			msg.obj = null;
			break;

		case 16:
			PagePacket gotoPage = (PagePacket) msg.obj;
			PreloadManager.getInstance().setShowInfo(gotoPage);

			for(int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what, gotoPage.result);
			}
			msg.obj = null;
			break;

		case 108:
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}
			break;
		case 110:
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}
			break;
		case 257:
			Chunk image = (Chunk) msg.obj;

			// The order is: save the chunk, request another missing slide, then notify listeners
			// with 0.
			PreloadManager.getInstance().saveSlideImage(image);
			PreloadManager.getInstance().preloadMissingSlide();

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}

			msg.obj = null;
			break;

		case 268:
			DataPacket titles = (DataPacket) msg.obj;

			PreloadManager.getInstance().onSlideTitlesReceived(titles);

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}
			msg.obj = null;
			break;

		case 2048:
			ShortIdPacket status = (ShortIdPacket) msg.obj;

			for (int i = 0; i < listeners.size(); i++) {
				// Status id 6 with a positive timestamp is reported as 112; every other status
				// passes its own id.
				if (6 == status.shortId) {
					if (status.timestamp > 0) {
						listeners.get(i).onEvent(msg.what,
								112);
					} else {
						listeners.get(i).onEvent(msg.what,
								status.shortId);
					}
				} else {
					listeners.get(i).onEvent(msg.what,
							status.shortId);
				}
			}

			msg.obj = null;
			break;

		case 105:
			Integer slide = (Integer) msg.obj;

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						slide);
			}

			break;
			
		case 266:
			
			TimePacket coming = (TimePacket) msg.obj; 
			// Marks the announced window and slide as preloading before listeners are told.
			PreloadManager.getInstance().markSlidePreloading(coming.windowId, coming.slide);

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onEvent(msg.what,
						0);
			}

			msg.obj = null;
			break;
			
		/// 记录是否自动播放。
		
		case 514:
			ShortIdPacket autoPlay = (ShortIdPacket) msg.obj;
			// A status id of 0 turns auto-play on and any other id turns it off. No listener is
			// notified.
			PreloadManager.getInstance().setAutoPlay(0 == autoPlay.shortId);
			
			break;
		default:

		}
	}
}
