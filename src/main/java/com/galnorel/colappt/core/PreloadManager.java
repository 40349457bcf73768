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

	private AppSettings settings = new AppSettings();
	private ComponentHolder components = null;

	private ProtocolClient protocol = null;
	private MessageDispatcher dispatcher = null;
	private CommandThread commandThread = null;
	private EngineBase engine = null;
	private short sendMode = 2;

	private ArrayList<MediaInfo> servers = new ArrayList<MediaInfo>();
	private int currentServer = -1;
	private ArrayList<PlaylistItem> presentations = new ArrayList<PlaylistItem>();
	private int currentPresentation = -1;

	private ItemInfo showInfo = null;
	private boolean autoPlay = true;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized PreloadManager getInstance() {
		if (instance == null) {
			instance = new PreloadManager();
		}
		return instance;
	}

	/** Creates the protocol client, the dispatcher all replies go to and the command thread once. */
	public final void initEngines() {
		// Guarded by protocol, so a second call keeps the dispatcher and starts no second command
		// thread. Until this has run, dispatcher is null and the listener methods cannot be used.
		if (protocol != null) {
			return;
		}
		protocol = new ProtocolClient();
		dispatcher = new MessageDispatcher();
		commandThread = new CommandThread(this);
		commandThread.start();
	}

	public final void loadSettings(Context context) {
		settings.load(context);
	}

	public final AppSettings getSettings() {
		return settings;
	}

	public final synchronized ComponentHolder getComponents() {
		if (components == null) {
			components = new ComponentHolder();
		}
		return components;
	}

	public final void addEventListener(EventListener listener) {
		dispatcher.addListener(listener);
	}

	public final void removeEventListener(EventListener listener) {
		dispatcher.removeListener(listener);
	}

	public final short getSendMode() {
		return sendMode;
	}

	public final void setSendMode(short mode) {
		sendMode = mode;
	}

	/** Type 2 opens the Wi-Fi engine on the phone's address msg, type 3 the Bluetooth engine; both then query for PCs. */
	public final void openSession(short type, String msg) {
		// engine is replaced even when create returns null. In that case no query is sent, and the
		// methods that test engine skip their sends.
		engine = protocol.create(type, msg, dispatcher);
		if (engine != null) {
			protocol.queryInfo(engine, dispatcher);
		}
	}

	public final ArrayList<MediaInfo> getServers() {
		return servers;
	}

	public final void releaseServers() {
		// A new list instead of clear(), so a list handed out earlier by getServers keeps its
		// contents.
		servers = new ArrayList<MediaInfo>();
		currentServer = -1;
	}

	/** Sends the discovery to the typed address. */
	public final void searchServerAt(String address) {
		releaseServers();
		if (engine != null) {
			protocol.sendAddress(engine, dispatcher, address);
		}
	}

	public final void clearServerSelection() {
		currentServer = -1;
	}

	/** Reply 2: adds the PC, or refreshes it keeping the access code typed for it. */
	public final void updateServer(SessionPacket packet) {
		// The session id (status) is the key: a reply with a known id overwrites that entry in
		// place, so a PC never gets a second row.
		MediaInfo info = new MediaInfo();
		info.setTitle(packet.name);
		info.setArtist(packet.data);
		info.setFavorite(packet.flags != 0);
		info.setDuration(packet.status);
		for (int i = 0; i < servers.size(); i++) {
			MediaInfo old = servers.get(i);
			if (old.getDuration() == packet.status) {
				old.copyFrom(info);
				return;
			}
		}
		servers.add(info);
	}

	public final void setCurrentServer(int index) {
		currentServer = index;
	}

	public final MediaInfo getCurrentServer() {
		// Any out-of-range index, including -1 after a release, gives null.
		if (currentServer < 0 || currentServer >= servers.size()) {
			return null;
		}
		return servers.get(currentServer);
	}

	public final void setAccessCode(String code) {
		if (getCurrentServer() != null) {
			getCurrentServer().setRemark(code);
		}
	}

	private int sessionId() {
		// 0 stands for no chosen PC.
		return getCurrentServer() == null ? 0 : getCurrentServer().getDuration();
	}

	/** Asks the current PC for its open presentations, with its access code. */
	public final void requestPresentations() {
		// The list and selection are reset before asking, so getPresentations is empty until reply
		// 4 arrives.
		presentations = new ArrayList<PlaylistItem>();
		currentPresentation = -1;
		if (engine != null && getCurrentServer() != null) {
			protocol.requestPresentations(engine, dispatcher, sessionId(), getCurrentServer().getRemark(), "");
		}
	}

	public final void clearPresentationSelection() {
		currentPresentation = -1;
	}

	/** Reply 4 with result 0: the names, one a line, and a slide count for each. */
	public final void onPresentationsReceived(ResourcePacket packet) {
		// A non-zero result leaves the current list as it is.
		if (packet.result != 0) {
			return;
		}
		ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();
		String[] names = lines(packet.names);
		for (int i = 0; names != null && i < names.length; i++) {
			PlaylistItem item = new PlaylistItem();
			item.setTitle(names[i]);
			if (packet.slideCounts != null && i < packet.slideCounts.length) {
				// Only the low eight bits are kept, so a count reads 0 to 255; -56 gives 200.
				// Names beyond the counts array keep the item's default count.
				item.setCount(packet.slideCounts[i] & 0xFF);
			}
			list.add(item);
		}
		presentations = list;
	}

	public final ArrayList<PlaylistItem> getPresentations() {
		return presentations;
	}

	public final void setCurrentPresentation(int index) {
		currentPresentation = index;
		preloadMissingSlide();
	}

	public final PlaylistItem getCurrentPresentation() {
		if (currentPresentation < 0 || currentPresentation >= presentations.size()) {
			return null;
		}
		return presentations.get(currentPresentation);
	}

	private PlaylistItem findPresentation(int hash) {
		for (int i = 0; i < presentations.size(); i++) {
			// Matched against window ids from replies; the first match wins.
			if (presentations.get(i).getHash() == hash) {
				return presentations.get(i);
			}
		}
		return null;
	}

	/** Asks for the slide titles of every listed presentation. */
	public final void requestSlideTitles() {
		for (int i = 0; engine != null && i < presentations.size(); i++) {
			protocol.requestSlideTitles(engine, dispatcher, sessionId(), presentations.get(i).getTitle());
		}
	}

	/** Reply 268: the window id, the body its slide titles, one a line. */
	public final void onSlideTitlesReceived(DataPacket packet) {
		PlaylistItem item = findPresentation(packet.windowId);
		if (item == null || packet.body == null) {
			return;
		}
		// Titles are replaced rather than appended, so a repeated reply adds no duplicates.
		item.getTags().clear();
		String[] names = lines(packet.body);
		for (int i = 0; names != null && i < names.length; i++) {
			item.addTag(names[i]);
		}
	}

	/** GBK text, one entry a line; null when empty or undecodable. */
	private static String[] lines(byte[] gbk) {
		try {
			// A JVM without the gbk charset gives null, which callers treat as no entries.
			return TextUtil.splitText(new String(gbk, "gbk"), "\n");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private String currentTitle() {
		return getCurrentPresentation() == null ? "" : getCurrentPresentation().getTitle();
	}

	/** Starts the show from the first slide. */
	public final void startFromFirstSlide() {
		protocol.startShow(engine, dispatcher, sessionId(), currentTitle(), 0);
	}

	/** Starts the show from the current slide. */
	public final void startFromCurrentSlide() {
		protocol.startShow(engine, dispatcher, sessionId(), currentTitle(), 1);
	}

	/** Next slide. */
	public final void nextSlide() {
		protocol.nextSlide(engine, dispatcher, sessionId());
	}

	/** Previous slide. */
	public final void previousSlide() {
		protocol.previousSlide(engine, dispatcher, sessionId());
	}

	/** Jumps to the 1-based slide. */
	public final void gotoSlide(int slide) {
		// Narrowed to short: 32768 wraps to -32768.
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
		// getShowInfo stays null until the first successful page reply.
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

	public final boolean isAutoPlay() {
		return autoPlay;
	}

	/** Queues the first slide of the current presentation that is not loaded yet. */
	public final void preloadMissingSlide() {
		PlaylistItem item = getCurrentPresentation();
		// Only one slide is queued per call. A result of 0 or below queues nothing.
		if (item == null || item.getState() == PreloadState.preloaded) {
			return;
		}
		int slide = item.findFirstMissing();
		if (slide > 0) {
			commandThread.enqueue(new PageRequest(item.getTitle(), slide, sessionId()));
		}
	}

	/** Runs on the command thread: asks the PC for one slide image. */
	final void requestSlideImage(PageRequest request) {
		// The slide is sent as a byte, so slides past 127 wrap: 130 sends -126. The session is the
		// request's, not the current PC's.
		protocol.requestSlideImage(engine, dispatcher, request.getSessionId(), (byte) 0,
				(byte) request.getSlide(), request.getTitle());
	}

	/** Reply 257: an assembled slide image. */
	public final void saveSlideImage(Chunk chunk) {
		getComponents().getUploader().upload(chunk);
	}

	/** Reply 266: the PC is sending this slide of the window. */
	public final void markSlidePreloading(int windowId, short slide) {
		PlaylistItem item = findPresentation(windowId);
		// Only unload moves to preloading; any other state is left alone.
		if (item != null && item.getState() == PreloadState.unload) {
			item.setState(PreloadState.preloading);
		}
	}

	public final void markSlideLoaded(int windowId, int slide) {
		PlaylistItem item = findPresentation(windowId);
		if (item != null) {
			item.markLoaded(slide);
		}
	}

	/** The slide's image is on disk: listeners get event 105 on the main thread. */
	public final void onSlideImageSaved(int slide) {
		// The slide is boxed as the message's obj. sendToTarget posts to the dispatcher's looper,
		// so listeners do not run on the writer thread.
		dispatcher.obtainMessage(105, slide).sendToTarget();
	}
}
