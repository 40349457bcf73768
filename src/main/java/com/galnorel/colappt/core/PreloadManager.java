package com.galnorel.colappt.core;

import android.content.Context;

import com.galnorel.colappt.player.model.ItemInfo;
import com.galnorel.colappt.player.model.MediaInfo;
import com.galnorel.colappt.player.model.PlaylistItem;
import com.galnorel.colappt.player.model.PreloadState;
import com.galnorel.colappt.util.TextUtil;
import com.galnorel.ppt.net.codec.Chunk;
import com.galnorel.ppt.net.engine.EngineBase;
import com.galnorel.ppt.net.engine.ProtocolClient;
import com.galnorel.ppt.net.packet.DataPacket;
import com.galnorel.ppt.net.packet.PagePacket;
import com.galnorel.ppt.net.packet.ResourcePacket;
import com.galnorel.ppt.net.packet.SessionPacket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 应用的核心单例：持有网络引擎、找到的PC、演示文稿列表、当前放映与设置。
 * A PC is a MediaInfo (duration holds its session id, favorite its protection, remark its
 * access code); a presentation is a PlaylistItem whose hash is its window id.
 */
public final class PreloadManager {
	private static PreloadManager instance = null;

	private AppSettings loader = new AppSettings();
	private ComponentHolder sessionManager = null;

	private ProtocolClient protocol = null;
	private MessageDispatcher dispatcher = null;
	private CommandThread commandThread = null;
	private EngineBase engine = null;
	private short sendMode = 2;

	/** MediaInfo */
	private ArrayList presentations = new ArrayList();
	private int currentPresentation = -1;
	/** PlaylistItem */
	private ArrayList slides = new ArrayList();
	private int currentSlide = -1;

	private ItemInfo showInfo = null;
	private boolean autoPlay = true;

	public static synchronized PreloadManager getInstance() {
		if (instance == null) {
			instance = new PreloadManager();
		}
		return instance;
	}

	/** Creates the protocol client, the dispatcher all replies go to and the command thread once. */
	public final void initEngines() {
		if (protocol != null) {
			return;
		}
		protocol = new ProtocolClient();
		dispatcher = new MessageDispatcher();
		commandThread = new CommandThread(this);
		commandThread.start();
	}

	public final void initLoader(Context context) {
		loader.load(context);
	}

	public final AppSettings getLoader() {
		return loader;
	}

	public final synchronized ComponentHolder getSessionManager() {
		if (sessionManager == null) {
			sessionManager = new ComponentHolder();
		}
		return sessionManager;
	}

	public final void addEventListener(EventListener listener) {
		dispatcher.addListener(listener);
	}

	public final void removeEventListener(EventListener listener) {
		dispatcher.removeListener(listener);
	}

	public final void onSlideDataReceived(EventListener listener) {
		addEventListener(listener);
	}

	public final short getSendMode() {
		return sendMode;
	}

	public final void setSendMode(short mode) {
		sendMode = mode;
	}

	/** Type 2 opens the Wi-Fi engine on the phone's address msg, type 3 the Bluetooth engine; both then query for PCs. */
	public final void openSession(short type, String msg) {
		engine = protocol.create(type, msg, dispatcher);
		if (engine != null) {
			protocol.queryInfo(engine, dispatcher);
		}
	}

	public final ArrayList getPresentations() {
		return presentations;
	}

	public final void releasePresentations() {
		presentations = new ArrayList();
		currentPresentation = -1;
	}

	/** Sends the discovery to the typed address. */
	public final void resetPresentations(String address) {
		releasePresentations();
		if (engine != null) {
			protocol.sendAddress(engine, dispatcher, address);
		}
	}

	public final void clearPresentationSelection() {
		currentPresentation = -1;
	}

	/** Reply 2: adds the PC, or refreshes it keeping the access code typed for it. */
	public final void updatePresentation(SessionPacket packet) {
		MediaInfo info = new MediaInfo();
		info.setTitle(packet.name);
		info.setArtist(packet.data);
		info.setFavorite(packet.flags != 0);
		info.setDuration(packet.status);
		for (int i = 0; i < presentations.size(); i++) {
			MediaInfo old = (MediaInfo) presentations.get(i);
			if (old.getDuration() == packet.status) {
				old.copyFrom(info);
				return;
			}
		}
		presentations.add(info);
	}

	public final void setCurrentPresentation(int index) {
		currentPresentation = index;
	}

	public final MediaInfo getCurrentPresentation() {
		if (currentPresentation < 0 || currentPresentation >= presentations.size()) {
			return null;
		}
		return (MediaInfo) presentations.get(currentPresentation);
	}

	public final void setToken(String token) {
		if (getCurrentPresentation() != null) {
			getCurrentPresentation().setRemark(token);
		}
	}

	private int sessionId() {
		return getCurrentPresentation() == null ? 0 : getCurrentPresentation().getDuration();
	}

	/** Asks the current PC for its open presentations, with its access code. */
	public final void resetSlides() {
		slides = new ArrayList();
		currentSlide = -1;
		if (engine != null && getCurrentPresentation() != null) {
			protocol.requestPresentations(engine, dispatcher, sessionId(), getCurrentPresentation().getRemark(), "");
		}
	}

	public final void clearSlideSelection() {
		currentSlide = -1;
	}

