/*
 * Reads one Bluetooth socket on its own thread, turning the byte stream into packets. Each read is
 * appended to a 64 KiB buffer, and Packet.parse is run over the unparsed bytes. Every complete
 * packet gets this connection's sessionId in its status field and goes to
 * Bluetooth.dispatchMessage. Incomplete tails are moved to the buffer start, and parse errors drop
 * what is buffered. write runs on the caller's thread, and close ends the reader by making its
 * blocking read fail. lastActive is refreshed on every read and checked by BluetoothIdleChecker.
 */
package com.galnorel.ppt.net.engine;

import android.bluetooth.BluetoothSocket;

import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.ParseResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class BluetoothConnection extends Thread
{	
	private Bluetooth owner; 
	private final BluetoothSocket socket;
	private final InputStream input;
	private final OutputStream output;
	
	//using mac address hash as key
	final int sessionId;		
	/**
	 * Time of the last received bytes; writes do not change it, so a connection that only sends
	 * still counts as idle.
	 */
	long lastActive;
	
	private final ByteBuffer receiveBuffer = ByteBuffer.allocate(64 * 1024);
		
	public BluetoothConnection(Bluetooth owner, BluetoothSocket socket, int sessionId) 
	{                          
		super();
		
		this.owner = owner;
		this.socket = socket;
		
		InputStream tmpInput = null;
		OutputStream tmpOutput = null;
				
		this.sessionId = sessionId;

		// If getting a stream fails, the exception is swallowed and the matching field stays null.
		try 
		{	
			tmpInput  = socket.getInputStream();
			tmpOutput = socket.getOutputStream();		
		} 
		catch (IOException e) 
		{
		}
		this.input = tmpInput;
		this.output = tmpOutput;

		this.lastActive = System.currentTimeMillis();
	}//end ctor
	
	
	public final void close()
	{
		try 
		{
			socket.close();
		} 
		catch (IOException e) { }
	}
				
	
	public final void write(byte[] data)
	{						
		try 
		{
			output.write(data);	
		} 
		catch (IOException e) 
		{
			// the link is broken: closing it ends the reader thread
			close();
		}		 
	}	
				
	
	@Override
	public final void run()
	{		
        // Each read takes at most 10 KiB; the 64 KiB receiveBuffer collects reads until packets
        // are complete.
        byte[] buffer = new byte[10 * 1024];
        // receivedLen counts bytes stored in receiveBuffer; parsedLen counts bytes at the front
        // already consumed by complete packets.
        int receivedLen = 0;
        
        int parsedLen = 0;
        int nread = 0;
        
		while (true)
		{		
			try 
			{
				nread = input.read(buffer);
				if (nread > 0)
				{			
					this.lastActive = System.currentTimeMillis();
					
					//check any complete packet?
					if (nread > receiveBuffer.capacity() - receivedLen)
					{
						//buffered data can never complete a packet, drop it
						receiveBuffer.clear();
						receivedLen = 0;
						parsedLen = 0;
					}
					// Position is set explicitly because parsing leaves it elsewhere; new bytes
					// always go right after the stored ones.
					receiveBuffer.position(receivedLen);
					receiveBuffer.put(buffer, 0, nread);
					receivedLen += nread;							
					
					//test any packet
					receiveBuffer.position(parsedLen);
					while (parsedLen < receivedLen)				
					{			
					    // Parse starts at the buffer position, given the count of unparsed bytes,
					    // and on success leaves the position just past the packet.
					    ParseResult result = Packet.parse(receiveBuffer, 
					            receivedLen - parsedLen);
					    	
						if (0 == result.status)
						{
							//modify to physical layer session id							
							result.packet.status = this.sessionId;
							Bluetooth.dispatchMessage(result.packet);

							// Example: 100 bytes stored and a 60-byte packet parsed gives
							// parsedLen 60, so the loop continues on the remaining 40.
							parsedLen = receiveBuffer.position();
							if (parsedLen == receivedLen)
							{
								//全部解析完，继续新的数据包
								receiveBuffer.clear();
								receivedLen = 0;
								parsedLen = 0;
								break;
							}							
							
							continue;
						}
						else if (9 == result.status)
						{
							// Status 9 keeps the bytes and waits for more. A consumed prefix is
							// removed first: with parsedLen 60 and receivedLen 100, 40 bytes move
							// to index 0 and receivedLen becomes 40.
							if (parsedLen > 0)
							{
								//开始偏移到生效缓冲区
								receivedLen -= parsedLen;									
								byte[] array = new byte[receivedLen];					
								receiveBuffer.position(parsedLen);
								receiveBuffer.get(array);
								
								receiveBuffer.clear();
								receiveBuffer.put(array);		
								parsedLen = 0;								
							}//end if
						}
						else
						{							
							//error, drop buffered data
							receiveBuffer.clear();
							receivedLen = 0;
							parsedLen = 0;
						}				
						// Status 9 and errors leave the loop to read more input; only a successful
						// parse continues it.
						break;
					}						
				}
			} 
			catch (IOException e) 
			{
				// An IOException, including the one close causes, ends the thread.
				break;
			}					
		}//end while		
	}		
}
