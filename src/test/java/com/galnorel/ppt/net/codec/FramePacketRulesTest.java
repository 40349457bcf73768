package com.galnorel.ppt.net.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnorel.ppt.net.packet.MediaPacket;
import com.galnorel.ppt.net.packet.Packet;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.Deflater;

public class FramePacketRulesTest {
	static MediaPacket piece(byte[] image, int from, int to, int index, int count) {
		Deflater deflater = new Deflater();
		deflater.setInput(Arrays.copyOfRange(image, from, to));
		deflater.finish();
		MediaPacket p = new MediaPacket();
		p.length2 = deflater.deflate(p.frame);
		p.timestamp2 = 77;
		p.sequence = 3;
		p.flags = (short) index;
		p.kind = (short) count;
		return p;
	}

	@Test
	public void piecesArrivingOutOfOrderJoinIntoTheWholeImageOnlyWhenAllAreThere() {
		byte[] image = new byte[9000];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 31 % 251);
		}
		FrameAssembler frames = new FrameAssembler();
		assertFalse(frames.add(piece(image, 4000, 8000, 2, 3)));
		assertFalse(frames.add(piece(image, 8000, 9000, 3, 3)));
		assertTrue(frames.add(piece(image, 0, 4000, 1, 3)));
		assertArrayEquals(image, frames.getOutput());

		assertTrue(frames.add(piece(image, 0, 100, 1, 1)));
		assertArrayEquals(Arrays.copyOf(image, 100), frames.getOutput());
	}

	@Test
	public void parseWaitsForWholePacketsAndRejectsForeignBytes() {
		ByteBuffer reply = ByteBuffer.allocate(64);
		reply.putShort((short) 0x1001).putInt(20).putShort((short) 0).putShort((short) 2048).putInt(9).putInt(0)
				.putShort((short) 6);
		reply.flip();
		assertEquals(9, Packet.parse(reply.duplicate(), 12).status);
		assertEquals(9, Packet.parse(reply.duplicate(), 19).status);
		assertEquals(0, Packet.parse(reply.duplicate(), 20).status);

		ByteBuffer foreign = ByteBuffer.wrap(new byte[20]);
		assertEquals(1, Packet.parse(foreign, 20).status);
	}
}
