/*
 * Manages a Bluetooth link to a POS device. open stores the target address and listens for adapter
 * state changes; isOpen pairs the device if needed and drives a ConnectThread until
 * ConnectionState reports connected, then starts a SocketReadThread. Incoming bytes reach
 * ConnectionCallbacks.onData, which appends them under lock to the shared read_buf, and readBytes
 * polls that buffer for a complete 'M' frame or, while an update is being received, a 'D','P'
 * frame with an XOR check byte. writeBytes clears the buffer through onAck before sending, so each
 * reply is assembled from offset zero. In receiver mode each accepted chunk runs doTrade2, which
 * parses a complete frame and dispatches it to the listener; close2 sets the quit flag that ends
 * the polling loops.
 */
package vpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import bond.BluetoothSupport;
import bond.BondUtil;
import bluetooth.ConnectThread;
import bluetooth.ConnectionState;
import bluetooth.SocketReadThread;

/**
 * 蓝牙POS连接
 */
public class VPosBluetooth extends PosDevice {

	private static VPosBluetooth self = null; 
	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 */
	public static VPosBluetooth getInstance() {
		if (self == null) {
			self = new VPosBluetooth();
		}
		return self;
	}

	/**-----------------------蓝牙部分-----------------------*/

	private Set<BluetoothSocket> socketSet = new HashSet<>();
	/**
	 * MAC address used by isOpen; an empty string means no target, which makes isOpen return false
	 * and disconnectBt do nothing.
	 */
	private String blueToothAddress = "";

	/**
	 * Set by writeBytes when the last send was handed on; readUpdateResponse returns an empty
	 * array without it, and readNormalResponse does too unless receiver mode is on.
	 */
	private boolean isWrite = false;
	private Object lock = new Object();

	/**
	 * Static, so the connected flag is shared by every instance; isOpen sets it from the outcome
	 * of its connect loop.
	 */
	private static boolean isConnect = false;


	private boolean secure = BluetoothSupport.isSecure();
	private ConnectThread bluetoothTask = null;
	public static BluetoothDevice mDevice;
	private boolean isDisconnect = false;
	private boolean isError =  false;
	private SocketReadThread readThread;
	private String expected;

	/**
	 * Receives bytes and state changes from the SocketReadThread started in isOpen.
	 */
	SocketReadThread.DataListener mDataListener = null;
	private boolean isConnneting = false;

	public VPosBluetooth() {
		mDataListener = new ConnectionCallbacks();
	}

	/**
	 * A null or empty address first stops pending work and tears down the current link before
	 * clearing the target. The adapter state receiver is registered on every call, whether or not
	 * the address is usable.
	 */
	@Override
	public void open(String address) {

		//蓝牙监听
		PosLogger.logDebug("[VPosBluetooth--]" + address);
		if (address == null || "".equals(address)) {
			isError =  true;
			PosLogger.logWarn("[VPosBluetooth-]------address is null");
			close2();
			isConnect = false;
			disconnectBt();
			blueToothAddress = "";
		} else {
			PosLogger.logWarn("[VPosBluetooth]------address is" + address);
			blueToothAddress = address;
		}

		/** 监听系统蓝牙开关状态 */
		final IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		getContext().registerReceiver(stateReceiver, filter);
	}

