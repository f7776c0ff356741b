/*
 * Drives a POS device over the phone's audio jack. A player thread plays audio taken from
 * PosProtocol through an AudioTrack, while a recorder thread passes microphone samples to the same
 * protocol. isOpen loads settings from DeviceConfig and starts both threads on the first call
 * after a close. writeBytes sends the pending configuration before the first data frame, then
 * waits for the protocol to reach state 3 and sets the flag that lets readBytes collect the reply
 * frame. close2, or a failure in either worker, sets the aborted and quit flags that end pending
 * waits and mark the link closed.
 */
package vpos;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.BassBoost;

import com.dspread.xpos.PosProtocol;

import java.util.Arrays;
import java.util.Hashtable;

public class VposAudio extends PosDevice {
    public static VposAudio instance = null;

    private PosProtocol protocol = null;

    private boolean opened = false;
    private final int sampleRate;
    private final int channelConfig;
    private final int encoding;
    private int trackBufferSize;
    private int recordBufferSize;
    /**
     * Multiplier for the track's minimum buffer size. It starts at 2 and is replaced by
     * applyConfig on every isOpen call.
     */
    private int playBufferSize;
    private Thread playThread;
    private Thread recordThread;
    private AudioTrack audioTrack;
    private AudioRecord audioRecord;
    private BassBoost bassBoost;

    /**
     * The worker threads check these flags on each pass, so they are volatile: a stop set on the
     * caller's thread is then seen by the worker.
     */
    private volatile boolean recordStopped;
    private volatile boolean playStopped;
    
    /**
     * Set only when an exchange succeeds, and read by readBytes; while it is false, readBytes
     * returns an empty array at once.
     */
    private boolean responseReady;
    /**
     * True until sendConfig succeeds once after an open; isOpen sets it again on every fresh open,
     * so each new link gets the configuration again.
     */
    private boolean configPending;
    private byte[] configParams;
    /**
     * Set by close2 or a failing worker thread; writeBytes and sendConfig check it before each 100
     * ms poll and stop waiting when it is set.
     */
    private volatile boolean aborted;
    
    public static VposAudio getInstance() {
        if (instance == null)
            instance = new VposAudio();
        return instance;
    }

    private VposAudio() {
        this.protocol = null;

        recordStopped = false;
        playStopped = false;
        this.opened = false;
        this.playThread = null;
        this.recordThread = null;

        this.sampleRate = 44100;
        this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        this.encoding = AudioFormat.ENCODING_PCM_16BIT;
        this.playBufferSize = 2;
        this.bassBoost = null;

        this.protocol = PosProtocol.getInstance();
        this.configParams = new byte[0];
        this.aborted = false;
        
        this.configPending = true;
    }

    private void startTrack(int sampleRate, int channelConfig, int encoding, float volume) {
        // The volume argument is not read here.
        this.trackBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);