	/** Reply 4 with result 0: the names, one a line, and a slide count for each. */
	public final void onContentReceived(ResourcePacket packet) {
		if (packet.result != 0) {
			return;
		}
		ArrayList list = new ArrayList();
		String[] names = lines(packet.names);
		for (int i = 0; names != null && i < names.length; i++) {
			PlaylistItem item = new PlaylistItem();
			item.setTitle(names[i]);
			if (packet.slideCounts != null && i < packet.slideCounts.length) {
				item.setCount(packet.slideCounts[i] & 0xFF);
			}
			list.add(item);
		}
		slides = list;
	}

	public final ArrayList getSlides() {
		return slides;
	}

	public final void setCurrentSlide(int index) {
		currentSlide = index;
		preloadCurrentSlide();
	}

	public final PlaylistItem getCurrentSlide() {
		if (currentSlide < 0 || currentSlide >= slides.size()) {
			return null;
		}
		return (PlaylistItem) slides.get(currentSlide);
	}

	private PlaylistItem findSlide(int hash) {
		for (int i = 0; i < slides.size(); i++) {
			if (((PlaylistItem) slides.get(i)).getHash() == hash) {
				return (PlaylistItem) slides.get(i);
			}
		}
		return null;
	}

	/** Asks for the slide titles of every listed presentation. */
	public final void subscribeSlides() {
		for (int i = 0; engine != null && i < slides.size(); i++) {
			protocol.requestSlideTitles(engine, dispatcher, sessionId(), ((PlaylistItem) slides.get(i)).getTitle());
		}
	}

	/** Reply 268: the window id, the body its slide titles, one a line. */
	public final void onSlideDataReceived(DataPacket packet) {
		PlaylistItem item = findSlide(packet.windowId);
		if (item == null || packet.body == null) {
			return;
		}
		item.getTags().clear();
		String[] names = lines(packet.body);
		for (int i = 0; names != null && i < names.length; i++) {
			item.addTag(names[i]);
		}
	}

	/** GBK text, one entry a line; null when empty or undecodable. */
	private static String[] lines(byte[] gbk) {
		try {
			return TextUtil.splitText(new String(gbk, "gbk"), "\n");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private String currentTitle() {
		return getCurrentSlide() == null ? "" : getCurrentSlide().getTitle();
	}

	/** Starts the show from the first slide. */
	public final void startPlayback() {
		protocol.startShow(engine, dispatcher, sessionId(), currentTitle(), 0);
	}

	/** Starts the show from the current slide. */
	public final void startAutoPlay() {
		protocol.startShow(engine, dispatcher, sessionId(), currentTitle(), 1);
	}

	/** Next slide. */
	public final void resumePresentation() {
		protocol.nextSlide(engine, dispatcher, sessionId());
	}

	/** Previous slide. */
	public final void pausePresentation() {
		protocol.previousSlide(engine, dispatcher, sessionId());
	}

	/** Jumps to the 1-based slide. */
	public final void sendCommand(int slide) {
		protocol.gotoSlide(engine, dispatcher, sessionId(), (short) slide);
	}

	public final void stopPlayback() {
		protocol.stopPlayback(engine, dispatcher, sessionId());
	}

	public final void stopPresentation() {
		if (engine != null) {
			protocol.stopPresentation(engine, dispatcher, sessionId());
		}
	}

	/** Result 0 carries the page info; other results keep the last info. */
	public final void setShowInfo(PagePacket packet) {
		if (packet.result != 0) {
			return;
		}
		ItemInfo info = new ItemInfo();
		info.setIndex(packet.slide);
		info.setSize(packet.slideCount);
		info.setName(packet.title);
		info.setPath(packet.body);
		showInfo = info;
	}

	public final ItemInfo getShowInfo() {
		return showInfo;
	}

	public final void setAutoPlay(boolean value) {
		autoPlay = value;
	}

	public final boolean matchesDefaultContent() {
		return autoPlay;
	}

	/** Queues the first slide of the current presentation that is not loaded yet. */
	public final void preloadCurrentSlide() {
		PlaylistItem item = getCurrentSlide();
		if (item == null || item.getState() == PreloadState.preloaded) {
			return;
		}
		int slide = item.findFirstMissing();
		if (slide > 0) {
			commandThread.enqueue(new PageRequest(item.getTitle(), slide, sessionId()));
		}
	}

	/** Runs on the command thread: asks the PC for one slide image. */
	final void preload0(PageRequest request) {
		protocol.requestSlideImage(engine, dispatcher, request.getSessionId(), (byte) 0,
				(byte) request.getSlide(), request.getTitle());
	}

	/** Reply 257: an assembled slide image. */
	public final void forwardSessionEvent(Chunk chunk) {
		getSessionManager().getUploader().upload(chunk);
	}

	/** Reply 266: the PC is sending this slide of the window. */
	public final void assignSlideId(int windowId, short slide) {
		PlaylistItem item = findSlide(windowId);
		if (item != null && item.getState() == PreloadState.unload) {
			item.setState(PreloadState.preloading);
		}
	}

	public final void updateSlideId(int windowId, int slide) {
		PlaylistItem item = findSlide(windowId);
		if (item != null) {
			item.markLoaded(slide);
		}
	}

	/** The slide's image is on disk: listeners get event 105 on the main thread. */
	public final void onPlaybackEnded(int slide) {
		dispatcher.obtainMessage(105, slide).sendToTarget();
	}
}
