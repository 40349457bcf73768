/*
 * Timer task that, under the sessions lock, removes and closes every Bluetooth connection silent
 * for more than 30 s. When the map was not empty, it then sends packet 769 with status 1 through
 * handleMessage, so each remaining connection receives it.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;

import java.util.Iterator;
import java.util.TimerTask;

final class BluetoothIdleChecker extends TimerTask 
{	
	private Bluetooth owner;
	
	BluetoothIdleChecker(Bluetooth owner)
	{
		super();
		this.owner =  owner;
	}
	
	@Override
	public final void run() 
	{		
		synchronized (owner.sessions)
		{		    
			if(owner.sessions.size() == 0)
			{			
				return;
			}
			
			long timestamp = System.currentTimeMillis();

			Iterator<Integer> iter = owner.sessions.keySet().iterator();
			while (iter.hasNext())
			{
				BluetoothConnection session = owner.sessions.get(iter.next());
				
				if (null != session) 
				{
					//drop sessions idle for more than 30 seconds
					if(timestamp - session.lastActive > 30 * 1000)
					{			
						// Removal goes through the iterator; removing from the map during the loop
						// would break the iteration.
						iter.remove();
						session.close();						
					}
				}
			}							
		}//end sessiones		
		
		// Not reached when the map was empty at the start, but still sent when every connection
		// was just removed; broadcasting to none writes nothing.
		Packet packet = Packet.create((short) 769);
		packet.status = 1;
		owner.handleMessage(packet);	
	}	
}
