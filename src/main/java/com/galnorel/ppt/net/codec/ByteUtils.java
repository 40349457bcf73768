/*
 * Converts between big-endian byte arrays and unsigned integers for packet fields, and inflates
 * zlib-compressed frame pieces into a caller's ByteBuffer.
 */
package com.galnorel.ppt.net.codec;

import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 包的编码解码
 */
public final class ByteUtils
{
	/**
	 * 阅4字节数据以无符号长整数形式返回
	 * @param data 大端序的4字节数据
	 */
	public static long readUInt32(byte[] data)
	{
		// Each byte is masked with 0xFF so its sign bit does not spread. For example,
		// {0x00,0x00,0x01,0x02} gives 258.
		return (data[3]&0xFF) | (long)(data[2]&0xFF)<<8 | (long)(data[1]&0xFF)<<16 | (long)(data[0]&0xFF)<<24;
	}

	/**
	 * Appends the inflated bytes of data[0..size) at frame's position. It returns true only if the
	 * stream reached its end, and false after a format error. frame must have room, or put throws
	 * BufferOverflowException.
	 */
	public static boolean inflateInto(ByteBuffer frame, byte[] data, int size)
	{
		boolean result = false;
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(data, 0, size);

		byte[] buffer = new byte[1024];
		while (!inflater.finished())
		{
			try
			{
				int count = inflater.inflate(buffer);
				// a truncated piece, or one that needs a dictionary, can never finish
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				frame.put(buffer, 0, count);
			}
			catch (DataFormatException e)
			{
				e.printStackTrace();
				break;
			}
		}

		result = inflater.finished();
		inflater.end();

		return result;
	}
	
	/**
	 * Keeps the low 16 bits, high byte first, so 0x1234 becomes {0x12,0x34}.
	 */
	public static byte[] shortToBytes(int data)
	{
		byte[] frame = new byte[2];
		frame[1] = (byte)(data & 0xFF);
		frame[0] = (byte)((data >> 8) & 0xFF);
		return frame;
	}
	
	/**
	 * Keeps the low 32 bits big-endian, so 258 becomes {0,0,1,2}, which readUInt32 turns back into
	 * 258.
	 */
	public static byte[] intToBytes(long data)
	{
		byte[] frame = new byte[4];
		frame[3] = (byte)(data & 0xFFL);
		frame[2] = (byte)((data>>8) & 0xFFL);
		frame[1] = (byte)((data>>16) & 0xFFL);
		frame[0] = (byte)((data>>24) & 0xFFL);
		return frame;
	}
	
	public static int readUInt16(byte[] data)
	{
		int i = (data[0]&0xFF);
		int j = (data[1]&0xFF);
		return j | (i<<8);
	}
}