        // The stream buffer is the minimum size times playBufferSize; for example, a minimum of
        // 4000 bytes with a multiplier of 2 gives 8000 bytes.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding,
                this.trackBufferSize * this.playBufferSize, AudioTrack.MODE_STREAM);
        // enabled comes from the "audioControl" entry loaded by applyConfig; when set, a bass
        // boost is attached to this track's session with strength 0.
        if (this.enabled) {
            PosLogger.logDebug("----------------audio control is working now!----------------");
            this.bassBoost = new BassBoost(0, this.audioTrack.getAudioSessionId());
            this.bassBoost.setStrength((short) 0);
            this.bassBoost.setEnabled(true);
        }
        // The flag is cleared before the new thread starts; otherwise a true value left by
        // stopPlayer would end the new loop at once.
        this.playStopped = false;
        this.playThread = new Thread(new PlayerThread(this.audioTrack));
        this.playThread.start();
    }

    private void stopPlayer() {
        // The flag is set before the interrupt so that the player loop exits, and join waits for
        // the worker to release its track before the reference is dropped.
        this.playStopped = true;
        if (this.playThread != null) {
            try {
                this.playThread.interrupt();
                this.playThread.join();
                this.playThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
        if (this.bassBoost != null) {
            this.bassBoost.release();
        }
        
        this.audioTrack = null;
    }

    private void startRecorder(int sampleRate, int channelConfig, int encoding) {
        this.recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        PosLogger.logDebug("startRecorder recBufSize=" + this.recordBufferSize);
        // The record buffer never goes below 4096 bytes, even when the platform minimum is
        // smaller.
        if (this.recordBufferSize < 4096) {
            this.recordBufferSize = 4096;
        }
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, this.recordBufferSize);
        this.recordStopped = false;
        // Each read asks for ten times the record buffer; with the 4096-byte floor, that is up to
        // 40960 bytes per read.
        this.recordThread = new Thread(new RecorderThread(this.audioRecord, this.recordBufferSize * 10));
        this.recordThread.start();
    }

    private void stopRecorder() {
        this.recordStopped = true;
        if (this.recordThread != null) {
            try {
                this.recordThread.interrupt();
                this.recordThread.join();
                this.recordThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.audioRecord = null;
    }

    @Override
    public void open(final String address) {
    }

    @Override
    public void writeBytes(byte[] data) {
        PosLogger.logWarn("Write: " + HexUtil.bytesToHex(data));
        // The device stays not cancelable for the whole exchange; only a state 3 result sets it
        // back to cancelable.
        this.setCancelable(false);
        PosLogger.logDebug("VposAudio: write>>>>>>>>>>>>>>>>");
        try {
        	// Configuration goes out once per open, before the first data frame. If it fails,
        	// responseReady stays false, so the next readBytes returns empty.
        	if(this.configPending)
        	{
        		if(!this.sendConfig())
        		{
        			this.responseReady = false;
            		return;
        		}
        		this.configPending = false;
        	}
            final int requestTimeout = 10;
            final int retryCount = 6;
            int count = 0;
            int round = retryCount;
            
            // The protocol is reset before sending so that getState reflects only this exchange.
            this.responseReady = false;
            this.aborted = false;
            this.protocol.reset();
            this.protocol.sendData(data);
            
            // Polls are 100 ms apart. A round ends after 11 polls without state 3 (count runs 0 to
            // 10), so six rounds take about 6.6 s, with five resends in between.
            while(round != 0)
            {
            	if (this.aborted)
            	{
            		return;
            	}
            	
            	try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            	this.protocol.pollData();
            	int state = this.protocol.getState();
            	if(state == 3)
            	{
            		PosLogger.logWarn("VposAudio: write state = " + state);
            		this.responseReady = true;
            		this.setCancelable(true);
            		return;
            	}
            	// count starts at 0 and reaches 10 after ten polls; the eleventh poll without
            	// state 3 times out the round.
            	if (count != requestTimeout) {
            		count++;
                    continue;
                }
            	PosLogger.logWarn("VposAudio: write error time out");
            	count = 0;
            	round--;
            	if (round != 0) {
            		PosLogger.logWarn("VposAudio: write java_mobile_continue_send_data ");
                    this.protocol.resendData();
                }
            }
        } catch (Exception e) {
            PosLogger.logDebug("VposAudio: write Exception");
        }
        // Reached when all rounds time out or an exception is thrown; readBytes then returns
        // empty.
        this.responseReady = false;
    }

    /**
     * Returns empty unless the last write got state 3. Otherwise it polls every 500 ms into a
     * buffer that starts at 2048 bytes and grows as needed, until a whole frame has arrived.
     */
    @Override
    public byte[] readBytes() {
        try {
            if (!this.responseReady)
            {
            	PosLogger.logDebug("VposAudio: write error");
            	return new byte[0];
            }
            
            byte[] headBytes = new byte[3];
            byte[] bb_all = new byte[2048];
        	final int interval = 100;
            
            int expected = 0;
            int backLen = 0;
            
            try {
                // A short pause comes first, before the protocol's receive buffer is reset.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            PosLogger.logDebug("VposAudio: read >>>>" + this.isNeedQuit()); 
            this.protocol.resetBuffer();
            for(;;)
            {
            	// Apart from a complete frame, only the quit flag (set by close2 or a failing
            	// worker) ends this loop.
            	if(this.isNeedQuit()) 
            	{
                    PosLogger.logDebug("VposAudio: read is need Quit");
                    break;
            	}
            	
            	try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            	byte[] readData = this.protocol.pollData();
            	if((readData != null) && readData.length > 0)
            	{
            		// The buffer doubles when a chunk would overflow it. For example, 2000 bytes
            		// held plus 100 new bytes exceeds 2048, so it grows to 4096.
            		if (backLen + readData.length > bb_all.length) {
            			bb_all = Arrays.copyOf(bb_all, Math.max(bb_all.length * 2, backLen + readData.length));
            		}
            		System.arraycopy(readData, 0, bb_all, backLen, readData.length);
                    backLen += readData.length;
            	} else {
            		// An empty poll tells the protocol to clear whatever it holds pending.
            		this.protocol.clearPending();
            	}
            	
            	// A frame starts with byte 77 and carries a two-byte length in bytes 1 and 2. For
            	// example, header 77, 0, 5 gives len 5 and expected 5 + 1 + 3 = 9 bytes.
            	if (backLen > 3 && bb_all[0] == 77) {
                    PosLogger.logDebug("backlen = " + backLen);
                    System.arraycopy(bb_all, 0, headBytes, 0, 3);
                    // Byte 2 is a signed Java byte, so 256 is added to read it as 0–255; byte 1 is
                    // used as it stands.
                    int msb = ((headBytes[2] < 0) ? (headBytes[2] + 256) : headBytes[2]);
                    int len = msb + headBytes[1] * 256;
                    PosLogger.logDebug("len = " + len);
                    expected = len + 1 + 3;
                }
                // Only the first expected bytes are returned; any bytes collected after the frame
                // are dropped.
                if (expected != 0 && backLen >= expected) {
                    byte[] backBytes = new byte[expected];
                    System.arraycopy(bb_all, 0, backBytes, 0, expected);
                    return backBytes;
                }
            }
        } catch (Exception e) {
            PosLogger.logDebug("VposAudio: read Exception");
        }
        return new byte[0];
    }

    @Override
    public boolean isConnected() {
        return this.opened;
    }

    @Override
    public void resetLink() {
    }

    @Override
    public void close2() {
        PosLogger.logDebug("VposAudio: close");
        // The flags are set before the threads are stopped, so that waits in writeBytes, readBytes
        // and sendConfig end instead of polling a link that is going away.
        this.aborted = true;
        this.setNeedQuit(true);
        this.stopRecorder();
        this.stopPlayer();
        this.opened = false;
        this.setCancelable(false);
    }

    @Override
    public boolean isOpen() {
    	// Settings are reloaded on every call, even when already open, so the protocol parameters
    	// are refreshed each time.
    	this.applyConfig(); 
        if (this.opened)
        	return true;
        
        this.protocol.reset();
        this.opened = true;
        this.responseReady = false;
        this.configPending = true;
        
        PosLogger.logDebug("VposAudio: open");
        try {
        	// The track starts before the recorder; if either throws, both are stopped and opened
        	// is cleared, so the next isOpen tries again from scratch.
        	this.startTrack(this.sampleRate, this.channelConfig, this.encoding, 0.9f);
            this.startRecorder(this.sampleRate, this.channelConfig, this.encoding);
            return true;
        } catch (Exception e) {
            PosLogger.logDebug("VposAudio: open Exception");
            e.printStackTrace();
            this.stopRecorder();
            this.stopPlayer();
            this.opened = false;
        }
        return false;
    }

    @Override
    public String getAddress() {
        return null;
    }

    private void applyConfig() {

        // Each get is cast and unboxed directly, so a missing key here raises a
        // NullPointerException on unboxing, which isOpen does not catch.
        Hashtable<String, Object> hashtableConfig = DeviceConfig.buildConfig();

        this.playBufferSize = (Integer) hashtableConfig.get("PLAY_BUF_SIZE_COO");
        int codeIndex = (Integer) hashtableConfig.get("audio_decode_config_index");
        int p = (Integer) hashtableConfig.get("positive");
        int n = (Integer) hashtableConfig.get("negatvie");
        this.enabled = (Boolean) hashtableConfig.get("audioControl");
        this.configParams = (byte[]) hashtableConfig.get("paras");

        PosLogger.logWarn("PLAY_BUF_SIZE_COO=" + this.playBufferSize + ", positive=" + p + ", negatvie=" + n + ", audioControl=" + this.enabled);
        PosLogger.logWarn(("paras[" + codeIndex + "]: " + HexUtil.bytesToHex(this.configParams)));

        // The two values read above are passed to the protocol, which is the only use of them in
        // this class.
        this.protocol.setParams(p, n);
    }
    
    private boolean sendConfig()
    {
    	PosLogger.logDebug("VposAudio: config>>>>>>>>>>>>>>>>>>>s");
    	
    	// This follows the same pattern as writeBytes, but with 3 rounds: about 3.3 s in all, with
    	// two resends, and success is state 4.
    	final int requestTimeout = 10;
        final int retryCount = 3;
        int count = 0;
        int round = retryCount;
        
        this.responseReady = false;
        this.aborted = false;
        try {
        	this.protocol.reset();
        	this.protocol.sendConfig(this.configParams);
            while(round != 0)
            {
            	if (this.aborted)
            	{
            		// An abort ends the loop, and the method returns false.
            		break;
            	}
            	
            	try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            	this.protocol.pollData();
            	int state = this.protocol.getState();
            	if(state == 4)
            	{
            		PosLogger.logDebug("VposAudio: config state = " + state); 
            		this.responseReady = true;
            		return true;
            	}
            	if (count != requestTimeout) {
            		count++;
                    continue;
                }
            	PosLogger.logDebug("VposAudio: config error time out");
            	count = 0;
            	round--;
            	if (round != 0) {
            		PosLogger.logDebug("VposAudio: config java_mobile_continue_send_data ");
            		this.protocol.sendConfig(this.configParams);
                }
            }
        } catch(Exception e) {
        	
        }
        return false;
    }

    /**
     * The worker plays each chunk by starting the track, writing the whole chunk, sleeping 100 ms,
     * then stopping, so the track is only playing while a chunk is sent.
     */
    private class PlayerThread implements Runnable {
        private AudioTrack audioTrack;

        public PlayerThread(final AudioTrack audioTrack) {
            this.audioTrack = audioTrack;
        }

		@Override
		public void run() {
			try
            {
				// The flag is cleared by startTrack before this thread starts.
            	while( !playStopped ) {
                	// takeAudio is polled continuously; when it returns null or an empty array,
                	// the loop just asks again.
                	byte[] data = protocol.takeAudio();
                	if(data != null && data.length > 0)
                	{
                		PosLogger.logWarn("play audio len = " + data.length);
                		
                		audioTrack.play();
                		int writeRet = audioTrack.write(data, 0, data.length);
                		if (writeRet != data.length) {
                        	PosLogger.logWarn("[VposAudio] audio play error: " + writeRet);
                        }
                		Thread.sleep(100);
                		audioTrack.stop();
                	}
            	}
            	// Once the loop ends, the track is released by this worker, which is why
            	// stopPlayer joins before dropping its reference.
            	this.audioTrack.release();	
            	PosLogger.logDebug("VposAudio: PlayAudioThread worker stopped");
            } catch (Exception e) {
                e.printStackTrace();
                this.audioTrack.release();
                PosLogger.logDebug("VposAudio: PlayAudioThread Exception");
                // A failure marks the link closed the same way close2 does, but the recorder
                // thread keeps running until it is stopped.
                aborted = true;
                setNeedQuit(true);
                opened = false;
                setCancelable(false);
            }
            this.audioTrack = null;
            
		}
    }

    private class RecorderThread implements Runnable {
        private AudioRecord audioRecord;
        private int bufferSize;

        public RecorderThread(final AudioRecord audioRecord, final int bufferSize) {
            this.audioRecord = audioRecord;
            this.bufferSize = bufferSize;
        }

		@Override
		public void run() {
			 try
	         {
				 // The thread runs at audio priority so that reads keep up with the microphone.
				 android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				 this.audioRecord.startRecording();
				 
				 while(!recordStopped) {
					 // A fresh buffer is used for each read, and the samples are copied to the
					 // exact byte count, so the protocol receives only samples that were actually
					 // read.
					 byte[] data = new byte[this.bufferSize];
					 int retSize = this.audioRecord.read(data, 0, this.bufferSize);
					 if (retSize > 0) {
						 byte[] dataNew = new byte[retSize];
	        			 System.arraycopy(data, 0, dataNew, 0, retSize);
						 protocol.onAudioRecorded(dataNew);
					 } 
	         	 }
				 // The recorder is stopped and released here, after the flag ends the loop.
				 this.audioRecord.stop();
				 this.audioRecord.release();
	         	
				 PosLogger.logDebug("VposAudio: RecorderThread worker stopped");
	         	
	         } catch (Exception e) {
	             e.printStackTrace();
	             PosLogger.logDebug("VposAudio: RecorderThread Exception");
	             aborted = true;
	             setNeedQuit(true);
	             opened = false;
	             setCancelable(false);
	         }
	         this.audioRecord = null;
		}
    }
}
