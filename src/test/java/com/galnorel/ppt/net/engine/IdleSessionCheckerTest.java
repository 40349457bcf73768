/*
 * Checks idle handling of NetEngine sessions against a PcStandIn on the loopback. A ProtocolClient
 * creates the engine and queries the PC, and the handler keeps a copy of every message. The test
 * then ages the TCP session. At 1 s quiet the checker keeps it, and the PC's answer refreshes
 * lastActiveTime. At 31 s quiet it is removed and a 2048 message with shortId 5 is posted. Last, a
 * new query opens another TCP session, which must go away when the PC stops.
 */
package com.galnorel.ppt.net.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnorel.colappt.App;
import com.galnorel.ppt.net.packet.ShortIdPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pcstub.PcStandIn;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdleSessionCheckerTest {
	@Test
	public void tcpSessionGetsHeartbeatsAndIsDroppedAfterThirtySecondsOfSilence() throws Exception {
		System.setProperty("colappt.broadcast", "127.0.0.1");
		PcStandIn pc = App.pc("", "周会", "开场\n");
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		ProtocolClient client = new ProtocolClient();
		NetEngine engine = (NetEngine) client.create((short) 2, "127.0.0.1", handler);
		client.queryInfo(engine, handler);
		App.waitFor(5, () -> got.stream().anyMatch(m -> m.what == 2));
		// The TCP session is the one in state 2. get() throws if none has reached that state.
		Session tcp = engine.sessions.values().stream().filter(s -> s.state == 2).findFirst().get();

		// At one second quiet the checker must keep the session and prompt the PC. The PC's 769
		// request and answer then push lastActiveTime past the mark.
		long marked = tcp.lastActiveTime = System.currentTimeMillis() - 1000;
		new IdleSessionChecker(engine).run();
		// the PC's answer to the heartbeat is read
		App.waitFor(5, () -> pc.requests.contains(769) && tcp.lastActiveTime > marked);
		assertTrue(engine.sessions.containsValue(tcp));

		tcp.lastActiveTime = System.currentTimeMillis() - 31000;
		new IdleSessionChecker(engine).run();
		assertFalse(engine.sessions.containsValue(tcp));
		App.waitFor(5, () -> got.stream().anyMatch(m -> m.what == 2048 && ((ShortIdPacket) m.obj).shortId == 5));
		// One session remains after the drop, so only the aged TCP session was removed.
		assertEquals(1, engine.sessions.size());

		// a PC that closes its connection is dropped at once
		long asked = pc.requests.stream().filter(r -> r == 1).count();
		client.queryInfo(engine, handler);
		// asked over UDP, then over the new TCP connection
		App.waitFor(5, () -> engine.sessions.size() == 2 && pc.requests.stream().filter(r -> r == 1).count() == asked + 2);
		// Stopping the PC closes its end, and the engine must drop that session without another
		// checker run.
		pc.stop();
		App.waitFor(5, () -> engine.sessions.size() == 1);
	}
}
