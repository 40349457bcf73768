/*
 * Runs the packet engine over Bluetooth as one shared instance, keeping one BluetoothConnection
 * per remote device, keyed by the hash of the device address. connectDevice starts a
 * BluetoothConnectThread only when no session exists for that address. onSocketConnected wraps a
 * connected socket in a reader thread and stores it, closing any older connection for the same
 * key. handleMessage serializes an outgoing packet once and writes it either to every connection
 * or to the one whose key equals packet.status. A timer task prunes idle connections, and the
 * nested Discovery service drives the adapter's device scan.
 */
package com.galnorel.ppt.net.engine;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galnorel.ppt.net.packet.Packet;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;

public final class Bluetooth extends EngineBase
{
    /**
     * Static so the nested Discovery service can use it; it stays null on a device without a
     * Bluetooth adapter, which both the service and its onDestroy check for.
     */
    static BluetoothAdapter adapter 		= null;	
	
	private static Bluetooth instance = null;
	
	private Timer timer = null;
	private BluetoothConnectThread connectThread = null;
	/**
	 * Key is the address hash, the same value a BluetoothConnection carries as sessionId and
	 * stamps on the packets it receives; every access locks the map itself, including the idle
	 * checker's.
	 */
	HashMap<Integer, BluetoothConnection> sessions = null;
	/**
	 * Reused for every outgoing packet and cleared at the end of handleMessage, so each call
	 * starts writing at position 0.
	 */
	private ByteBuffer packBuffer = null;
	ByteBuffer receiveBuffer = null;
			
	
	public static synchronized Bluetooth getInstance()
	{
		if (null == instance)
		{
			instance = new Bluetooth();
		}		
		return instance;
	}
	
	
	protected Bluetooth()
	{	
		adapter = BluetoothAdapter.getDefaultAdapter();
		
		sessions    = new HashMap<Integer, BluetoothConnection>();
		packBuffer  = ByteBuffer.allocate(64 * 1024);
		receiveBuffer = ByteBuffer.allocate(64 * 1024);		
		timer = new Timer();
		// First idle check runs 30 s after construction, then every 10 s.
		timer.schedule(new BluetoothIdleChecker(this), 30000, 10000);		
	}
		
	
	/**
	 * Static so reader threads can hand parsed packets to the shared dispatcher without holding
	 * the instance; the result is always 0.
	 */
	protected static int dispatchMessage(Packet packet) 
	{
		dispatcher.deliver(packet);
		
		return 0;
	}
	
	
	protected final void connectDevice(BluetoothDevice device)
	{
		// Computed like the key in onSocketConnected, so an address already in the map is
		// recognised and no second connect thread is started for it.
		int sessionId = device.getAddress().hashCode();		
		synchronized (sessions)
		{
			BluetoothConnection connection = sessions.get(sessionId);	
			
			if (null == connection)
			{
				BluetoothConnectThread connector = 
					new BluetoothConnectThread(this, device);
				connector.start();
			}
			else
			{		
				// An existing connection gets the same command 7 notice that onSocketConnected
				// sends after a fresh connect.
				this.sendCommand(7, 0);
			}				
		}//synchronized (sessions)	
	}
	
	protected final void onSocketConnected(BluetoothSocket socket)
	{
		int sessionId = socket.getRemoteDevice().getAddress().hashCode();
		
		synchronized (sessions)
		{	
			BluetoothConnection connection = new BluetoothConnection(
				this, socket, sessionId);	
			
			// The reader thread is started before the map entry exists; packets it parses are
			// stamped with sessionId and dispatched whether or not the entry has been stored yet.
			connection.start();

			
			// An existing entry for the same address is replaced and closed, which ends its
			// reader thread.
			BluetoothConnection old = sessions.put(sessionId, connection);
			if (null != old)
			{
				old.close();
			}
			this.sendCommand(7, 0);	
		}//synchronized (sessions)
		
	}
	
		
	@Override
	protected final void handleMessage(Packet packet){	
		if (null == packet)
		{
			return;
		}

		// Writing returns 0 on success; the bytes are then copied out of the shared buffer. For a
		// 20-byte packet, position is 20, so a 20-byte array is filled after flip.
		if (0 == Packet.writeTo(packBuffer, packet))
		{   
			byte[] array = new byte[packBuffer.position()];
			packBuffer.flip();
			packBuffer.get(array);
			
			// Status 1 addresses every connection; any other status is taken as a session key, and
			// an unknown key sends nothing.
			if (1 == packet.status)
			{
				//adapter broadcast message to all connection
				synchronized (sessions)
				{
					Iterator<Integer> iter = sessions.keySet().iterator();
					while (iter.hasNext())
					{		
						BluetoothConnection connection = sessions.get(iter.next());
						if (null != connection)
						{
							connection.write(array);
						}
					}
				}//synchronized (sessions)				
			}
			else
			{
				synchronized (sessions)
				{
					BluetoothConnection connection = sessions.get(packet.status);
					if (null != connection)
					{
						connection.write(array);
					}
				}//synchronized (sessions)				
			}
		}
		// Cleared on both the success and the failure path, so a partly written packet never
		// prefixes the next one.
		packBuffer.clear();
	}	
	
	
	/**
	 * Started service that scans for devices; onBind returns null, so it cannot be bound.
	 */
	public static class Discovery extends Service
	{	
		private BroadcastReceiver receiver = null;
		LinkedList<String> discoveredDevices = null;
				
		
		@Override
		public IBinder onBind(Intent intent) 
		{
			return null;
		}
		
		@Override
		public void onCreate()
		{
			super.onCreate();
			
			discoveredDevices = new LinkedList();
			
			 // The receiver hears found devices, the end of a scan and adapter on/off changes;
			 // onDestroy unregisters it.
			 receiver = new BluetoothDiscoveryReceiver(this);
	         IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	         filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	         filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);	       
	         this.registerReceiver(receiver, filter);	
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			
			discoveredDevices.clear();
			// A scan still running when the service stops is cancelled.
			if (null != adapter && adapter.isDiscovering())
			{
				adapter.cancelDiscovery();	
			}
			
			if (null != receiver)
			{
				this.unregisterReceiver(receiver);
			}
		}	
		
		private Intent intent = null;
		@Override
		public void onStart(Intent intent, int startId)
		{
			super.onStart(intent, startId);
			
			if (null == adapter)
			{
				return;
			}

			if (!adapter.isEnabled())
			{
				// enable() returns before the radio is on: the receiver starts the scan once the
				// radio reports that it is on.
				adapter.enable();				
				return;
			}
			
			Set devices = adapter.getBondedDevices();
			int size = devices.size();

			// A running scan is cancelled first so that startDiscovery begins a new one.
			if (adapter.isDiscovering())
			{
				adapter.cancelDiscovery();
			}
			
			adapter.startDiscovery();		
		}	
	}	
}
