package com.dspread.xpos;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the dspread SDK's audio-jack modem (native code). It carries each byte as one
 * 16-bit little-endian PCM sample, (byte - 128) * 256: takeAudio gives the samples of what was
 * sent, onAudioRecorded decodes what the reader played back. State: 1 data sent, 2 config sent,
 * 3 reply to data received, 4 reply to config received.
 */
public class PosProtocol {
    private static PosProtocol instance;

    private byte[] lastSent = new byte[0];
    private byte[] audio = new byte[0];
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private int readPos;
    private int state;

    public static synchronized PosProtocol getInstance() {
        if (instance == null) {
            instance = new PosProtocol();
        }
        return instance;
    }

    public synchronized void reset() {
        audio = new byte[0];
        recorded.reset();
        reply.reset();
        readPos = 0;
        state = 0;
    }

    // detector levels of the real modem; the plain carrier here needs none
    public synchronized void setParams(int positive, int negative) {
    }

    public synchronized void sendData(byte[] data) {
        lastSent = data;
        audio = encode(data);
        state = 1;
    }

    public synchronized void sendConfig(byte[] params) {
        lastSent = params;
        audio = encode(params);
        state = 2;
    }

    public synchronized void resendData() {
        audio = encode(lastSent);
    }

    public synchronized byte[] takeAudio() {
        byte[] out = audio;
        audio = new byte[0];
        return out;
    }

    public synchronized void onAudioRecorded(byte[] pcm) {
        recorded.write(pcm, 0, pcm.length);
    }

    // Decodes what was recorded and returns the reply bytes not yet returned
    public synchronized byte[] pollData() {
        byte[] pcm = recorded.toByteArray();
        int whole = pcm.length & ~1;
        for (int i = 0; i < whole; i += 2) {
            reply.write((pcm[i + 1] + 128) & 0xFF);
        }
        recorded.reset();
        recorded.write(pcm, whole, pcm.length - whole);
        byte[] all = reply.toByteArray();
        if (all.length > 0 && (state == 1 || state == 2)) {
            state = state == 1 ? 3 : 4;
        }
        byte[] out = new byte[all.length - readPos];
        System.arraycopy(all, readPos, out, 0, out.length);
        readPos = all.length;
        return out;
    }

    public synchronized int getState() {
        return state;
    }

    // Reads the reply from its start again
    public synchronized void resetBuffer() {
        readPos = 0;
    }

    // Drops a half-recorded sample
    public synchronized void clearPending() {
        recorded.reset();
    }

    private static byte[] encode(byte[] data) {
        byte[] pcm = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            pcm[2 * i + 1] = (byte) ((data[i] & 0xFF) - 128);
        }
        return pcm;
    }
}
