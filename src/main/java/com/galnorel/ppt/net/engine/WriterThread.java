/*
 * Thread whose run hands control to NetEngine.flushSessions, returning only once the engine is
 * closed.
 */
package com.galnorel.ppt.net.engine;

final class WriterThread extends Thread 
{
    private NetEngine engine;
    private NetEngine target = null;
    
    public WriterThread(NetEngine engine, NetEngine target)
	{
		super();
		this.engine = engine;
		this.target = target;
	}
	
	@Override
	public final void run() 
	{
		this.target.flushSessions();
	}		
}
