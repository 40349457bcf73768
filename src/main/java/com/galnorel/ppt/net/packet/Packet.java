/*
 * Packs and unpacks the 18-byte header shared by every message: magic, total length, sequence,
 * command, timestamp and session, all big-endian. parse checks the magic and declared size and
 * peeks the command at offset 8. It builds the matching subclass through create, then rewinds so
 * that subclass readHeader reads the header through super before its own fields. Writing goes
 * through writeTo; subclasses append fields after super.writeHeader and call fixLength to store
 * the real size. Header methods return 0 on success and 1 otherwise.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * package -> packet 的打包、解包
 */
public class Packet
{
    /**
     * One instance is shared by every parse call and returned each time, so a caller must read it
     * before parsing again.
     */
    private static ParseResult parseResult = new ParseResult();
	
	public short sequence;
	public short command;
	public int timestamp;
	public int session;
	/**
	 * writeTo and parse both check this value, and readHeader replaces it with the received one.
	 */
	private short magic = 0x1001;
	/**
	 * Defaults to the bare header size.
	 */
	public int length = 18;
	
	public int status = 0;

	/**
	 * Returns 1 without writing when source is null or its magic differs from 0x1001.
	 */
	public static int writeTo(ByteBuffer target, Packet source)
	{
		if (source != null && 0x1001 == source.magic)
			return source.writeHeader(target);
		else
			return 1;
	}

    // Packet包工厂；
	public static Packet create(short command)
	{
		// Unknown commands yield null, and 257 reuses a pooled MediaPacket.
		Packet packet = null;

		switch (command)
		{
		case 1:
		case 5:
		case 9:
		case 11:
		case 13:
		case 17:
		case 515:
		case 519:
		case 769:
		case 4096:
			packet = new Packet();
			break;
		case 2:
			packet = new SessionPacket();
			break;
		case 3:
			packet = new RawPacket();
			break;
		case 4:
			packet = new ResourcePacket();
			break;
		case 6:
		case 10:
		case 262:
		case 514:
		case 516:
		case 520:
		case 770:
		case 2048:
			packet = new ShortIdPacket();
			break;
		case 7:
			packet = new ChunkPacket();
			break;
		case 8:
		case 12:
		case 14:
		case 16:
		case 18:
			packet = new PagePacket();
			break;
		case 15:
			packet = new ResultPacket();
			break;
		case 257:
			packet = MediaPacket.obtain();
			break;
		case 258:
			packet = new StatusPacket();
			break;
		case 261:
			packet = new ListPacket();
			break;
		case 265:
			packet = new FilePacket();
			break;
		case 266:
			packet = new TimePacket();
			break;
		case 267:
			packet = new PayloadPacket();
			break;
		case 268:
			packet = new DataPacket();
			break;
		case 269:
		case 270:
			packet = new IdPacket();
			break;
		case 513:
			packet = new SeekPacket();
			break;
		case 517:
			packet = new AckPacket();
			break;
		}

		// Every created packet carries the requested command before any read.
		if (packet == null)
			return null;

		packet.command = command;
		return packet;
	}

    /**
     * package中解出packet;
     */
	public static ParseResult parse(ByteBuffer buffer, int length)
	{
        // Status stays 1 for a wrong magic, an unknown command or a failed readHeader, 9 means too
        // few bytes, and 0 means success. packet is set only on success, so otherwise it keeps an
        // earlier result.
        parseResult.status = 1;
		// 最小头长度
		if (length < 18)
			parseResult.status = 9;
		else
        {
            // Saved so that the buffer can be rewound for the full header read.
            int position = buffer.position();

            // 校验MAGIC
            byte[] b2_magic = new byte[2];
            buffer.get(b2_magic);
            short magic = (short) ByteUtils.readUInt16(b2_magic);

            if (magic == 0x1001)
			{
                // 取包长度
                byte[] b4_size = new byte[4];
                buffer.get(b4_size);
                int size = (int) ByteUtils.readUInt32(b4_size);
				// The declared size includes the header, so a 22-byte IdPacket needs a length of
				// at least 22.
				if (length >= size)
				{
                    // create 过程
                    byte[] b2_command = new byte[2];
					((Buffer) buffer).position(position + 8);
					// The command sits at offset 8, after magic (2), length (4) and sequence (2).
					buffer.get(b2_command);
					short command = (short) ByteUtils.readUInt16(b2_command);
					Packet packet = Packet.create(command);

					((Buffer) buffer).position(position);
					// If readHeader fails, the buffer position stays wherever reading stopped.
					if (packet != null && packet.readHeader(buffer) == 0)
					{
						parseResult.status = 0;
						parseResult.packet = packet;
					}
				}
				else
					parseResult.status = 9;
			}
		}
		return parseResult;
	}

	/**
	 * Writes the current position as the length at offset 2, so target must hold this packet from
	 * index 0. After an 18-byte header and a 4-byte id, it stores 22.
	 */
	protected static void fixLength(ByteBuffer target)
	{
		int currentPos = target.position();
		((Buffer) target).position(2);
		target.put(ByteUtils.intToBytes(currentPos));
		((Buffer) target).position(currentPos);
	}

	/**
	 * Reads the 18 header bytes in wire order and returns 0 without checking any value.
	 */
	protected int readHeader(ByteBuffer source)
	{
		byte[] buf = new byte[2];
		source.get(buf);
		magic = (short)ByteUtils.readUInt16(buf);

		buf = new byte[4];
		source.get(buf);
		length = (int)ByteUtils.readUInt32(buf);

		buf = new byte[2];
		source.get(buf);
		sequence = (short)ByteUtils.readUInt16(buf);

		buf = new byte[2];
		source.get(buf);
		command = (short)ByteUtils.readUInt16(buf);

		buf = new byte[4];
		source.get(buf);
		timestamp = (int)ByteUtils.readUInt32(buf);

		buf = new byte[4];
		source.get(buf);
		session = (int)ByteUtils.readUInt32(buf);

		return 0;
	}

	/**
	 * Writes length as stored; subclasses correct it afterwards through fixLength.
	 */
	protected int writeHeader(ByteBuffer target)
	{
		byte[] buf = ByteUtils.shortToBytes(magic);
		target.put(buf);

		buf = ByteUtils.intToBytes(length);
		target.put(buf);

		buf = ByteUtils.shortToBytes(sequence);
		target.put(buf);

		buf = ByteUtils.shortToBytes(command);
		target.put(buf);

		buf = ByteUtils.intToBytes(timestamp);
		target.put(buf);

		buf = ByteUtils.intToBytes(session);
		target.put(buf);

		return 0;
	}
}
