/*
 * Base for one network channel that NetEngine serves. It holds the channel, a queue of outgoing
 * packets, 64 KiB send and receive buffers, the last-activity time and a state number; subclasses
 * implement read and flush. enqueue appends under the queue's own lock and releases the engine's
 * wakeSemaphore so the writer thread flushes. runSelector sets writable when the channel is ready,
 * and close closes the channel.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.util.LinkedList;

public abstract class Session 
{
	/**
	 * Set by runSelector when the channel reports write readiness.
	 */
	protected boolean writable;
	
    protected SelectableChannel channel; 
    protected LinkedList<Packet> pendingMessages;   
    protected ByteBuffer sendBuffer;
    protected ByteBuffer receiveBuffer;
    protected long lastActiveTime;
    /**
     * setup gives UDP sessions 1 and runSelector gives connected TCP sessions 2;
     * IdleSessionChecker only acts on state 2.
     */
    protected int state;
    
    private NetEngine engine;
    
    
    public abstract void read();
    public abstract void flush();   
    
    public Session(NetEngine engine, SelectableChannel channel)
    {    	
    	this.engine   = engine;    	
        this.writable = false;
        this.channel  = null;
        this.pendingMessages = null;
        this.sendBuffer  = null;
        this.receiveBuffer = null;
        this.lastActiveTime = 0;
        this.state = 0;
        
        this.channel = channel; 
        this.pendingMessages = new LinkedList();
        this.sendBuffer = ByteBuffer.allocate(64 * 1024);
        this.receiveBuffer = ByteBuffer.allocate(64 * 1024);
    }
    
    public final void close()
    {
        try 
        {
        	this.channel.close(); 
        }
        catch (IOException e) 
		{
        	e.printStackTrace();
        }            
    }

	public final void enqueue(Packet packet) 
	{        
        // The queue has its own lock because enqueue runs on caller threads, such as the UI and
        // timer threads, apart from the sessions lock.
        synchronized (pendingMessages) 
        {        	
        	pendingMessages.addLast(packet); 
        }
        
        // The permit wakes flushSessions; the null check covers an engine whose setup failed.
        if (null != engine.wakeSemaphore && !engine.wakeSemaphore.isFair())
        {
            engine.wakeSemaphore.release();       
        }
	}	    
}
