/*
 * Links the app's UI code to the packet engines. create picks NetEngine for mode 1 or 2 and
 * Bluetooth for mode 3, after installing itself as the static dispatcher and storing the mode.
 * Each request method registers a Handler under the reply command and builds a packet whose status
 * and session carry the target session id, then passes it to engine.handleMessage. The reply
 * command is usually the request command plus 1, for example 9 to 10 and 11 to 12. deliver looks
 * up the handler by command and posts a Message; media packets (257) are first joined in a
 * FrameAssembler and posted only as complete Chunks.
 */
package com.galnorel.ppt.net.engine;

import android.os.Handler;

import com.galnorel.ppt.net.codec.Chunk;
import com.galnorel.ppt.net.codec.FrameAssembler;
import com.galnorel.ppt.net.packet.ChunkPacket;
import com.galnorel.ppt.net.packet.FilePacket;
import com.galnorel.ppt.net.packet.IdPacket;
import com.galnorel.ppt.net.packet.MediaPacket;
import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.PayloadPacket;
import com.galnorel.ppt.net.packet.RawPacket;
import com.galnorel.ppt.net.packet.ResultPacket;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtocolClient 
{
	/**
	 * One handler per command; registering again for the same command replaces the earlier
	 * handler.
	 */
	private Map<Integer, Handler> handlers = null;
	private FrameAssembler assembler = null;
	
	
	public ProtocolClient()
	{
		// the UI thread registers handlers while network threads deliver
		handlers = Collections.synchronizedMap(new HashMap<Integer, Handler>());
		assembler = new FrameAssembler();
	}
	
	public final EngineBase create(short mode, String address, Handler handler)
	{
		// Replies with command 2048 go to the handler passed to create.
		this.handlers.put(2048, handler);
		
		EngineBase engine = null;
		// These statics are set before getInstance, because NetEngine's constructor runs setup,
		// which reads mode and serverAddress.
		EngineBase.dispatcher = this;
		EngineBase.mode = mode;
		
		if ((1 == mode) ||
				(2 == mode))
		{
			NetEngine.serverAddress = address;
			engine = NetEngine.getInstance();
		}
		else if (3 == mode)
		{
			engine = Bluetooth.getInstance();
		}
		else
		{
			// Any other mode yields no engine.
			engine = null;
		}
		return engine;
	}	
	
	protected final void deliver(Packet packet)
	{
		// Packets whose command has no registered handler are dropped.
		Handler handler = handlers.get((int) packet.command);
		
		//目前只有映射到命令字的才让界面层处理
		if (null != handler)
		{
			if (257 == packet.command)
			{
				MediaPacket media = (MediaPacket)packet;
				// add returns true only when a frame is complete; earlier pieces post nothing.
				if (this.assembler.add(media))
				{
					Chunk data = new Chunk(this.assembler);
					data.windowId = media.windowId;
					data.slide = packet.sequence;
					data.data = this.assembler.getOutput();
					
					// The Message carries the command as what and the Chunk as obj.
					handler.obtainMessage(packet.command, data).sendToTarget();
				}
			}
			else
			{
				handler.obtainMessage(packet.command, packet).sendToTarget();
			}
		}
	}
	
	public final void queryInfo(EngineBase engine, Handler handler)
	{
		handlers.put(2, handler);
		
		Packet packet = Packet.create((short) 1);
		// Status 1 means broadcast: NetEngine sends on its broadcast channel, Bluetooth writes to
		// every connection.
		packet.status = 1;
		engine.handleMessage(packet);
	}
	
	public final void sendAddress(EngineBase engine, Handler handler, String address)
	{
		handlers.put(2, handler);
		
		// Must be set before handleMessage, which reads it when handling status 2.
		NetEngine.remoteAddress = address;
		
		Packet packet = Packet.create((short) 1);
		packet.status = 2;
		engine.handleMessage(packet);
	}
	
	public final void requestState(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(6, handler);
		
		Packet packet = Packet.create((short) 5);
		packet.session = sessionId;
		// status is the routing key the engines look up; session is the value carried in the
		// packet.
		packet.status  = sessionId;
		engine.handleMessage(packet);
	}	
	
	public final void requestSlideImage(EngineBase engine, Handler handler, int sessionId, 
			byte unit, byte slide, String title)
	{
		handlers.put(266, handler);
		handlers.put(257, handler);
		
		FilePacket packet = (FilePacket) 
						Packet.create((short) 265);
		packet.session = sessionId;
		packet.status  = sessionId;        	          	      
		
		try 
		{	 		
			// Equal titles give equal windowId values; deliver copies windowId from media packets
			// into the posted Chunk.
			packet.windowId = title.hashCode();
    	    packet.type = unit;
    	    packet.slide = slide;
			// GBK uses two bytes per Chinese character, so a four-character title gives
			// titleLength 8.
			packet.title = title.getBytes("gbk");
			packet.titleLength = (byte) packet.title.length;		
		} 
		catch (UnsupportedEncodingException e) 
		{
			// On an encoding failure, the packet is still sent with title and titleLength unset.
			e.printStackTrace();
		}	        		            
		engine.handleMessage(packet);		
	}	

	public final void sendIntValue(EngineBase engine, Handler handler, int sessionId, 
			int value)
	{
		handlers.put(270, handler);
		
		IdPacket packet = (IdPacket) 
						Packet.create((short) 269);
		packet.session = sessionId;
		packet.status  = sessionId;  

		// value goes into the packet's own sessionId field, apart from the routing session above.
		packet.sessionId = value;
		engine.handleMessage(packet);		
	}
	
	public final void requestSlideTitles(EngineBase engine, Handler handler, int sessionId, 
			String title)
	{
		handlers.put(268, handler);
		
		PayloadPacket packet = (PayloadPacket) 
						Packet.create((short) 267);
		packet.session = sessionId;
		packet.status  = sessionId; 
		
		packet.windowId = title.hashCode();
		try 
		{	 		
			packet.title = title.getBytes("gbk");
			packet.titleLength = (byte) packet.title.length;		
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}	        			
		engine.handleMessage(packet);			
	}	
	
	public final void startShow(EngineBase engine, Handler handler, int sessionId,
			String title, int kind)
	{
		handlers.put(8, handler);
		
		ChunkPacket packet = (ChunkPacket) 
				Packet.create((short) 7); 
		packet.session = sessionId;
		packet.status  = sessionId;  						
		
		// kind is narrowed to a byte, so only its low 8 bits are sent.
		packet.kind  = (byte) kind;		
		try 
		{	 		
			packet.title = title.getBytes("gbk");
			packet.titleLength = (byte) packet.title.length;		
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}	        		
		engine.handleMessage(packet);			
	}	

	public final void requestPresentations(EngineBase engine, Handler handler, int sessionId,
			String header, String data)
	{
		handlers.put(4, handler);
		
		RawPacket packet = (RawPacket) 
			Packet.create((short) 3);		
		
		packet.timestamp = 0;
		packet.session = sessionId;
		packet.status  = sessionId;  						
				
		packet.kind = 0;
		
		// GBK like the other texts; the lengths count the bytes sent.
		packet.head = header.getBytes(Charset.forName("gbk"));		
		packet.headLength = (byte) packet.head.length;		
		packet.data = data.getBytes(Charset.forName("gbk"));
		packet.dataLength = (byte) packet.data.length;
		
		engine.handleMessage(packet);			
	}	
	
	public final void gotoSlide(EngineBase engine, Handler handler, int sessionId,
				short slide)
	{
		handlers.put(16, handler);
		
		ResultPacket packet = (ResultPacket) 
			Packet.create((short) 15);
			
		packet.session = sessionId;
		packet.status  = sessionId;  
				
		// Slide numbers here are shorts, while requestSlideImage takes a byte.
		packet.slide = slide;
		
		engine.handleMessage(packet);
	}	

		
	public final void stopPlayback(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(10, handler);
		
		Packet packet = Packet.create((short) 9);
		packet.session = sessionId;
		packet.status  = sessionId;     			
		
		engine.handleMessage(packet);		
	}	
	
	public final void nextSlide(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(12, handler);
		
		Packet packet = Packet.create((short) 11);
		packet.session = sessionId;
		packet.status  = sessionId;     			
		
		engine.handleMessage(packet);		
	}	
	
	public final void previousSlide(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(14, handler);
		
		Packet packet = Packet.create((short) 13);
		packet.session = sessionId;
		packet.status  = sessionId;     			
		
		engine.handleMessage(packet);		
	}	
	
	public final void sendCode516(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(516, handler);
		
		Packet packet = Packet.create((short) 515);
		packet.session = sessionId;
		packet.status  = sessionId;     			
		
		engine.handleMessage(packet);		
	}		
	
	public final void stopPresentation(EngineBase engine, Handler handler, int sessionId)
	{
		handlers.put(520, handler);
		
		Packet packet = Packet.create((short) 519);
		packet.session = sessionId;
		packet.status  = sessionId;     			
		
		engine.handleMessage(packet);		
	}			
}
