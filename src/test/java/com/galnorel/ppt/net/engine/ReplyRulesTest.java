/*
 * Feeds hand-made replies into EngineBase.dispatcher and idles the main looper after each one, so
 * their effects are visible at once. The listener logs code, value and the server count at call
 * time, which shows the manager is already updated when listeners hear of a reply. The session
 * part checks one server per session number, where a repeated session replaces the entry and takes
 * the access code. The page part checks that a result-0 reply sets the show's index and size, and
 * a result-8 reply leaves the index alone.
 */
package com.galnorel.ppt.net.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.player.model.MediaInfo;
import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.PagePacket;
import com.galnorel.ppt.net.packet.SessionPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {
	/**
	 * A session reply with flags 1, a fixed address and the given name. The session number goes in
	 * status.
	 */
	static SessionPacket pc(String name, int session) {
		SessionPacket p = (SessionPacket) Packet.create((short) 2);
		p.name = name.getBytes();
		p.data = "127.0.0.9".getBytes();
		p.flags = 1;
		p.status = session;
		return p;
	}

	/**
	 * A page reply with a slide count of 9; the tests vary the result and the slide.
	 */
	static PagePacket page(int result, int slide) {
		PagePacket p = (PagePacket) Packet.create((short) 8);
		p.result = (short) result;
		p.slide = (short) slide;
		p.slideCount = 9;
		p.title = "t".getBytes();
		return p;
	}

	static void deliver(Packet packet) {
		EngineBase.dispatcher.deliver(packet);
		// Idling runs the handler work the delivery posted, so checks can follow at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void repliesUpdateTheManagerBeforeTellingListeners() {
		PreloadManager manager = PreloadManager.getInstance();
		manager.initEngines();
		List<String> heard = new ArrayList<String>();
		manager.addEventListener((code, value) -> heard.add(code + ":" + value + ":" + manager.getServers().size()));
		manager.openSession((short) 3, "");

		deliver(pc("PC-A", 42));
		manager.setCurrentServer(0);
		manager.setAccessCode("1234");
		// PC-B uses PC-A's session 42, so it replaces that entry and takes the code set after
		// choosing server 0. PC-C's session 43 adds a second entry.
		deliver(pc("PC-B", 42));
		deliver(pc("PC-C", 43));
		assertEquals(2, manager.getServers().size());
		MediaInfo first = manager.getServers().get(0);
		assertEquals("PC-B", first.getTitle());
		assertEquals("1234", first.getRemark());
		// Each entry is code:value:servers, so listeners already see 1, 1 and then 2 servers.
		assertEquals("[2:0:1, 2:0:1, 2:0:2]", heard.toString());

		heard.clear();
		manager.startFromFirstSlide();
		deliver(page(0, 4));
		deliver(page(8, 0));
		// Index 4 and size 9 come from the result-0 reply. The result-8 reply with slide 0 leaves
		// the index at 4, though listeners still hear it with value 8.
		assertEquals(4, manager.getShowInfo().getIndex());
		assertEquals(9, manager.getShowInfo().getSize());
		assertEquals("[8:0:2, 8:8:2]", heard.toString());
	}
}