	/**
	 * Acts only when a reader thread exists: it stops the thread, closes every tracked socket and
	 * marks the state DISCONNECTED. The stored address is cleared only if it equals the given one,
	 * so a status for another device leaves the target in place.
	 */
	@Override
	public void onStatus(String address) {
		if (readThread != null) {
			readThread.isOpen = false;
			readThread.cancel();

			for (BluetoothSocket socketLocal :
					socketSet) {
				if(socketLocal != null) {
					try {
						socketLocal.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			socketSet.clear();
			ConnectionState.setState(ConnectionState.State.DISCONNECTED);
			if (blueToothAddress != null && !"".equals(blueToothAddress)) {
				if (blueToothAddress.equals(address)) {
					blueToothAddress = "";
				}
			}
		}
	}

	/**
	 * Blocking connect. It returns false at once when the adapter is off or no address is set, and
	 * true at once when ConnectionState is already CONNECTED; otherwise it pairs when isReady,
	 * starts a ConnectThread, and polls the shared state until success, failure, quit or timeout.
	 */
	@Override
	public boolean isOpen() {
		isConnneting = true;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if( !mBluetoothAdapter.isEnabled() ) {
			isConnneting = false;
			return false;
		}
		/* 取得要连接的远端装置 */
		if (blueToothAddress == null || "".equals(blueToothAddress)) {
			isConnneting = false;
			return false;
		}

		if (ConnectionState.getState() == ConnectionState.State.CONNECTED) {
			isConnneting = false;
			isConnect = true;
			PosLogger.logDebug("已连接返回true blueToothAddress: " + blueToothAddress);
			return true;
		}
		socketSet.clear();
		setNeedQuit(false);
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(blueToothAddress);
		mDevice = device;

		/*检测是否配对*/
		if (isReady()) {
			PosLogger.logDebug("isAutoBondBeforeConnect");
			// When the interval is above 1 and the mode is non-zero, an existing bond is removed
			// in standby so pairing starts fresh; the 2-second pause runs in that case whether or
			// not a bond was removed.
			if (getInterval() > 1 && getMode() != 0) {
				PosLogger.logDebug("conect bluetooth: " + getInterval() + " ,: " + getMode());
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					if (isStandby()) {
						BondUtil.removeBond(device);
						PosLogger.logDebug("BondUtil.removeBond(device); " + device.getBondState());
					}
					PosLogger.logDebug("removebond+++++BluetoothDevice");
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			PosLogger.logError("device state = " +device.getBondState());

			boolean isPaired = pairDevice(device);
			PosLogger.logInfo("pair status:" + isPaired);
			// Both branches give the same result: any pairing failure ends the connect attempt
			// with false.
			if (!isPaired && getInterval() != 1) {
				PosLogger.logInfo("pair fail");
				return false;
			} else if (!isPaired) {
				PosLogger.logInfo("pair fail");
				return false;
			}
		}

		PosLogger.logInfo("开始链接 +++++++++++++++++++++++");
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ConnectionState.setState(ConnectionState.State.CONNECTING);

		// ConnectThread reports back through ConnectionState, so the loop below reads that shared
		// state rather than the thread itself.
		bluetoothTask = new ConnectThread(device, isReady());
		bluetoothTask.start();
		// Counts loop passes, each sleeping at least 1 ms, so the limit is
		// getDefaultTimeout()*10000 passes; for a value of 3 that is 30000 passes, at least 30
		// seconds.
		int timer = 0;
		while (true) {
			if (ConnectionState.getState() != ConnectionState.State.NOCONNECT) {
				//蓝牙连接成功
				if (ConnectionState.getState() == ConnectionState.State.CONNECTED) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PosLogger.logInfo("开启线程查询pos状态");
					// The reader uses the socket that ConnectThread left in its static field, and
					// that socket is tracked in socketSet so onStatus and disconnectBt can close
					// it.
					readThread = new SocketReadThread(ConnectThread.socket, mDataListener);
					readThread.isOpen = true;
					readThread.start();

					isConnect = true;
					socketSet.add(ConnectThread.socket);
					break;
				}

				if (ConnectionState.getState() == ConnectionState.State.CONNECTED_FAIL) {//未连接上
					PosLogger.logDebug("open false+++");
					isConnect = false;
					break;
				}
			}

			// close2 sets this flag, which lets another thread abort a connect that is still
			// waiting.
			if (isNeedQuit()) {
				isConnect = false;
				break;
			}

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			//判断超时
			if (timer >= getDefaultTimeout()*10*1000) {
				isConnect = false;
				PosLogger.logInfo("时间超出连接");
				break;
			}
			timer++;
		}//while循环end

		//连接失败时
		if (!isConnect) {
			disconnectBt();
			bluetoothTask = null;
		}
		if(!isConnect) {
			isConnneting = false;
		}
		return isConnect;
	}
	/**
	 * Waits, without sleeping between checks, for an update frame. Bytes 0 and 1 must be 0x44 and
	 * 0x50, bytes 4 and 5 give the payload length N, and the whole frame is N+12 bytes. Byte 11
	 * must equal the XOR of every other byte; a bad header or check value gives an empty array.
	 * Example: N=3 means the frame is complete once read_buf_len reaches 15.
	 */
	private synchronized byte[] readUpdateResponse(){
		byte[] head = new byte[2];
		byte[] buff = new byte[0];
		int need_read_len = 0;
		try{
			PosLogger.logWarn("read buf len == " + read_buf_len);
			if (!isWrite) {
				PosLogger.logDebug("Read:!isWrite");
				return buff;
			}
			while (true) {
				if (!this.isSocketConnected()) {
					PosLogger.logDebug("[VPosBluetooth--]read >> is not connected");
					break;
				}
				if(isNeedQuit()){
					PosLogger.logInfo("update isNeedQuit " + this.isNeedQuit());
					buff = new byte[0] ;
					return buff;
				}
				if (read_buf_len >= 6) {
					PosLogger.logInfo("read bug 6 ==" + HexUtil.bytesToHex(read_buf));
					if (read_buf[0] != 0x44) {
						PosLogger.logDebug("head[0] != 'D'" + read_buf[0]);
						buff = new byte[0] ;
						return buff;
					}
					if (read_buf[1] != 0x50) {
						PosLogger.logDebug("head[1] != 'P'" + read_buf[1]);
						buff = new byte[0] ;
						return buff;
					}
					int n = 4;
					for (int i = 0; i < 2; i++) {
						if(isNeedQuit()){
							PosLogger.logDebug("超时超时超时超时超时6");
							buff = new byte[0];
							return buff;
						}
						head[i] = read_buf[n++];
					}
					need_read_len = HexUtil.bytesToInt(head);
				}
				// Until six bytes arrive N is still 0, so a 12-byte buffer already counts as a
				// complete frame with no payload.
				if (read_buf_len >= 13 || need_read_len == 0) {
					PosLogger.logDebug("outData read_buf_len11: " + read_buf_len + " : "+ need_read_len);
					if ( read_buf_len == need_read_len + 12) {
						byte[] outData = new byte[need_read_len + 12];
						Thread.sleep(10);
						System.arraycopy(read_buf, 0, outData, 0, need_read_len + 12);
						PosLogger.logDebug("Read outData11: "+HexUtil.bytesToHex(outData));
						byte check = 0;
						for(int j=0;j<need_read_len + 12;j++){
							if(j!=11){
								check = (byte) (check ^ outData[j]);
							}
						}
						PosLogger.logDebug("crc: " + check + ", check: " + outData[11]);
						if(check != outData[11]){
							PosLogger.logDebug("-------crc error------------- " + check);
							return new byte[0];
						}
						PosLogger.logError("Read outData22: "+HexUtil.bytesToHex(outData));
						return  outData;
					}
				}
			}
		}catch (Exception e){
			PosLogger.logError("Read exception : " + e.toString());
			buff = new byte[0] ;
			e.printStackTrace();
		}
		PosLogger.logDebug("-----------------------return" + buff.length + "return-----------");
		return buff;
	}
	/**
	 * Polls every 50 ms for a frame starting with 'M'. A buffer longer than the declared length,
	 * or a wrong first byte, ends the loop with an empty result; a lost connection or the quit
	 * flag returns empty at once.
	 */
	private byte[] readNormalResponse() {
		byte[] buff = new byte[0];
		int last_read_len = 0;
		int read_len = 0;
		int need_read_len = 0;
		String err_msg;
		try {
			if(!isReceiverMode() && !isWrite) {
				PosLogger.logInfo("readNormalResponse = isReceiver" + isReceiverMode() + " isWrite " + isWrite);
				return buff;
			}
			while (true) {
				Thread.sleep(50);

				if (!this.isSocketConnected()) {
					PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
					buff = new byte[0] ;
					return buff;
				}

				read_len = read_buf_len;
				if (read_len > 0
						&& read_len != last_read_len) {
					byte[] temp = new byte[read_len];
					System.arraycopy(read_buf, 0, temp, 0, read_len);
				}
				if (read_len > 3) {
					if (read_buf[0] != 'M') {
						err_msg = "read buf len == " + read_buf_len
								+ " read buf = " + HexUtil.bytesToHex(read_buf);
						PosLogger.logWarn(err_msg);
						break;
					}

					// Total length is byte 2 read unsigned, plus byte 1 times 256, plus 4 header
					// bytes. Example: 'M',0x00,0x05 gives 5 + 0 + 4 = 9 bytes; a byte 2 of 0xC8
					// reads as -56 and is corrected to 200.
					need_read_len = (read_buf[2] < 0 ? read_buf[2] + 256
							: read_buf[2])
							+ read_buf[1]
							* 256 + 4;
					PosLogger.logInfo("need_read_len = " + need_read_len + " len = " + read_len);
					if (need_read_len == read_len && read_len > 0) {
						buff = new byte[read_len];
						System.arraycopy(read_buf, 0, buff, 0, read_len);
						break;
					}else if(need_read_len < read_len) {
						err_msg = "read >> need_read_len = " + need_read_len + " len =" + read_len;
						PosLogger.logWarn( err_msg);
						break;
					}
				}

				if (isNeedQuit()) {
					PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
					buff = new byte[0] ;
					return buff;
				}
				last_read_len = read_len;
			}
		}catch (Exception e){
			buff = new byte[0] ;
			e.printStackTrace();
			PosLogger.logInfo("readNormalResponse = " +e.toString());
		}
		PosLogger.logWarn("Read:" +HexUtil.bytesToHex(buff));
		return buff;
	}
	@Override
	public byte[] readBytes() {
		try {
			if(isReceiving()) {
				PosLogger.logDebug("Read:readUpdateResponse");
				return readUpdateResponse();
			}else {
				PosLogger.logDebug("readNormalResponse :read");
				return readNormalResponse();
			}
		}catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Clears the receive buffer and leaves receiver mode before sending, so the reply is assembled
	 * from offset zero and onData does not pass it to doTrade2.
	 */
	@Override
	public void writeBytes(byte[] data) {
		onAck();
		this.setReceiverMode(false);
		isWrite = false;
		if (!TextUtils.isEmpty(HexUtil.bytesToHex(data))) {
			PosLogger.logError("Write:" + HexUtil.bytesToHex(data));
		}

		// With splitting on, data goes out in 128-byte chunks 20 ms apart, and data that is empty
		// or over 1024 bytes is not sent at all. Example: 300 bytes go out as two 128-byte chunks
		// and then a 44-byte remainder; a failed chunk stops the send with isWrite false.
		if(splitWritePackage) {
			int packageSizeInByte = 128;
			int sendOneCount = data.length / packageSizeInByte;
			if (data.length == 0) {
				return;
			}
			if (data.length > 1024) {
				return;
			}
			int dstPos = 0;
			int remaining = data.length;
			while (sendOneCount != 0) {
				byte[] sendValue = new byte[packageSizeInByte];
				System.arraycopy(data, dstPos, sendValue, 0, packageSizeInByte);
				isWrite = this.writeHexString(HexUtil.bytesToHex(sendValue));
				if (isWrite != true) {
					isWrite = false;
					return;
				}
				remaining = remaining - packageSizeInByte;
				dstPos = dstPos + packageSizeInByte;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendOneCount--;
			}
			if (remaining != 0) {
				byte[] sendValue1 = new byte[remaining];
				System.arraycopy(data, dstPos, sendValue1, 0, remaining);
				isWrite = this.writeHexString(HexUtil.bytesToHex(sendValue1));
			}
		}else {
			isWrite = this.writeHexString(HexUtil.bytesToHex(data));
		}
	}

	/**
	 * Runs on the reader thread; onData holds lock while changing read_buf so that its appends do
	 * not interleave with onAck clearing the buffer.
	 */
	private class ConnectionCallbacks implements SocketReadThread.DataListener {
		@Override
		public void onData(byte[] buffer, int size) {
			synchronized (lock) {
			// A chunk that would push the buffer past its 10240-byte capacity is dropped whole,
			// and the buffer length stays unchanged.
			if((read_buf_len + size) <= 10240) {
				PosLogger.logWarn("receive len = " + size + " read_buf_len = " + read_buf_len);
				System.arraycopy(buffer, 0, read_buf, read_buf_len, size);
				read_buf_len += size;
				byte[] tmp = new byte[size];
				System.arraycopy(buffer, 0, tmp, 0, size);
				PosLogger.logDebug("MESSAGE_READ>>" +read_buf_len+", " + HexUtil.bytesToHex(tmp) + " isReceiver " + isReceiverMode());
				// When an expected reply is set, isExpected becomes true only if the whole buffer,
				// as hex, equals it ignoring case.
				if (!TextUtils.isEmpty(expected)) {
					String strResponse = HexUtil.bytesToHex(read_buf, read_buf_len);
					isExpected = strResponse.toUpperCase().equals(expected.toUpperCase());
				}
				// In receiver mode each accepted chunk tries to complete a frame; the quit flag is
				// cleared first so that readPartialResponse does not discard the result.
				if (isReceiverMode()) {
					setNeedQuit(false);
					doTrade2();
				}
			}
			}
		}

		@Override
		public void onStateChanged(ConnectionState.State state) {
			PosLogger.logDebug("isConnectedState>>" + state);
			// Only a failed connect is reported to the listener; other states are just logged.
			if (state == ConnectionState.State.CONNECTED_FAIL) {
				if (VPosBluetooth.this.listener != null) {
					VPosBluetooth.this.listener.onDisconnected();
				}
			}
		}
	}

	/**
	 * 匹配设备
	 */
	private boolean pairDevice(BluetoothDevice device) {
		try {
			// Two listed models skip pairing and connect without a bond.
			String model = Build.MODEL;
			if (model.equals("HUAWEI D2-6070") || model.equals("Lenovo A798t")) {
				//走入非匹配连接。
				return true;
			}

			PosLogger.logDebug("VPosBluetoothbondtime====" + getDefaultTimeout());
			// For one listed model and brand an existing bond is removed first, so the loop below
			// creates a new one.
			if (model.equals("BL-915441") && Build.BRAND.equals("BL-915441")) {
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					BondUtil.removeBond(device);
					PosLogger.logInfo("+++++BluetoothDevice");
				}
			}

			//检查配对状态。
			boolean isBond = false;
			boolean isStartBond = false;
			// Up to 120 passes. A bonded device ends the loop with success, and while bonding each
			// pass waits 500 ms, which caps the wait near 60 seconds. A device back at BOND_NONE
			// after createBond was called counts as a failed bond.
			for (int i = 0; i < 120 ; i++) {
				if (isBond) {
					break;
				}
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					PosLogger.logDebug("device bonded.");
					isBond = true;
					isStartBond = false;
				} else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
					try {
						PosLogger.logDebug("VPosBluetoothbonding ...");
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					try {
						if (isStartBond) {
							PosLogger.logDebug("VPosBluetoothbond failed");
							break;
						}
						PosLogger.logDebug("VPosBluetoothstart bond device");
						BondUtil.createBond(device);
						isStartBond = true;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			if (isBond) {
				return true;
			}
			return false;
		}catch (Exception e) {

		}
		// Any exception during the checks counts as paired, so the connect attempt goes on.
		return true;
	}

	/**
	 * Sets the quit flag that the connect and read loops check, then clears the connected flag;
	 * the sockets and the reader thread are left to disconnectBt.
	 */
	@Override
	public void close2() {
		PosLogger.logWarn("[VPosBluetooth] close()");
		setNeedQuit(true);
		if (isConnect) {
			synchronized (lock) {
				isConnect = false;
			}
		}
	}
	/**
	 * Stops pending loops first, then tears down the reader thread and sockets.
	 */
	@Override
	public void resetLink() {
		this.close2();
		disconnectBt();
	}
	@Override
	public boolean isConnected() {
		return ConnectionState.getState() == ConnectionState.State.CONNECTED;
	}

	@Override
	public String getAddress() {
		return this.blueToothAddress;
	}
	/**
	 * Zeroes the used part of read_buf and resets its length under lock; when the buffer is
	 * already empty only the first four header bytes are zeroed.
	 */
	@Override
	public void onAck() {
		synchronized (lock) {
		if(read_buf_len != 0) {
			for (int i = 0; i < read_buf_len; i++)
				read_buf[i] = 0;
		}else {
			for (int i = 0; i < 4; i++)
				read_buf[i] = 0;
		}
		read_buf_len = 0;
		}
	}

	/**
	 * Returns true for any non-empty hex string, even when no reader thread exists to pass it to;
	 * the data is handed on as hex text.
	 */
	private boolean writeHexString(String sendString) {

		isWrite = false;
		if(sendString.length() > 0) {
			if (this.readThread != null) {
				this.readThread.write(sendString);
			}
			isWrite = true;
		}

		return isWrite;

	}
	private boolean isExpected = false;
	private boolean matched = false;
	/**
	 * Shared receive buffer, filled by onData and read by the response methods; read_buf_len
	 * counts the valid bytes from index 0.
	 */
	private volatile byte[] read_buf = new byte[10240];
	private volatile int read_buf_len = 0;
	private int expected_len = 0;
	/**
	 * Registered by open for adapter state changes. When the adapter turns off it disconnects,
	 * tells the listener and unregisters itself, so a later open must register it again.
	 */
	BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			PosLogger.logInfo("===-------====" + action);
			if("ACTION_CONNECT_SUCCESS".equals(action)) {
				ConnectionState.setState(ConnectionState.State.CONNECTED);
			}else if("ACTION_DATA_TO_GAME".equals(action)) {
				// 不处理
			}else if (BluetoothAdapter.ACTION_STATE_CHANGED
					.equals(action)) {

				/** 取得蓝牙状态 */
				int blueState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE,
						1000);
				PosLogger.logInfo("===-------====" + blueState);
				switch (blueState) {
					case BluetoothAdapter.STATE_OFF:// 手机蓝牙关闭
						disconnectBt();
						if (listener != null) {
							listener.onDisconnected();
						}
						getContext().unregisterReceiver(stateReceiver);
						break;

					case BluetoothAdapter.STATE_ON: // 手机蓝牙开启
						break;

					case BluetoothAdapter.STATE_TURNING_ON:
						break;

					case BluetoothAdapter.STATE_TURNING_OFF:
						break;

					//其他未知错误
					default:
						PosLogger.logInfo("BlueToothError 蓝牙状态未知");
						break;
				}
			}
		}
	};

	/**
	 * Buffer length seen by the previous readPartialResponse call.
	 */
	private int lastReadBufFl = 0;

	/**
	 * 一个包调用一次
	 */
	private  void doTrade2() {
		// readPartialResponse gives null when disconnected, and an empty or one-byte array when no
		// complete frame is ready or the buffer overran its frame; each of these outcomes clears
		// the buffer and returns.
		byte[] b = readPartialResponse();
		if (b == null) {
			PosLogger.logDebug("没有连接");
			onAck();
			return;
		} else if (b.length == 0) {
			PosLogger.logDebug("b.length == 0");
			onAck();
			return;
		} else if (b.length == 1) {
			PosLogger.logDebug("b.length ==1");
			onAck();
			return;
		}
		// Receiver mode is off while the frame is dispatched, so chunks arriving meanwhile are not
		// dispatched; it is turned back on only after a frame has been handled.
		setReceiverMode(false);
		PosLogger.logError("doTrade()setReceiver(false);");
		lastReback3 = new byte[0];
		onAck();
		// Layout read from the parsed frame: mode at offset 2, title length L at offset 3, title
		// at 4..L+3, TLV length at L+4 and TLV bytes after it. Example: L=5 puts the title at
		// 4..8, the TLV length at 9 and the TLV from 10.
		FrameReader frame = parseResponse(b);
		if (null != frame && !frame.isAtEnd()) {
			byte commandID = frame.readByte4();
			int mod = HexUtil.bytesToInt(frame.readBytes(2,1));
			int msgLen = HexUtil.bytesToInt(frame.readBytes(3,1));
			int offset = 4;
			String Title = new String(frame.readBytes(offset,msgLen));
			int temp = msgLen + offset;
			int tlen = HexUtil.bytesToInt(frame.readBytes(temp,1));
			String TLV= HexUtil.bytesToHex(frame.readBytes(++temp,tlen));
			PosLogger.logDebug("mod:" + mod);
			PosLogger.logDebug("commandID:" + commandID);
			if(this.listener != null){
				// Commands 0x33, 0x28 and 0x20 map to finish, cancel and device reset; every other
				// command goes to onCommandReceived with its mode, title and TLV hex.
				if(commandID == 0x33){
					this.listener.onTransactionFinished();
					this.listener.onTransactionEnd();
				}else if(commandID == 0x28){
					this.listener.onCancel(ConfigCallback.CancelType.CANCEL);
				}else if(commandID == 0x20){
					this.listener.onError(ConfigCallback.ErrorCode.DEVICE_RESET);
				}else
					this.listener.onCommandReceived(mod,Title,TLV);
			}

			PosLogger.logDebug("MESSAGE_READ:" + HexUtil.bytesToHex(b));
			this.setReceiverMode(true);
		}
	}

	/**
	 * Does nothing unless an address is set and a reader thread exists. In that case it stops the
	 * reader, marks the state DISCONNECTED, closes every tracked socket and clears the address,
	 * with short pauses before and after.
	 */
	private void disconnectBt() {
		PosLogger.logDebug("-------1111111------disconnectbt");
		isDisconnect = true;
		if (blueToothAddress != null && !"".equals(blueToothAddress)) {
			PosLogger.logDebug("-------1111111------blueToothAddress");
			if (readThread != null) {

				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				readThread.isOpen = false;
				readThread.cancel();
				ConnectionState.setState(ConnectionState.State.DISCONNECTED);
				readThread = null;
				for (BluetoothSocket socketLocal :
						socketSet) {
					if(socketLocal != null) {
						try {
							socketLocal.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				socketSet.clear();

				blueToothAddress = "";//清除该地址

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


		}
		isDisconnect = false;
	}

	/**
	 * 蓝牙是否连接上。
	 */
	public boolean isSocketConnected() {
		return ConnectionState.getState() == ConnectionState.State.CONNECTED;
	}


	private byte[] lastReback3 = new byte[0];
	/**
	 * Non-blocking counterpart of readNormalResponse, used by doTrade2. The result lives in
	 * lastReback3, so a call that finds no new complete frame returns what the previous call left
	 * there, which doTrade2 resets to empty after a dispatch.
	 */
	private byte[] readPartialResponse() {
		try {

			if (!this.isSocketConnected()) {
				PosLogger.logDebug("[VPosBluetooth_2mode--]read >> is not connected");
				return null;
			}

			if (read_buf_len > 0
					&& read_buf_len != lastReadBufFl) {
				byte[] temp = new byte[read_buf_len];
				System.arraycopy(read_buf, 0, temp, 0, read_buf_len);
			}
			lastReadBufFl = read_buf_len;

			if (read_buf_len > 3) {
				PosLogger.logInfo("部分数据判断");
				// A buffer not starting with 'M' returns the previous result unchanged.
				if (read_buf[0] != 'M') {
					return lastReback3;
				}
				expected_len = read_buf[2];
				PosLogger.logInfo("应该读取的数据长度" + expected_len);
				if (expected_len < 0) {
					expected_len += 256;
				}
				expected_len = expected_len + read_buf[1] * 256 + 4;
				if (expected_len == read_buf_len && read_buf_len > 0) {
					lastReback3 = new byte[read_buf_len];
					System.arraycopy(read_buf, 0, lastReback3, 0, read_buf_len);
				} else if (expected_len < read_buf_len) {
					// A one-byte array marks a buffer longer than its declared frame, which
					// doTrade2 discards.
					lastReback3 = new byte[1];
				}
			}

			if (isNeedQuit()) {
				PosLogger.logWarn("[VPosBluetooth_2mode--]read >> isNeedQuit");
				lastReback3 = new byte[0];
			}
		} catch (Exception e1) {
			PosLogger.logInfo("异常返回数据位0");
			lastReback3 = new byte[0];
			e1.printStackTrace();
		}
		return lastReback3;
	}

	private boolean writeBt = false;
	/**
	 * Chooses between chunked and single writes in writeBytes; chunked is the default.
	 */
	public void setSplitWrites(boolean splitWrites) {
		splitWritePackage = splitWrites;
	}

	private boolean splitWritePackage = true;
}
