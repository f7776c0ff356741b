/*
 * Connects to the POS device over Bluetooth through BtLink. init registers this object for connect
 * and data callbacks, open creates the BtDevice from an address, and isOpen connects and waits
 * until a callback sets connectState. Incoming chunks collect in a 10240-byte buffer; writeBytes
 * empties it before sending, and readBytes spins until the buffer holds one whole frame.
 * connectState and readLength are written by callbacks and read by the caller's loops, so both are
 * volatile.
 */
package vpos;

import android.content.Context;

import bluetooth.BtDevice;
import bluetooth.BtLink;
import bluetooth.BtLink.ConnectCallbacks;
import bluetooth.BtLink.DataCallbacks;

public class VposBluetooth extends PosDevice implements ConnectCallbacks, DataCallbacks {
	private static VposBluetooth ctx_bt;
	/**
	 * This field is static, but only the single instance from getInstance uses it.
	 */
	private static boolean connected;
	private String address = "";
	private BtLink service;
	/**
	 * Set only when a write is handed to the service; readPacket returns empty at once while it is
	 * false.
	 */
	private boolean writePending = false;
	private Object lock = new Object();
	private BtDevice device;
	private volatile ConnectState connectState = ConnectState.connecting;
	private byte[] readBuffer=new byte[10240];	
	private volatile int readLength=0;

	
	public enum ConnectState
	{
		noconnect,
		connecting,
		fail,
		success;		
	}
	
	private VposBluetooth() {
		super();
	}
	public static VposBluetooth getInstance() {
		if (ctx_bt == null) {
			ctx_bt = new VposBluetooth();
		}
		return ctx_bt;
	}
	
	@Override
	public void close2() {
		// The quit flag ends the waits in isOpen and readPacket; disconnecting and releasing the
		// service happen in resetLink.
		this.setNeedQuit(true);
		if (connected) {
			synchronized(lock)
			{
				connected=false;				
			}
		}
	}
	
	@Override
	public void onReady() {
	}

	@Override
	public void onReadFailed(BtDevice device, String message) {
	}

	@Override
	public void onDisconnected(BtDevice device) {
	}

	@Override
	public void onConnected(BtDevice device) {
		connectState=ConnectState.success;

	}

	
	
	@Override
	public boolean init(Context object) {
			// An existing service is reused, and this object is registered as both listeners on
			// every call.
			if( null == service)
			{
					service = new BtLink(object);
			}
	 		service.addConnectListener(this);
			service.addDataListener(this);		
		
			return true;
	}
	
	@Override
	public void resetLink() {
		// The device is disconnected first, while service is still set, because disconnectDevice
		// does nothing once service is null.
		disconnectDevice();
		if (service != null) {
			try {
				service.removeConnectListener(this);
				service.removeDataListener(this);
				service.close();
			}
			catch(Exception e){}
		}
		service = null;
	}

	@Override
	public void open(String address) {
		// A device that already exists is kept, so the address is ignored until disconnectDevice
		// clears it.
		if (this.device == null)
		{
			this.device = BtDevice.create(address);
		}
	}

	@Override
	public void onWriteFailed(BtDevice device, String message) {
		PosLogger.logInfo("VPosBluetooth_4mod: onWriteFailed");
	}
	
	@Override
	public void writeBytes(byte[] data) {	
		PosLogger.logDebug("Write:" + HexUtil.bytesToHex(data));
		
		PosLogger.logInfo("VPosBluetooth_4mod: read_buf(Write:" + HexUtil.bytesToHex(data));
		// The receive buffer is emptied before sending, so the reply is not mixed with bytes from
		// an earlier exchange.
		onAck();
		this.writePending=false;
		if ((service != null) && (device != null)) {			
			this.writePending=true;	
			service.write(this.device, data, data.length);
		}
	}

	@Override
	public byte[] readBytes() {
		return readPacket();
	}

