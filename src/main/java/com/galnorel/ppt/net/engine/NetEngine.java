/*
 * Moves packets over non-blocking UDP and TCP channels as one shared instance. setup binds a
 * broadcast UDP channel on port 5058, a second UDP channel on 5059 in mode 1, and otherwise
 * prepares for TCP connections and idle checks. Sessions are keyed by channel hashCode and guarded
 * by synchronizing on the map. handleMessage queues outgoing packets on a session and releases
 * wakeSemaphore. runSelector handles connect, read and write readiness, and flushSessions, run by
 * WriterThread, wakes on each permit and flushes every session. serverAddress and mode must be set
 * before the first getInstance, because setup reads them in the constructor.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public final class NetEngine extends EngineBase
{
	/**
	 * Local IP that setup binds to; null makes setup fail with command 4.
	 */
	public static String serverAddress = null;
	/**
	 * Read only when a status-2 packet is handled, to set target 2.
	 */
	public static String remoteAddress = null;
	
    private static String broadcastAddress = null;    
    private boolean closed = false;
	
    //网络通信句柄工厂
	Selector selector = null;
	//同步方式唤醒服务线程
    Semaphore wakeSemaphore = null;   
	private Timer timer = null;    
		 
	private WriterThread writerThread = null;	
	private SelectorThread selectorThread = null;
    //sessionid(channel.hashcode), sessionobject
	HashMap<Integer, Session> sessions = null;	
	/**
	 * Address hash to channel hash for TCP connects; created only when mode is not 1.
	 */
	HashMap<Integer, Integer> connectingMap;

	/**
	 * Keys 1 and 2 match the packet statuses handleMessage treats as broadcast: 1 is the broadcast
	 * address, 2 is remoteAddress, both on port 9527.
	 */
	HashMap<Integer, SocketAddress> targetAddresses;
	private int broadcastKey = 0;
	
	private static NetEngine instance = null;    
   

	public static synchronized NetEngine getInstance() 
	{
		if (null == instance)
		{
			instance = new NetEngine();
		}		
		return instance;
	}	
		

	protected NetEngine()
	{			
		// Threads start only after setup succeeds; otherwise wakeSemaphore stays null, and the
		// null checks in handleMessage and Session.enqueue skip the release.
		if (setup(serverAddress))
		{		
			// A Semaphore built this way is non-fair, so isFair() is false and every !isFair()
			// check before release passes.
			this.wakeSemaphore = new Semaphore(0);	
			
			writerThread = new WriterThread(this, this);
			writerThread.start();
			
			selectorThread = new SelectorThread(this, this);
			selectorThread.start();			
		}
	}	
	
	
	private boolean setup(String ip)	
	{
		DatagramChannel channel = null;
		try 
		{
			// The global broadcast address unless the setting colappt.broadcast names another.
			NetEngine.broadcastAddress = System.getProperty("colappt.broadcast", "255.255.255.255");			        			    
			
			if ((null == ip) || (null == NetEngine.broadcastAddress))
			{
				this.sendCommand(4, 0);
				return false;
			}
			
			this.targetAddresses = new HashMap();
			targetAddresses.put(1, new InetSocketAddress(NetEngine.broadcastAddress, 9527));
			
			selector = Selector.open();
			
			channel = DatagramChannel.open();
			channel.configureBlocking(false);
			channel.socket().setBroadcast(true);
			channel.socket().bind(new InetSocketAddress(ip, 5058));
			// Write interest is registered too; runSelector clears it on the first writable event
			// and records it in session.writable.
			channel.register(selector, SelectionKey.OP_READ|SelectionKey.OP_WRITE);
			
			// The session key is the channel hashCode, so runSelector finds this session from
			// key.channel().hashCode().
			this.broadcastKey = channel.hashCode();
			
			UdpChannel udpChannel = new UdpChannel(this, channel);
			udpChannel.state = 1;

			sessions = new HashMap();
			sessions.put(this.broadcastKey, udpChannel);	

			// Mode 1 adds a second UDP channel on port 5059. Other modes get the TCP connecting
			// map and the idle checker instead, which starts after 30 s and runs every 10 s.
			if (1 == NetEngine.mode)
			{
			    channel = DatagramChannel.open();
				channel.configureBlocking(false);
				channel.socket().bind(new InetSocketAddress(ip, 5059));
				channel.register(selector, SelectionKey.OP_READ|SelectionKey.OP_WRITE);
							
				udpChannel = new UdpChannel(this, channel);
				udpChannel.state = 1;
	
				sessions.put(channel.hashCode(), udpChannel);
			}
			else
			{
				this.connectingMap = new HashMap();

				//heart beat and idle session check
				this.timer = new Timer();				
				this.timer.schedule(new IdleSessionChecker(this), 30000, 10000);				
			}
			
			// Command 2 reports success; the IOException path reports command 3 after closing what
			// was opened.
			this.sendCommand(2, 0);
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// what a failed setup opened is closed again
			try
			{
				if (null != channel)
					channel.close();
				if (null != selector)
					selector.close();
			}
			catch (IOException e2) { }
			this.sendCommand(3, 0);
			return false;
		}		
	}
			
		
	@Override
	protected final void handleMessage(Packet packet)
	{				
		if (null != packet) 
		{ 			
			int sessionId = packet.status;
			
			//status is broadcast mode
			if ((1 == NetEngine.mode) ||
					(1 == packet.status) || (2 == packet.status))
			{
				// In mode 1, or for status 1 or 2, the packet goes out on the broadcast UDP
				// channel whatever its session value.
				sessionId = this.broadcastKey;
				
				if ((2 == packet.status) && (null != NetEngine.remoteAddress))
				{
					this.targetAddresses.put(2, new InetSocketAddress(NetEngine.remoteAddress, 9527));
				}
			}

			synchronized (sessions)
			{	        	            
				// A packet whose session key has no entry is dropped without a notice.
				Session session = sessions.get(sessionId);	                           
				
				if( null != session )
				{	                                   
					session.enqueue(packet);
	
		            if (null != wakeSemaphore && !wakeSemaphore.isFair())
					{
						wakeSemaphore.release();
					}		            
				}
			}
		}					
    }


	protected final void connectTo(SocketAddress address)
	{
		SocketChannel channel = null;
		try 
		{
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			
			channel.connect(address);		
			// Only connect readiness is registered here; runSelector widens the interest to read
			// and write once the connect completes.
			channel.register(this.selector, 
				SelectionKey.OP_CONNECT);	
			connectingMap.put(address.hashCode(), channel.hashCode());
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			if (null != channel)
			{
				try { channel.close(); } catch (IOException e2) { }
			}
		}		
		
	}
	

	public final void runSelector()
	{
	    SelectionKey key;
        SelectableChannel channel;
            
		while (true) 
		{	
			try 
			{
				// A timeout of 0 blocks until a channel is ready or the selector is woken.
				int nready = this.selector.select(0);
				if (nready > 0)
				{			    			
					Set<SelectionKey> set = this.selector.selectedKeys( ); 
					Iterator<SelectionKey> iter = set.iterator( ); 
					while ( iter.hasNext( ) ) 
					{ 
					    key = iter.next( );
					    // The key is removed from the selected set so it is not handled again on
					    // the next pass.
					    iter.remove( );
					    
					    if (key.isConnectable())
						{			           										
							channel = key.channel();							
							
							SocketChannel socketChannel = (SocketChannel)channel;						
							try 
							{
								socketChannel.configureBlocking(false);								
								socketChannel.register(this.selector, SelectionKey.OP_READ|SelectionKey.OP_WRITE);							
								// finishConnect throws if the connect failed, and that path closes
								// the channel without creating a session.
								socketChannel.finishConnect();
								
								TcpChannel tcpChannel = new TcpChannel(this, socketChannel);
								tcpChannel.lastActiveTime = System.currentTimeMillis();
								tcpChannel.state = 2;

								synchronized (sessions)
								{	
									// A session already stored under the same channel hash is
									// replaced by the new one.
									TcpChannel oldTcpChannel = (TcpChannel)sessions.get(socketChannel.hashCode());
									if(null != oldTcpChannel)
									    sessions.remove(socketChannel.hashCode());
									sessions.put(socketChannel.hashCode(), tcpChannel);
								}						
								// Packet 1 is the first message queued on every new TCP session.
								tcpChannel.enqueue(Packet.create((short) 1)); 														    
							}
							catch (IOException e) 
							{
								try 
								{
									socketChannel.close();
								} 
								catch (IOException e2) 
								{
									e2.printStackTrace();
								}
								e.printStackTrace();
							} 						 						    
						}
						
					    if (key.isReadable()) 
					    {			           						    
					        channel = key.channel();

                			synchronized (sessions)
                			{
							    Session session = sessions.get(channel.hashCode());	
							    if( null != session )
							    {
							        session.read();							        
							    }
                			}
						}
					    
					    // isValid guards against a key cancelled during the read step. Clearing
					    // OP_WRITE stops select from returning at once for an always-writable
					    // channel.
					    if (key.isValid() && key.isWritable())
						{
							key.interestOps(
								key.interestOps( ) & ~SelectionKey.OP_WRITE);

							channel = key.channel();							
		
							synchronized (sessions)
                			{
								Session session = sessions.get(channel.hashCode());	
								if( null != session )
								{
									session.writable = true;
								
									if (null != wakeSemaphore && !wakeSemaphore.isFair())
									{
										wakeSemaphore.release();
									}
								}
                			}								
						}						    
					}//end while			
				}
				else if(this.closed)
				{
				    break;
				}					
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}//end while(true)		
	}
	
	
	//管理所有会话的发送
	protected final void flushSessions()
	{	    
	    while(true)
		{
		    try 
		    {
				// Each enqueue and each writable event adds a permit; one wake flushes all
				// sessions, so extra permits only cause extra passes.
				this.wakeSemaphore.acquire();
			} 
		    catch (InterruptedException e1) 
		    {
				e1.printStackTrace();
			}
		    
			// closed is checked after every wake, so the loop returns on the first permit after
			// close.
			if(this.closed)
			{
				return;
			}
			else
			{
			    synchronized (sessions)
				{	
					Iterator<Integer> iter = sessions.keySet().iterator();
					while(iter.hasNext())
					{
					    Session session = sessions.get(iter.next());	    
						if(null != session)
						{
						    session.flush();
						}
					}	            
				}//end synchronized (sessions)		    
			}//end if
		}//end while		
	}	
}
