/*
 * Captures microphone audio as 16-bit PCM and streams it to a Lua listener as JSON holding base64
 * text. initRecord must run first to build the AudioRecord and the shared buffer. startRecord then
 * starts capture and a worker thread that reads full buffers and posts each one to the GL thread.
 * The worker and stopRecord share sIsRecording and the failure flags under sRecordMarkLock. The
 * worker ends when recording is flagged off, or when reads keep failing before any data arrives,
 * in which case it schedules stopRecord itself.
 */
package org.cocos2dx.lua;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class SpeechRecorder {
    private static final String TAG = "SpeechRecorder";

    static AppActivity mContext = null;

    /**
     * Only the value 2 selects stereo; any other value records mono.
     */
    private static int s_nChanel = 1;
    private static long sSamepleRate = 16000;
    private static AudioRecord sAudioRecord;
    private static Thread sRecordWriteThread;
    private static Lock sRecordMarkLock = null;
    private static boolean sIsRecording = false;
    /**
     * Lua function handle that receives each JSON chunk; startRecord sets it.
     */
    static int mListener = 0;
    private static boolean bGotRecordData = false;
    /**
     * Set when the worker gives up after repeated failed reads. It blocks further reads and makes
     * stopRecord skip AudioRecord.stop.
     */
    private static boolean bRecordFailCbCalled = false;
    private static Thread sRecordMainThread = null;
    private static int sRecordFailCnt = 0;
    private static byte[] sRecordBuffer;

    /**
     * Lower bound for the read buffer. At 16000 Hz mono 16-bit, 3200 bytes hold 1600 samples,
     * which is 100 ms of audio.
     */
    private static final int RECORD_BUFFER_SIZE = 3200;


    /**
     * Standard base64 with = padding, except that a space is inserted after every 15 full
     * triplets, that is, every 60 output characters. A 3200-byte buffer gives 1066 triplets plus 2
     * leftover bytes: 4264 characters, 4 more for the tail and 71 spaces, for 4339 in all.
     */
    private static String base64encode(byte[] in) {
        StringBuffer out = new StringBuffer(in.length * 3 / 2);
        int length = in.length;
        int i;

        // first handle all full triplet blocks
        final int threeBlocks = length - 3;
        int lineGroups = 0;
        // The loop runs while at least three bytes remain. For length 3200 the last pass starts at
        // index 3195 and leaves i at 3198.
        for (i = 0; i <= threeBlocks; ) {
            // read next 3 bytes to convert into 4 sextets
            int triplet = (in[i++] & 0xFF) << 16;  // first byte
            triplet |= (in[i++] & 0xFF) << 8;  // second byte
            triplet |= in[i++] & 0xFF;

            // append the four 6-bit values converted to standard base64 chars
            out.append(legalChars[(triplet >> 18) & 0x3F]);  // first 6 bits
            out.append(legalChars[(triplet >> 12) & 0x3F]);  // second 6 bits
            out.append(legalChars[(triplet >> 6) & 0x3F]);  // third 6 bits
            out.append(legalChars[triplet & 0x3F]);  // fourth 6 bits

            // add a space after every 15 triplets (60 ascii chars)
            if (lineGroups++ >= 14) {
                // lineGroups is compared before it is incremented, so the space follows the
                // fifteenth triplet and the count restarts at 0.
                out.append(" ");
                lineGroups = 0;
            }
        }

        // handle the remaining bytes
        i = length - i;
        // i now holds the leftover byte count, which is 0, 1 or 2. A single leftover byte 0x4D
        // gives indexes 19 and 16, producing "TQ==".
        if (i == 1) {
            int triplet = (in[length - 1] & 0xFF) << 16;

            out.append(legalChars[(triplet >> 18) & 0x3F]);  // first 6 bits
            out.append(legalChars[(triplet >> 12) & 0x3F]);  // second 6 bits
            out.append("==");
        }
        else if (i == 2) {
            int triplet = (in[length - 2] & 0xFF) << 16;
            triplet |= (in[length - 1] & 0xFF) << 8;

            out.append(legalChars[(triplet >> 18) & 0x3F]);  // first 6 bits
            out.append(legalChars[(triplet >> 12) & 0x3F]);  // second 6 bits
            out.append(legalChars[(triplet >> 6) & 0x3F]);  // third 6 bits
            out.append("=");
        }

        return out.toString();
    }

    /**
     * Lookup table for the 6-bit values 0 to 63. As a static field it is set during class
     * initialization, before base64encode can run.
     */
    private final static char[] legalChars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();

    public static void initRecord()
    {
        try {
            /**
             * channel config
             */
            int channel;
            if(s_nChanel == 2) {
                channel = AudioFormat.CHANNEL_IN_STEREO;
            } else {
                channel = AudioFormat.CHANNEL_IN_MONO;
            }

            // Takes the larger of the platform minimum and 3200 bytes, so a negative error code
            // from getMinBufferSize also falls back to 3200.
            int bufferSize = AudioRecord.getMinBufferSize((int)sSamepleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
            bufferSize = Math.max(bufferSize, RECORD_BUFFER_SIZE);

            sRecordBuffer = new byte[bufferSize];
            Arrays.fill(sRecordBuffer, (byte) 0);

            // Releases any previous recorder, so a repeated initRecord does not leave the earlier
            // instance unreleased.
            if (sAudioRecord != null) {
                sAudioRecord.release();
                sAudioRecord = null;
            }
            // audio source, sample rate, channel, bit, buffer size
            sAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,(int)sSamepleRate, channel , AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            // Errors are only printed. If construction throws, sAudioRecord stays null, and a
            // later startRecord returns 1.
            e.printStackTrace();
        }
    }

    public static void setContext(AppActivity context) {
        mContext = context;
    }

    /**
     * Returns 0 once capture and the worker thread have started, or 1 if anything throws first,
     * for example when initRecord has not created a recorder.
     */
    public static int startRecord(int listener) {
        mListener = listener;
        try {
            sAudioRecord.startRecording();

            // The lock is created once and reused across sessions, because the worker and
            // stopRecord must share the same instance.
            if (sRecordMarkLock == null) {
                sRecordMarkLock = new ReentrantLock();
            }

            sIsRecording = true;
            bGotRecordData = false;
            bRecordFailCbCalled = false;
            // The worker watches this thread and pauses reading while the thread is blocked or
            // waiting.
            sRecordMainThread = Thread.currentThread();
            sRecordFailCnt = 0;
            // write in another thread
            sRecordWriteThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends only through the breaks below.
                    do {
                        // continue jumps straight back to the loop test, so this check repeats
                        // without sleeping until the watched thread runs again.
                        if(sRecordMainThread != null) {
                            Thread.State state = sRecordMainThread.getState();
                            if(state == Thread.State.BLOCKED
                                    || state == Thread.State.WAITING
                                    || state == Thread.State.TIMED_WAITING) {
                                continue;
                            }
                        }

                        sRecordMarkLock.lock();
                        if (sIsRecording == false) {
                            sRecordMarkLock.unlock();
                            break;
                        }
                        int dataSize = -1;
                        try {
                            if(!bRecordFailCbCalled) {
                                // The read happens under the lock, so stopRecord cannot clear
                                // sIsRecording in the middle of a read and the work on its result.
                                dataSize = sAudioRecord.read(sRecordBuffer, 0,sRecordBuffer.length);//read buffer
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (dataSize > 0) {
                            bGotRecordData = true;
                            // Only reads that fill the whole buffer are sent; a shorter read marks
                            // data as received but is discarded. The JSON string is built here,
                            // before the next read reuses sRecordBuffer.
                            if(sRecordBuffer != null && -3 != dataSize && dataSize == sRecordBuffer.length) {
                                String strData = base64encode(sRecordBuffer);
                                Map<String, String> valueDict = new HashMap<String, String>();
                                valueDict.put("data", strData);
                                // size is sent as a string because the map holds only strings.
                                valueDict.put("size", String.valueOf(dataSize));

                                JSONObject jsonObject = new JSONObject(valueDict);
                                final String jsonStr = jsonObject.toString();
                                mContext.runOnGLThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, jsonStr);
                                    }
                                });
                            }
                        } else if (sIsRecording == false) {
                            sRecordMarkLock.unlock();
                            break;
                        } else if(sIsRecording && !bGotRecordData && dataSize <= 0 && !bRecordFailCbCalled){
                            if(sRecordFailCnt > 5) {
                                bRecordFailCbCalled = true;

                                // stopRecord is posted to the GL thread, and the worker releases
                                // the lock and exits right after.
                                mContext.runOnGLThread( new Runnable() {
                                    public void run() {
                                        SpeechRecorder.stopRecord();
                                    }
                                });

                                sRecordMarkLock.unlock();
                                break;
                            }
                            sRecordFailCnt ++;
                        }
                        sRecordMarkLock.unlock();
                    } while (true);
                    return;
                }
            });
            sRecordWriteThread.start();
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Stops capture, then clears sIsRecording under the lock so the worker exits at its next
     * check; it does not wait for the worker to end. On the failure path the recorder is not
     * stopped, because bRecordFailCbCalled is already set.
     */
    private static void stopRecord() {
        if( null != sAudioRecord && !bRecordFailCbCalled) {
            sAudioRecord.stop();
        }

        if(sRecordMarkLock != null)
            sRecordMarkLock.lock();
        sIsRecording = false;
        if (sRecordMarkLock != null) {
            sRecordMarkLock.unlock();
        }
        if (sRecordWriteThread != null) {
            sRecordWriteThread = null;
        }
    }
}