	@Override
	public void onDataReceived(BtDevice device, byte[] data, int len) {


		PosLogger.logInfo("VPosBluetooth_4mod: read_buf(10240) index out size: " + (readLength+len));
		
		// A chunk that would take the total past 10240 bytes is dropped whole.
		if(( readLength+len )>(readBuffer.length) ){
			return;
		}
		
		System.arraycopy(data, 0, readBuffer, readLength, len);
		readLength += len;
		PosLogger.logDebug("MESSAGE_READ"+readLength);

	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public boolean isOpen() {
		setNeedQuit(false);
		PosLogger.logInfo("open +++++++++++++++++++++++++++=");
		// open() must run before this to create the device, and init() must run before it to
		// create the service.
		if (this.device.isConnected()) {
			PosLogger.logInfo("true+++++++++++++++++++++++++++=");
			return true;
		}
	    connectState=ConnectState.connecting;
	    if(service.connect(this.device))
	    {
	    	// 30000 passes with a 1 ms sleep each, so the wait lasts at least 30 seconds unless a
	    	// callback or the quit flag ends it.
	    	final int requestTimeout = (1 / 1) * (30000);
			int timer = 0;
	    	while(true)
	    	{
	    		if(connectState==ConnectState.success)
				{
					connected=true;
					PosLogger.logInfo("success :connectstate+++++++++++++++++++++++++++=");
					break;
				}
				if(connectState==ConnectState.fail)
				{
					connected=false;
					PosLogger.logInfo("fail :connectstate+++++++++++++++++++++++++++=");
					break;
				}
				if( isNeedQuit() )
				{
					connected=false;
					break;
				}
				try 
				{
					Thread.sleep(1); //ms
				} 
				catch( InterruptedException except1 ) 
				{
					except1.printStackTrace();
				}					
				if( timer < requestTimeout )
				{
					timer++;
					continue;
				}
				connected = false;
				break;
	    	}
	    } else {
	    	 PosLogger.logDebug("Please Enable Bluetooth or InValid Bluetooth address");
	    	connected = false;
	    }	
		return connected;
	}

	private void disconnectDevice() {
		PosLogger.logDebug(">>>>>>>>>>>>disconnectbt");
		if (service == null) {
			return;
		}
		if (this.device != null)
		{
			try 
			{
				// There is a 100 ms pause before the disconnect and a 300 ms pause after it.
				Thread.sleep(100);//100ms
			} 
			catch( InterruptedException except1 ) 
			{
				except1.printStackTrace();
			}
			service.disconnect(this.device);
			PosLogger.logDebug("disconnect bt success ");
			this.device = null;
			
		    try {
		    	Thread.sleep(300);//ms
			} catch( InterruptedException e ) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAck() {
		readLength=0;
		// Zeroing the first four bytes removes any old 0x4D start byte, so a stale header can't be
		// matched.
		for(int i=0;i<4;i++) {
			readBuffer[i]=(byte) 0;
		}
	}

	private byte[] readPacket() {
		byte[] readBuf_temp=new byte[0];
		try
		{
		int readLength_before=0;
		if(writePending==false)
		{
			return readBuf_temp;					
		}
		while(true)
		{
			if(service==null)
			{
				PosLogger.logDebug("[VPosBluetooth_4mode--]read >> is not connected");
				return readBuf_temp;
			}
			
			int currentLength=readLength;
			if(( currentLength>0)&&(currentLength!=readLength_before)){
				byte[] snapshot=new byte[currentLength];
				System.arraycopy(readBuffer, 0, snapshot, 0, currentLength);
			}
			
			// For example, a header of 0x4D, 0x00, 0x05 gives 5 + 0 + 4 = 9; the frame is returned
			// once exactly 9 bytes are held.
			if(currentLength>3) {
				if(readBuffer[0]==0x4D) {
					int lengthMsb = ( (readBuffer[2]<0)? ((int) readBuffer[2])+256 : ((int) readBuffer[2]) );
					int lengthLsb = ((int) readBuffer[1])*256;
					int readLengthTf = lengthMsb + lengthLsb+4;	
					
				    if(readLengthTf==currentLength) {
					    readBuf_temp=new byte[currentLength];
					    System.arraycopy(readBuffer, 0, readBuf_temp, 0, currentLength);
					    break;
				    }
					else if(readLengthTf<currentLength){
						return readBuf_temp;
					}
				} else {
					return readBuf_temp;
				}
			}
			if (isNeedQuit() ) {
				PosLogger.logWarn("[VPosBluetooth_4mode--]read >> isNeedQuit");
				return new byte[0];	
			};	
			// There is no sleep between passes; the loop runs until a frame completes, the service
			// goes null or the quit flag is set.
			readLength_before=currentLength;
		}		
		}catch (Exception ex) {
			readBuf_temp=new byte[0];
			ex.printStackTrace();
		}
		return readBuf_temp;  

	}

	@Override
	public void onConnectFailed(BtDevice device, String message) {
		// Ends the wait in isOpen, which then reports that it is not connected.
		connectState=ConnectState.fail;

	}


}
