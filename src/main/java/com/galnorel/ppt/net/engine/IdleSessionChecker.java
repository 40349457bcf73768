/*
 * Timer task over NetEngine's sessions, run under the sessions lock. Each session in state 2 idle
 * for more than 30 s is reported with command 5 and the channel hash, removed and closed. Every
 * other state-2 session gets packet 769 queued for sending.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;

import java.util.Iterator;
import java.util.TimerTask;

final class IdleSessionChecker extends TimerTask 
{	
	private NetEngine engine;
	
	
	IdleSessionChecker(NetEngine engine)
	{
		super();
		this.engine = engine;
	}
	
	@Override
	public final void run() 
	{		
		synchronized (engine.sessions)
		{		    
			// The broadcast UDP session stays in the map, so a size above 1 means at least one
			// other session exists.
			if(engine.sessions.size() > 1)
			{			
				long timestamp = System.currentTimeMillis();
				
				Iterator<Integer> iter = engine.sessions.keySet().iterator();
				while (iter.hasNext())
				{
					Session session = engine.sessions.get(iter.next());
					if (null != session) 
					{
						if (2 == session.state)
						{
							if(timestamp - session.lastActiveTime > 30 * 1000)
							{			
								// The report goes out before removal, carrying the same channel
								// hash used as the session key.
								engine.sendCommand(5, session.channel.hashCode());
								iter.remove();
								session.close();																	
							}
							else
							{
								Packet packet = Packet.create((short) 769);
								session.enqueue(packet);								
							}
						}
					}
				}				
			}				
		}//end sessiones		
	}	
}
