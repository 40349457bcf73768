/*
 * Tests the packet codec with hand-built bytes. piece() deflates a slice of an image into a
 * MediaPacket, and FrameAssembler must join such pieces into the whole image. parse() puts an
 * 18-byte header in front of a body so Packet.parse can read it. The cases are out-of-order
 * pieces, a cut piece, length fields at or above 128, and the statuses for too-short and foreign
 * input.
 */
package com.galnorel.ppt.net.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnorel.ppt.net.packet.MediaPacket;
import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.ParseResult;
import com.galnorel.ppt.net.packet.ResourcePacket;
import com.galnorel.ppt.net.packet.SessionPacket;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.Deflater;

public class FramePacketRulesTest {
	/**
	 * Deflates image[from, to) into p.frame and stores the compressed size as dataLength. index
	 * counts from 1 and count is the total, both kept as shorts. Every piece gets window 77 and
	 * sequence 3, so in these tests they all belong to one frame.
	 */
	static MediaPacket piece(byte[] image, int from, int to, int index, int count) {
		Deflater deflater = new Deflater();
		deflater.setInput(Arrays.copyOfRange(image, from, to));
		deflater.finish();
		MediaPacket p = new MediaPacket();
		p.dataLength = deflater.deflate(p.frame);
		p.windowId = 77;
		p.sequence = 3;
		p.piece = (short) index;
		p.pieceCount = (short) count;
		return p;
	}

	@Test
	public void piecesArrivingOutOfOrderJoinIntoTheWholeImageOnlyWhenAllAreThere() {
		byte[] image = new byte[9000];
		for (int i = 0; i < image.length; i++) {
			// i * 31 % 251 gives values 0 to 250 in a long repeating pattern, so a piece put in
			// the wrong place would break the comparison.
			image[i] = (byte) (i * 31 % 251);
		}
		FrameAssembler frames = new FrameAssembler();
		// Pieces 2 and 3 come first and must not complete the frame. Piece 1 completes it, and the
		// output is the slices 0-4000, 4000-8000 and 8000-9000 in index order.
		assertFalse(frames.add(piece(image, 4000, 8000, 2, 3)));
		assertFalse(frames.add(piece(image, 8000, 9000, 3, 3)));
		assertTrue(frames.add(piece(image, 0, 4000, 1, 3)));
		assertArrayEquals(image, frames.getOutput());

		// A one-piece frame sent after a finished frame must complete at once and hold only its
		// own 100 bytes.
		assertTrue(frames.add(piece(image, 0, 100, 1, 1)));
		assertArrayEquals(Arrays.copyOf(image, 100), frames.getOutput());
	}

	/**
	 * The timeout fails the test if add does not return on a cut piece.
	 */
	@Test(timeout = 10000)
	public void aTruncatedPieceIsNoFrame() {
		byte[] image = new byte[3000];
		MediaPacket whole = piece(image, 0, 3000, 1, 1);
		// Halving dataLength cuts the compressed stream, so the whole image cannot be inflated and
		// add must return false.
		whole.dataLength /= 2;
		assertFalse(new FrameAssembler().add(whole));
	}

	/** A packet of the given command and body, as the PC sends it. */
	static ParseResult parse(int command, ByteBuffer body) {
		// The caller fills body with relative puts, and flip makes the written bytes the readable
		// ones.
		body.flip();
		// The header is: short 0x1001, int total length, short 0, short command, then two ints 0.
		// That is 2 + 4 + 2 + 2 + 4 + 4 = 18 bytes before the body, and the total length equals
		// the capacity.
		ByteBuffer p = ByteBuffer.allocate(18 + body.remaining());
		p.putShort((short) 0x1001).putInt(p.capacity()).putShort((short) 0).putShort((short) command).putInt(0)
				.putInt(0).put(body).flip();
		return Packet.parse(p, p.capacity());
	}

	@Test
	public void lengthsAreReadAsSent() {
		byte[] name = new byte[200];
		Arrays.fill(name, (byte) 'a');
		// The name length byte holds 200, which is -56 if read signed. The whole 200-byte name
		// must still come back, so the length has to be read unsigned. The 9-byte address follows
		// it.
		ParseResult r = parse(2, ByteBuffer.allocate(300).put((byte) 1).put((byte) 0).put((byte) 200).put(name)
				.put((byte) 9).put("127.0.0.1".getBytes()));
		assertEquals(0, r.status);
		assertArrayEquals(name, ((SessionPacket) r.packet).name);
		assertEquals("127.0.0.1", new String(((SessionPacket) r.packet).data));

		// Body: short 0 and byte 1, a 3-byte string, then byte 1 and a short 2 followed by the two
		// bytes 5 and 7, which must come back as slideCounts.
		r = parse(4, ByteBuffer.allocate(64).putShort((short) 0).put((byte) 1).putShort((short) 3).put("a\nb".getBytes())
				.put((byte) 1).putShort((short) 2).put((byte) 5).put((byte) 7));
		assertEquals(0, r.status);
		assertArrayEquals(new byte[] { 5, 7 }, ((ResourcePacket) r.packet).slideCounts);
	}

	@Test
	public void parseWaitsForWholePacketsAndRejectsForeignBytes() {
		// A 20-byte reply: an 18-byte header that declares length 20 and command 2048, then a
		// 2-byte body.
		ByteBuffer reply = ByteBuffer.allocate(64);
		reply.putShort((short) 0x1001).putInt(20).putShort((short) 0).putShort((short) 2048).putInt(9).putInt(0)
				.putShort((short) 6);
		reply.flip();
		// While fewer than the declared 20 bytes are available (12, then 19), the status must be
		// 9; with all 20 it is 0. duplicate gives each call its own position.
		assertEquals(9, Packet.parse(reply.duplicate(), 12).status);
		assertEquals(9, Packet.parse(reply.duplicate(), 19).status);
		assertEquals(0, Packet.parse(reply.duplicate(), 20).status);

		ByteBuffer foreign = ByteBuffer.wrap(new byte[20]);
		// Twenty zero bytes do not start with 0x1001 and must give status 1.
		assertEquals(1, Packet.parse(foreign, 20).status);
	}
}
