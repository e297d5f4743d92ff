/*
 * Serves one client connection over a LocalSocket by turning each numbered request into a call on
 * the HoneywellN6603 decoder and writing back a reply. startListening runs a loop on a pool
 * thread. The loop reads RequestData objects through LocalSocketUtil and hands each one to
 * handleReceivedMessage, whose switch calls the decoder and sends a ResponseData holding the reply
 * code, a result Bundle, a result code and an error message. Requests are handled one at a time in
 * arrival order, except waitForDecode, which runs on its own thread and replies later. When the
 * stream ends or a read or write fails, close shuts the socket and releases the BarcodeLock held
 * for it.
 */
package com.ralvivan.iot.support.barcode.n6603.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.LocalSocket;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.hsm.barcode.HoneywellN6603;
import com.hsm.barcode.HoneywellN6603.DecoderConfigValues.SymbologyFlags;
import com.ralvivan.CommandCodes;
import com.ralvivan.DebugLog;
import com.ralvivan.LocalSocketUtil;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData;
import com.ralvivan.obfuscation.KeepMarkerInterfaces;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.hsm.barcode.HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.*;
import static com.hsm.barcode.HoneywellN6603.DecoderConfigValues.SymbologyID.*;

/**
 * server-side
 */
public class LocalServerControl implements KeepMarkerInterfaces.KeepJustThisClass {

    /**
     * Log tag for every DebugLog call in this class.
     */
    private static final String TAG = "LocalServerControl_6603";
    /**
     * Wraps the same localSocket for both directions. The read loop and WaitForDecodeTask both
     * write their replies through this one instance.
     */
    private LocalSocketUtil localSocketUtil;
    /**
     * Fetched once in the constructor and consulted only by checkIsLockedByCurrent. close fetches
     * the lock again through getInstance instead of using this field.
     */
    private BarcodeLock barcodeLock;

    /**
     * The connection this instance serves. It is also the key BarcodeLock uses for ownership, so
     * close and checkIsLockedByCurrent must pass this exact object to the lock.
     */
    private LocalSocket localSocket;
    private Context context;

    /**
     * Obtained through getInstance rather than constructed here. Every command from this
     * connection is sent to this one object, including the listener registration in command 1.
     */
    private HoneywellN6603 honeywellN6603;

    /**
     * Cached pool that grows threads on demand. Only startListening submits work to it, so in
     * practice it holds the single read-loop thread of this connection.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Only stores and wires up collaborators: the socket, a LocalSocketUtil built around it, the
     * lock and the decoder. Nothing is read until startListening is called, so the caller decides
     * when requests start being served.
     */
    public LocalServerControl(Context context, LocalSocket localSocket) {
        this.context = context;
        this.localSocket = localSocket;
        localSocketUtil = new LocalSocketUtil(localSocket);
        barcodeLock = BarcodeLock.getInstance();
        honeywellN6603 = HoneywellN6603.getInstance();
    }

    //开启监听
    public void startListening() {
        // The loop runs off the caller's thread, so startListening returns at once. A second call
        // would submit a second loop on the same socket, with the two loops taking turns at
        // consuming requests. It is therefore called once per instance.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Leaves only through a break: either a null read or an IOException. Both paths
                // call close first, so the socket is shut and the lock released before the thread
                // ends.
                while (true) {
                    try {
                        // Blocks until a whole RequestData arrives or the stream ends. Because the
                        // loop waits here between requests, a client that sends nothing keeps this
                        // pool thread parked indefinitely.
                        RequestData requestData = localSocketUtil.read(RequestData.class);
                        // Logged at error level for every request, so it shows up even where lower
                        // log levels are filtered.
                        DebugLog.error(TAG, "server rece data");
                        // A null read is treated as the client having gone away. The socket is
                        // closed and the lock released, then the loop stops instead of spinning on
                        // a dead stream.
                        if (requestData == null) {
                            close();
                            break;
                        }
                        // Runs on this same thread, so the next read waits until this command's
                        // reply has been written. A slow decoder call therefore delays every later
                        // request, which is why command 46 hands its blocking wait to a separate
                        // thread. An IOException thrown while replying lands in the catch below
                        // and ends the connection.
                        handleReceivedMessage(requestData);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A broken connection stays broken: it is closed and its lock let go.
                        close();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 关闭连接
     */
    private void close() {
        // Guards against a connection that was never set. When localSocket is null nothing is shut
        // and the lock is not released either.
        if (localSocket != null) {
            try {
                // Input and output are shut before close, all inside one try. If any step throws,
                // the steps after it are skipped, but the finally block still runs.
                localSocket.shutdownInput();
                localSocket.shutdownOutput();
                localSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the shutdown steps threw, so a failing socket never leaves
                // BarcodeLock held by this connection. The socket object itself is the key passed
                // to release.
                BarcodeLock.getInstance().release(localSocket);
            }
        }
    }

    /**
     * Value returned by decoderListener.a(). Commands 71 and 73 set it to false and true. It
     * starts false, so the listener reports false until a client sends 73.
     */
    private boolean honeywellN6603_onKeepGoingCallback = false;
    /**
     * Value returned by decoderListener.b(). No command in this switch assigns it, so it keeps its
     * initial false for the life of this instance.
     */
    private boolean honeywellN6603_onMultiReadCallback = false;
    /**
     * Registered with the decoder by command 1. Each override reads its flag at the moment it is
     * called, so a later 71 or 73 changes what a() reports without registering the listener again.
     */
    private HoneywellN6603.c decoderListener = new HoneywellN6603.c() {
        @Override
        public boolean a() {
            return honeywellN6603_onKeepGoingCallback;
        }

        @Override
        public boolean b() {
            return honeywellN6603_onMultiReadCallback;
        }
    };
    //处理接收到的消息
    private void handleReceivedMessage(RequestData requestData) throws IOException {
        // Dispatches one request on the read-loop thread. Every case follows one shape: call the
        // decoder, put any result into dataForSend, map failures to resultCode and errorMsg, and
        // reply from a finally block. The finally placement means a reply goes out even when the
        // decoder throws. It also means an IOException from the reply escapes to startListening,
        // which then closes the connection.
        int reqCmd = requestData.getCmd();
        Bundle receivedData = requestData.getParams();
        Bundle dataForSend = new Bundle();
        // Stays -1 when every call in the case returns normally, so -1 is what a client sees on
        // success. A DecoderException replaces it with an enum ordinal, which is always 0 or more.
        // Any other exception sets -100. The three outcomes can never collide.
        int resultCode = -1;
        String errorMsg = null;
        // Prints the params Bundle through its toString, so large byte arrays or bitmaps in a
        // request show up only in summarised form in this log line.
        DebugLog.error(TAG, "Server received client  cmd->" + reqCmd + " content->" + requestData.getParams());
        // The case labels are the raw command numbers sent by the client, and their order in the
        // source does not matter (69 is listed before 68). Numbers without a label, for example
        // 45, 47, 67 or 72, reach default. Every case except 46 sends exactly one reply from this
        // thread.
        switch (reqCmd) {
            // Command 1 connects the decoder, then registers decoderListener. If
            // connectDecoderLibrary throws, the registration line is skipped, and the reply
            // carries the error code with an empty Bundle.
            case 1://connectDecoderLibrary
                try {
                    honeywellN6603.connectDecoderLibrary();
                    // Registration happens on every successful connect. Connecting again from this
                    // client registers the same listener object again, and its answers still come
                    // from this instance's two flags.
                    honeywellN6603.setDecoderListeners(decoderListener);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    // Example: if dex.a() returns the third constant of its enum, resultCode
                    // becomes 2 and the client gets 2 with the exception message.
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    // Catches anything that is not a DecoderException, such as a
                    // ClassCastException or NullPointerException. Such failures all collapse to
                    // -100, with only the message left to tell them apart.
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    // The reply code comes from CommandCodes.replyCode applied to the request
                    // number, so the client can pair the reply with the command it sent.
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 2 disconnects the decoder and returns an empty Bundle. Success or failure is
            // carried only by resultCode and errorMsg.
            case 2://disconnectDecoderLibrary
                try {
                    honeywellN6603.disconnectDecoderLibrary();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 3 looks up a message for a ResultID the client sent under "error". A missing
            // key gives null, which the cast passes through unchanged. A value of another type
            // throws ClassCastException and yields -100. The text returned is sent back under the
            // same "error" key.
            case 3://getErrorMessage
                try {
                    HoneywellN6603.DecoderException.ResultID resultID = (HoneywellN6603.DecoderException.ResultID) receivedData.getSerializable("error");
                    String errorMessage = honeywellN6603.getErrorMessage(resultID);
                    dataForSend.putString("error", errorMessage);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 4 replies with getMaxMessageLength under "maxMessageLength". If the call
            // throws, the key is absent, and a client reading it with getInt would see 0.
            case 4://getMaxMessageLength
                try {
                    dataForSend.putInt("maxMessageLength", honeywellN6603.getMaxMessageLength());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 5 stores the engine ID as a Serializable under "engineId", so the client
            // receives the same typed object and not a number or a string.
            case 5://getEngineID
                try {
                    dataForSend.putSerializable("engineId", honeywellN6603.getEngineID());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 6 and 7 return the major and minor revisions as ints under "PSOCMajorRev"
            // and "PSOCMinorRev". Command 14 also sends both, under the same key names.
            case 6://getPSOCMajorRev
                try {
                    dataForSend.putInt("PSOCMajorRev", honeywellN6603.getPSOCMajorRev());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 7://getPSOCMinorRev
                try {
                    dataForSend.putInt("PSOCMinorRev", honeywellN6603.getPSOCMinorRev());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 8 sends the serial number as a String under "number". A null return is
            // stored as null rather than omitted.
            case 8://getEngineSerialNumber
                try {
                    dataForSend.putString("number", honeywellN6603.getEngineSerialNumber());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 9 sends the engine type as a Serializable under "type".
            case 9://getEngineType
                try {
                    dataForSend.putSerializable("type", honeywellN6603.getEngineType());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 10 to 13 each send one revision string. All four use the same key
            // "revision", so a client tells them apart only by the reply code.
            case 10://getAPIRevision
                try {
                    dataForSend.putString("revision", honeywellN6603.getAPIRevision());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 11://getDecoderRevision
                try {
                    dataForSend.putString("revision", honeywellN6603.getDecoderRevision());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 12://getControlLogicRevision
                try {
                    dataForSend.putString("revision", honeywellN6603.getControlLogicRevision());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 13://getScanDriverRevision
                try {
                    dataForSend.putString("revision", honeywellN6603.getScanDriverRevision());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 14 sends the toString form under "properties" and each accessor value under
            // its own key. Because the reply goes from finally, an exception partway through still
            // sends the keys stored so far, together with the error code.
            case 14://getImagerProperties
                try {
                    HoneywellN6603.e imagerProperties = honeywellN6603.getImagerProperties();
                    dataForSend.putString("properties", imagerProperties == null ? null : imagerProperties.toString());
                    dataForSend.putInt("Size", imagerProperties.a());
                    dataForSend.putSerializable("EngineID", imagerProperties.b());
                    dataForSend.putInt("Rows", imagerProperties.c());
                    dataForSend.putInt("Columns", imagerProperties.d());
                    dataForSend.putInt("BitsPerPixel", imagerProperties.e());
                    dataForSend.putInt("Rotation", imagerProperties.f());
                    dataForSend.putInt("AimerXoffset", imagerProperties.g());
                    dataForSend.putInt("AimerYoffset", imagerProperties.h());
                    dataForSend.putInt("YDepth", imagerProperties.i());
                    dataForSend.putInt("ColorFormat", imagerProperties.j());
                    dataForSend.putInt("NumBuffers", imagerProperties.k());
                    dataForSend.putInt("PSOCMajorRev", imagerProperties.l());
                    dataForSend.putInt("PSOCMinorRev", imagerProperties.m());
                    dataForSend.putString("EngineSerialNum", imagerProperties.n());
                    dataForSend.putInt("FirmwareEngineID", imagerProperties.o());
                    dataForSend.putInt("AimerType", imagerProperties.p());
                    dataForSend.putInt("AimerColor", imagerProperties.q());
                    dataForSend.putInt("IllumColor", imagerProperties.r());
                    dataForSend.putInt("Optics", imagerProperties.s());
                    dataForSend.putString("EnginePartNum", imagerProperties.t());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 15 builds HoneywellN6603.d from five ints read from the request. Any key the
            // client leaves out reads as 0 through Bundle.getInt. The returned byte array is sent
            // under "bytes".
            case 15://getLastImage
                try {
                    int ImageSize = requestData.getParams().getInt("ImageSize");
                    int ExposureValue = requestData.getParams().getInt("ExposureValue");
                    int GainValue = requestData.getParams().getInt("GainValue");
                    int IlluminationValue = requestData.getParams().getInt("IlluminationValue");
                    int IlluminationMaxValue = requestData.getParams().getInt("IlluminationMaxValue");
                    HoneywellN6603.d attrs = new HoneywellN6603.d(ImageSize, ExposureValue, GainValue, IlluminationValue, IlluminationMaxValue);
                    byte[] lastImage = honeywellN6603.getLastImage(attrs);
                    dataForSend.putByteArray("bytes", lastImage);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 16 passes the "img" bytes with width "w" and height "h". Missing keys give a
            // null array and zero dimensions, and how setLastImage treats those decides the result
            // code.
            case 16://setLastImage
                try {
                    byte[] img = requestData.getParams().getByteArray("img");
                    int w = requestData.getParams().getInt("w");
                    int h = requestData.getParams().getInt("h");
                    honeywellN6603.setLastImage(img, w, h);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 17 packs seven ints into IQImagingProperties. The client may include a
            // Bitmap under "bitmap". The same object, or null when none was sent, is passed to
            // getIQImage and then put back in the reply. The client therefore receives whatever
            // state that call leaves the bitmap in.
            case 17://getIQImage
                try {
                    int AspectRatio = requestData.getParams().getInt("AspectRatio");
                    int X_Offset = requestData.getParams().getInt("X_Offset");
                    int Y_Offset = requestData.getParams().getInt("Y_Offset");
                    int Width = requestData.getParams().getInt("Width");
                    int Height = requestData.getParams().getInt("Height");
                    int Resolution = requestData.getParams().getInt("Resolution");
                    int Format = requestData.getParams().getInt("Format");
                    HoneywellN6603.IQImagingProperties iqImagingProperties = new HoneywellN6603.IQImagingProperties(AspectRatio, X_Offset, Y_Offset, Width, Height, Resolution, Format);
                    Bitmap bitmap = null;
                    Parcelable bp = requestData.getParams().getParcelable("bitmap");
                    if (bp != null) {
                        // A Parcelable that is not a Bitmap fails this cast with
                        // ClassCastException, which gives -100 before the decoder is called.
                        bitmap = (Bitmap) bp;
                    }
                    honeywellN6603.getIQImage(iqImagingProperties, bitmap);
                    dataForSend.putParcelable("bitmap", bitmap);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 18 casts "mode" to DecodeWindowMode. A value of a different enum fails with
            // ClassCastException and -100, not with a DecoderException.
            case 18://setDecodeWindowMode
                try {
                    Serializable mode = requestData.getParams().getSerializable("mode");
                    honeywellN6603.setDecodeWindowMode((HoneywellN6603.DecodeWindowing.DecodeWindowMode) mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 19 returns the current DecodeWindowMode under "mode", the same key command
            // 18 reads, so a client can send back what it received.
            case 19://getDecodeWindowMode
                try {
                    HoneywellN6603.DecodeWindowing.DecodeWindowMode mode = honeywellN6603.getDecodeWindowMode();
                    dataForSend.putSerializable("mode", mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 20 reads four ints and passes them, in that order, to the DecodeWindowing.a
            // constructor. Missing keys become 0, so a request with no params asks for a window
            // with all four values 0.
            case 20://setDecodeWindow
                try {
                    int UpperLeftX = requestData.getParams().getInt("UpperLeftX");
                    int UpperLeftY = requestData.getParams().getInt("UpperLeftY");
                    int LowerRightX = requestData.getParams().getInt("LowerRightX");
                    int LowerRightY = requestData.getParams().getInt("LowerRightY");
                    HoneywellN6603.DecodeWindowing.a window = new HoneywellN6603.DecodeWindowing.a(UpperLeftX, UpperLeftY, LowerRightX, LowerRightY);
                    honeywellN6603.setDecodeWindow(window);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 21 writes a(), b(), c() and d() under the same four keys command 20 reads,
            // so one reply can be sent straight back as a set request. A null window makes the
            // first accessor throw NullPointerException, which gives -100.
            case 21://getDecodeWindow
                try {
                    HoneywellN6603.DecodeWindowing.a window = honeywellN6603.getDecodeWindow();
                    dataForSend.putInt("UpperLeftX", window.a());
                    dataForSend.putInt("UpperLeftY", window.b());
                    dataForSend.putInt("LowerRightX", window.c());
                    dataForSend.putInt("LowerRightY", window.d());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 22 sends eight int limits, with a minimum and a maximum for each coordinate
            // read by command 20. A client can use them to check its values before sending command
            // 20.
            case 22://getDecodeWindowLimits
                try {
                    HoneywellN6603.DecodeWindowing.b limits = honeywellN6603.getDecodeWindowLimits();
                    dataForSend.putInt("UpperLeft_X_Min", limits.a());
                    dataForSend.putInt("UpperLeft_X_Max", limits.b());
                    dataForSend.putInt("UpperLeft_Y_Min", limits.c());
                    dataForSend.putInt("UpperLeft_Y_Max", limits.d());
                    dataForSend.putInt("LowerRight_X_Min", limits.e());
                    dataForSend.putInt("LowerRight_X_Max", limits.f());
                    dataForSend.putInt("LowerRight_Y_Min", limits.g());
                    dataForSend.putInt("LowerRight_Y_Max", limits.h());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 23 and 24 set and read DecodeWindowShowWindow under the key "mode". This is
            // the same key name the other mode commands use, so the reply code is what identifies
            // which mode a value belongs to.
            case 23://setShowDecodeWindow
                try {
                    Serializable mode = requestData.getParams().getSerializable("mode");
                    honeywellN6603.setShowDecodeWindow((HoneywellN6603.DecodeWindowing.DecodeWindowShowWindow) mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 24://getShowDecodeWindow
                try {
                    HoneywellN6603.DecodeWindowing.DecodeWindowShowWindow mode = honeywellN6603.getShowDecodeWindow();
                    dataForSend.putSerializable("mode", mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 25 enables one symbology taken from "symID". A missing key gives null, which
            // is passed on as null, and the decoder's reaction becomes the result.
            case 25://enableSymbology
                try {
                    Serializable symID = requestData.getParams().getSerializable("symID");
                    honeywellN6603.enableSymbology(symID == null ? null : (HoneywellN6603.DecoderConfigValues.SymbologyID) symID);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 26 to 30 act on one symbology from "symID" or on all of them, enabling,
            // disabling or restoring defaults. None of them puts anything in the reply Bundle.
            case 26://enableSymbologyAll
                try {
                    honeywellN6603.enableSymbologyAll();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 27://disableSymbology
                try {
                    Serializable symID = requestData.getParams().getSerializable("symID");
                    honeywellN6603.disableSymbology((HoneywellN6603.DecoderConfigValues.SymbologyID) symID);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 28://disableSymbologyAll
                try {
                    honeywellN6603.disableSymbologyAll();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 29://setSymbologyDefaults
                try {
                    Serializable symID = requestData.getParams().getSerializable("symID");
                    honeywellN6603.setSymbologyDefaults((HoneywellN6603.DecoderConfigValues.SymbologyID) symID);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 30://setSymbologyDefaultsAll
                try {
                    honeywellN6603.setSymbologyDefaultsAll();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 31 expects "masks" and "flags" as ArrayLists and copies them into HashSets
            // for HoneywellN6603.f. A missing list makes the for loop throw NullPointerException,
            // which gives -100. Duplicate entries collapse, so a masks list [X, X] becomes a set
            // of one element.
            case 31://setSymbologyConfig
                try {
                    HoneywellN6603.DecoderConfigValues.SymbologyID symID = (HoneywellN6603.DecoderConfigValues.SymbologyID) requestData.getParams().getSerializable("symID");
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks = (ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag>) requestData.getParams().getSerializable("masks");
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags = (ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag>) requestData.getParams().getSerializable("flags");
                    HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks_d = new HashSet<>();
                    HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags_d = new HashSet<>();
                    for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag m : masks) {
                        masks_d.add(m);
                    }
                    for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag f : flags) {
                        flags_d.add(f);
                    }
                    // Absent length keys read as 0, so a client that omits both sends a minimum
                    // and a maximum of 0.
                    int min = requestData.getParams().getInt("minLength");
                    int max = requestData.getParams().getInt("maxLength");
                    HoneywellN6603.f symbologyConfig = new HoneywellN6603.f(symID, masks_d, flags_d, min, max);
                    honeywellN6603.setSymbologyConfig(symbologyConfig);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 32 copies the returned sets into ArrayLists. This makes the reply use the
            // same list form command 31 reads, and a null set is sent as an empty list rather than
            // as null. Set iteration order is not fixed, so element order in these lists can
            // differ between calls.
            case 32://getSymbologyConfig
                try {
                    HoneywellN6603.DecoderConfigValues.SymbologyID symID = (HoneywellN6603.DecoderConfigValues.SymbologyID) requestData.getParams().getSerializable("symID");
                    HoneywellN6603.f blc = honeywellN6603.getSymbologyConfig(symID);
                    Set<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks = blc.b();
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks_d = new ArrayList<>();
                    if (masks != null) {
                        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag m : masks) {
                            masks_d.add(m);
                        }
                    }
                    Set<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags = blc.c();
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags_d = new ArrayList<>();
                    if (flags != null) {
                        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag f : flags) {
                            flags_d.add(f);
                        }
                    }
                    // The reply keys match the request keys of command 31, so the Bundle a client
                    // gets here can be edited and sent back as a set request.
                    dataForSend.putSerializable("symID", blc.a());
                    dataForSend.putSerializable("masks", masks_d);
                    dataForSend.putSerializable("flags", flags_d);
                    dataForSend.putInt("maxLength", blc.e());
                    dataForSend.putInt("minLength", blc.d());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 33 does the same conversion as command 32, but for the default configuration
            // of the given symID. A null result object makes the first accessor throw
            // NullPointerException, which gives -100.
            case 33://getSymbologyConfigDefaults
                try {
                    HoneywellN6603.DecoderConfigValues.SymbologyID symID = (HoneywellN6603.DecoderConfigValues.SymbologyID) requestData.getParams().getSerializable("symID");
                    HoneywellN6603.f symbologyConfig = honeywellN6603.getSymbologyConfigDefaults(symID);
                    Set<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks = symbologyConfig.b();
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> masks_d = new ArrayList<>();
                    if (masks != null) {
                        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag m : masks) {
                            masks_d.add(m);
                        }
                    }
                    Set<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags = symbologyConfig.c();
                    ArrayList<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags_d = new ArrayList<>();
                    if (flags != null) {
                        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag f : flags) {
                            flags_d.add(f);
                        }
                    }
                    dataForSend.putSerializable("symID", symbologyConfig.a());
                    dataForSend.putSerializable("masks", masks_d);
                    dataForSend.putSerializable("flags", flags_d);
                    dataForSend.putInt("maxLength", symbologyConfig.e());
                    dataForSend.putInt("minLength", symbologyConfig.d());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 34 and 35 both reply under "range", one with the minimum and one with the
            // maximum for the given symID. Only the reply code tells them apart.
            case 34://getSymbologyMinRange
                try {
                    Serializable symID = requestData.getParams().getSerializable("symID");
                    int range = honeywellN6603.getSymbologyMinRange((HoneywellN6603.DecoderConfigValues.SymbologyID) symID);
                    dataForSend.putInt("range", range);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 35://getSymbologyMaxRange
                try {
                    Serializable symID = requestData.getParams().getSerializable("symID");
                    int range = honeywellN6603.getSymbologyMaxRange((HoneywellN6603.DecoderConfigValues.SymbologyID) symID);
                    dataForSend.putInt("range", range);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 36 and 37 set and read LightsMode under "mode". A mismatched type in the
            // request gives -100 through ClassCastException.
            case 36://setLightsMode
                try {
                    Serializable mode = requestData.getParams().getSerializable("mode");
                    honeywellN6603.setLightsMode((HoneywellN6603.DecoderConfigValues.LightsMode) mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 37://getLightsMode
                try {
                    HoneywellN6603.DecoderConfigValues.LightsMode lights = honeywellN6603.getLightsMode();
                    dataForSend.putSerializable("mode", lights);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 38 passes "limit" as an int. An absent key sends 0 to setDecodeAttemptLimit.
            case 38://setDecodeAttemptLimit
                try {
                    int limit = requestData.getParams().getInt("limit");
                    honeywellN6603.setDecodeAttemptLimit(limit);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 39 turns the "templateList" ArrayList into a HashSet, dropping duplicates. A
            // missing list throws NullPointerException in the loop and gives -100.
            case 39://setOCRTemplates
                try {
                    ArrayList<HoneywellN6603.DecoderConfigValues.OCRTemplate> templates = (ArrayList<HoneywellN6603.DecoderConfigValues.OCRTemplate>) requestData.getParams().getSerializable("templateList");
                    HashSet<HoneywellN6603.DecoderConfigValues.OCRTemplate> ocrTemplates = new HashSet<>();
                    for (HoneywellN6603.DecoderConfigValues.OCRTemplate t : templates) {
                        ocrTemplates.add(t);
                    }
                    honeywellN6603.setOCRTemplates(ocrTemplates);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 40 adds "templateList" only when the decoder returns a set. A null set
            // leaves the key out entirely, unlike commands 32 and 33, which always send lists.
            case 40://getOCRTemplates
                try {
                    Set<HoneywellN6603.DecoderConfigValues.OCRTemplate> list = honeywellN6603.getOCRTemplates();
                    ArrayList<HoneywellN6603.DecoderConfigValues.OCRTemplate> list_d = new ArrayList<>();
                    if (list != null) {
                        for (HoneywellN6603.DecoderConfigValues.OCRTemplate t : list) {
                            list_d.add(t);
                        }
                        dataForSend.putSerializable("templateList", list_d);
                    }
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 41 and 42 move the OCR user template as raw bytes under "template". A
            // request without the key passes null to setOCRUserTemplate.
            case 41://setOCRUserTemplate
                try {
                    byte[] temp = requestData.getParams().getByteArray("template");
                    honeywellN6603.setOCRUserTemplate(temp);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 42://getOCRUserTemplate
                try {
                    byte[] t = honeywellN6603.getOCRUserTemplate();
                    dataForSend.putByteArray("template", t);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 43 and 44 set and read OCRMode under "mode". On reading, the value is
            // stored as a plain Serializable.
            case 43://setOCRMode
                try {
                    Serializable mode = requestData.getParams().getSerializable("mode");
                    honeywellN6603.setOCRMode((HoneywellN6603.DecoderConfigValues.OCRMode) mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 44://getOCRMode
                try {
                    Serializable mode = honeywellN6603.getOCRMode();
                    dataForSend.putSerializable("mode", mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 46 sends nothing from here. WaitForDecodeTask blocks on its own thread and
            // writes its reply later, so the read loop keeps serving other commands while the
            // decode is pending. The client can get replies to later commands before this one.
            case 46://waitForDecode
                    /*
                    非 主线程内处理
                     */
                try {
                    new Thread(new WaitForDecodeTask(requestData)).start();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                }
                break;


            // Commands 48 to 54 read fields of the last decode one by one, under "bytes",
            // "codeId", "aimId", "aimModifier", "length", "data" and "lastDecodeTime".
            // WaitForDecodeTask sends most of the same values in a single reply.
            case 48://getBarcodeByteData
                try {
                    byte[] bytes = honeywellN6603.getBarcodeByteData();
                    dataForSend.putByteArray("bytes", bytes);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 49://getBarcodeCodeID
                try {
                    byte bar = honeywellN6603.getBarcodeCodeID();
                    dataForSend.putByte("codeId", bar);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 50://getBarcodeAimID
                try {
                    byte bar = honeywellN6603.getBarcodeAimID();
                    dataForSend.putByte("aimId", bar);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 51://getBarcodeAimModifier
                try {
                    byte bar = honeywellN6603.getBarcodeAimModifier();
                    dataForSend.putByte("aimModifier", bar);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 52://getBarcodeLength
                try {
                    int length = honeywellN6603.getBarcodeLength();
                    dataForSend.putInt("length", length);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 53://getBarcodeData
                try {
                    String data = honeywellN6603.getBarcodeData();
                    dataForSend.putString("data", data);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 54://getLastDecodeTime
                try {
                    int time = honeywellN6603.getLastDecodeTime();
                    dataForSend.putInt("lastDecodeTime", time);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 55 passes the client's parcelable to getSingleFrame as a Bitmap and returns
            // the same object under "bitmap". A missing key passes null. A non-Bitmap value gives
            // -100 through ClassCastException.
            case 55://getSingleFrame
                try {
                    Parcelable parcelable = requestData.getParams().getParcelable("bitmap");
                    honeywellN6603.getSingleFrame((Bitmap) parcelable);
                    dataForSend.putParcelable("bitmap", parcelable);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 56 reads "bitmap" twice from the same Bundle, which returns the same stored
            // object both times. The reply therefore holds the bitmap that was passed to
            // getPreviewFrame.
            case 56://getPreviewFrame
                try {
                    honeywellN6603.getPreviewFrame((Bitmap) requestData.getParams().getParcelable("bitmap"));
                    dataForSend.putParcelable("bitmap", requestData.getParams().getParcelable("bitmap"));
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 57 and 58 start and stop scanning with no reply data. Their effect shows
            // only in later calls, such as the frame and image commands.
            case 57://startScanning
                try {
                    honeywellN6603.startScanning();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 58://stopScanning
                try {
                    honeywellN6603.stopScanning();
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Commands 59 and 60 send the image width under "width" and the height under "height",
            // each as an int.
            case 59://getImageWidth
                try {
                    dataForSend.putInt("width", honeywellN6603.getImageWidth());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 60://getImageHeight
                try {
                    dataForSend.putInt("height", honeywellN6603.getImageHeight());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 61 casts "mode" to ExposureValues.b before passing it on. Command 62 returns
            // the current value under the same "mode" key.
            case 61://setExposureMode
                try {
                    Serializable mode = requestData.getParams().getSerializable("mode");
                    honeywellN6603.setExposureMode((HoneywellN6603.ExposureValues.b) mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 62://getExposureMode
                try {
                    Serializable mode = honeywellN6603.getExposureMode();
                    dataForSend.putSerializable("mode", mode);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 63 reads nine ints and one boolean. Missing keys give 0 and false. Each
            // value is passed to the method of ExposureValues.c listed beside it, for example
            // dec_es_conform_image to a and dec_es_conform_tries to h, before the object goes to
            // setExposureSettings.
            case 63://setExposureSettings
                try {
                    boolean dec_es_conform_image = requestData.getParams().getBoolean("dec_es_conform_image");
                    int dec_es_conform_tries = requestData.getParams().getInt("dec_es_conform_tries");
                    int dec_es_fixed_exp = requestData.getParams().getInt("dec_es_fixed_exp");
                    int dec_es_fixed_frame_rate = requestData.getParams().getInt("dec_es_fixed_frame_rate");
                    int dec_es_fixed_gain = requestData.getParams().getInt("dec_es_fixed_gain");
                    int dec_es_target_accept_gap = requestData.getParams().getInt("dec_es_target_accept_gap");
                    int dec_es_target_percentile = requestData.getParams().getInt("dec_es_target_percentile");
                    int dec_es_target_value = requestData.getParams().getInt("dec_es_target_value");
                    int dec_es_max_exp = requestData.getParams().getInt("dec_es_max_exp");
                    int dec_es_max_gain = requestData.getParams().getInt("dec_es_max_gain");
                    HoneywellN6603.ExposureValues.c exposureSettings = new HoneywellN6603.ExposureValues.c();
                    exposureSettings.a(dec_es_conform_image);
                    exposureSettings.h(dec_es_conform_tries);
                    exposureSettings.l(dec_es_fixed_exp);
                    exposureSettings.n(dec_es_fixed_frame_rate);
                    exposureSettings.m(dec_es_fixed_gain);
                    exposureSettings.d(dec_es_target_accept_gap);
                    exposureSettings.c(dec_es_target_percentile);
                    exposureSettings.b(dec_es_target_value);
                    exposureSettings.e(dec_es_max_exp);
                    exposureSettings.f(dec_es_max_gain);
                    honeywellN6603.setExposureSettings(exposureSettings);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 64 reads each value through a different letter from the one used in command
            // 63, for example h() for dec_es_conform_image and i() for dec_es_conform_tries. When
            // either case changes, the pairing of key to method must be kept consistent in both.
            case 64://getExposureSettings
                try {
                    HoneywellN6603.ExposureValues.c exposureSettings = honeywellN6603.getExposureSettings();
                    boolean dec_es_conform_image = exposureSettings.h();
                    int dec_es_conform_tries = exposureSettings.i();
                    int dec_es_fixed_exp = exposureSettings.m();
                    int dec_es_fixed_frame_rate = exposureSettings.o();
                    int dec_es_fixed_gain = exposureSettings.n();
                    int dec_es_target_accept_gap = exposureSettings.d();
                    int dec_es_target_percentile = exposureSettings.c();
                    int dec_es_target_value = exposureSettings.b();
                    int dec_es_max_exp = exposureSettings.e();
                    int dec_es_max_gain = exposureSettings.f();
                    dataForSend.putBoolean("dec_es_conform_image", dec_es_conform_image);
                    dataForSend.putInt("dec_es_conform_tries", dec_es_conform_tries);
                    dataForSend.putInt("dec_es_fixed_exp", dec_es_fixed_exp);
                    dataForSend.putInt("dec_es_fixed_frame_rate", dec_es_fixed_frame_rate);
                    dataForSend.putInt("dec_es_fixed_gain", dec_es_fixed_gain);
                    dataForSend.putInt("dec_es_target_accept_gap", dec_es_target_accept_gap);
                    dataForSend.putInt("dec_es_target_percentile", dec_es_target_percentile);
                    dataForSend.putInt("dec_es_target_value", dec_es_target_value);
                    dataForSend.putInt("dec_es_max_exp", dec_es_max_exp);
                    dataForSend.putInt("dec_es_max_gain", dec_es_max_gain);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 65 builds HoneywellN6603.a from the request's three ints and passes it to
            // getDecodeOptions. It then reads d(), e() and h() from that same object, so the reply
            // reflects the object's state after the call. Missing request keys start those fields
            // at 0.
            case 65://getDecodeOptions
                try {
                    int videoReverse = requestData.getParams().getInt("videoReverse");
                    int decAttemptLimit = requestData.getParams().getInt("decAttemptLimit");
                    int multiReadCount = requestData.getParams().getInt("multiReadCount");
                    HoneywellN6603.a decodeOptions = new HoneywellN6603.a(videoReverse, decAttemptLimit, multiReadCount);
                    honeywellN6603.getDecodeOptions(decodeOptions);
                    dataForSend.putInt("videoReverse", decodeOptions.d());
                    dataForSend.putInt("decAttemptLimit", decodeOptions.e());
                    dataForSend.putInt("multiReadCount", decodeOptions.h());
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 66 sends the same three keys as command 65 to setDecodeOptions. A client can
            // send command 65's reply back unchanged.
            case 66://setDecodeOptions
                try {
                    int videoReverse = requestData.getParams().getInt("videoReverse");
                    int decAttemptLimit = requestData.getParams().getInt("decAttemptLimit");
                    int multiReadCount = requestData.getParams().getInt("multiReadCount");
                    HoneywellN6603.a decodeOptions = new HoneywellN6603.a(videoReverse, decAttemptLimit, multiReadCount);
                    honeywellN6603.setDecodeOptions(decodeOptions);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 69 returns the int for "tag" under "value". Command 68, listed next, writes
            // one. An absent "tag" key sends 0 in both cases.
            case 69://getDecodeParameter
                try {
                    int tag = requestData.getParams().getInt("tag");
                    dataForSend.putInt("value", honeywellN6603.getDecodeParameter(tag));
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            case 68://setDecodeParameter
                try {
                    int tag = requestData.getParams().getInt("tag");
                    int value = requestData.getParams().getInt("value");
                    honeywellN6603.setDecodeParameter(tag, value);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 70 passes "errnum" to Thrower and stores nothing in the reply. Its outcome
            // reaches the client only through resultCode and errorMsg.
            case 70://Thrower
                try {
                    int errnum = requestData.getParams().getInt("errnum");
                    honeywellN6603.Thrower(errnum);
                } catch (HoneywellN6603.DecoderException dex) {
                    dex.printStackTrace();
                    resultCode = dex.a().ordinal();
                    errorMsg = dex.getMessage();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 71 clears the keep-going flag that decoderListener.a() returns. The change
            // applies from the next time the decoder asks.
            case 71://keep going: off
                try {
                    honeywellN6603_onKeepGoingCallback = false;
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            // Command 73 sets the keep-going flag to true. Until command 71 arrives,
            // decoderListener.a() reports true to the decoder.
            case 73://keep going: on
                try {
                    honeywellN6603_onKeepGoingCallback = true;
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;
            // Command 74 applies the fixed table in SetSymbologySettings. Rows that the decoder
            // rejects are only printed inside SetSymbologySetting, so this reply shows -1 unless
            // an exception escapes that method.
            case 74://SetSymbologySettings
                try {
                    SetSymbologySettings();
                } catch (Exception ex) {
                    resultCode = -100;
                    errorMsg = ex.getMessage();
                } finally {
                    sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                }
                break;

            default:
                // unknown commands still get a reply
                sendData2Client(CommandCodes.replyCode(reqCmd), dataForSend, resultCode, errorMsg);
                break;
        }
        // Printed after every command. For 46 it appears as soon as the worker thread has started,
        // before any decode result.
        DebugLog.error(TAG, "服务器执行完成->" + reqCmd);
    }

    /**
     * Throws RuntimeException when BarcodeLock does not list this socket as owner, and otherwise
     * returns true. A caller therefore never sees false; it gets true or an exception.
     */
    private boolean checkIsLockedByCurrent() {
        if (barcodeLock.isLockedBy(localSocket) == false)
            throw new RuntimeException("BarcodeReader obj is not locked by current");
        return true;
    }

    /**
     * 发送消息到客户端
     */
    private void sendData2Client(int cmd, Bundle data, int resultId, String expContent) throws IOException {
        // Wraps the four values into one ResponseData and writes it. An IOException goes to the
        // caller: in the switch it ends the read loop, and in WaitForDecodeTask it is only
        // printed.
        ResponseData replyData = new ResponseData(cmd, data, resultId, expContent);
        localSocketUtil.write(replyData);
    }

    /**
     * Runs one waitForDecodeTwo call on its own thread, so the wait does not block the read loop.
     * It keeps its own result variables, so it shares no reply state with handleReceivedMessage.
     */
    private class WaitForDecodeTask implements Runnable {
        private RequestData requestData;

        public WaitForDecodeTask(RequestData requestData) {
            this.requestData = requestData;
        }

        @Override
        public void run() {
            // A missing key gives 0, which is passed to waitForDecodeTwo as the timeout.
            int dwTimeout = requestData.getParams().getInt("dwTimeout");
            // A fresh HoneywellN6603.b for each request. It is passed to waitForDecodeTwo and then
            // read through its one-letter accessors.
            HoneywellN6603.b decodedBarcode = new HoneywellN6603.b();
            Bundle dataForSend = new Bundle();
            int resultCode = -1;
            String errorMsg = null;
            try {

                // Blocks only this worker thread. Other commands from the same client are handled
                // while it waits.
                honeywellN6603.waitForDecodeTwo(dwTimeout, decodedBarcode);
                // Logged with the plain Log class and the tag "mine", not through DebugLog with
                // TAG.
                Log.d("mine", "waitForDecodeTwo 完成");
                // The six values go under the keys shown. If waitForDecodeTwo throws, none of them
                // are set, and the reply carries only the error code and message.
                dataForSend.putString("barcodeData", decodedBarcode.a());
                dataForSend.putByte("codeId", decodedBarcode.b());
                dataForSend.putByte("aimId", decodedBarcode.c());
                dataForSend.putByte("aimModifier", decodedBarcode.d());
                dataForSend.putInt("length", decodedBarcode.e());
                dataForSend.putByteArray("byteBarcodeData", decodedBarcode.f());


            } catch (HoneywellN6603.DecoderException dex) {
                dex.printStackTrace();
                resultCode = dex.a().ordinal();
                errorMsg = dex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                resultCode = -100;
                errorMsg = ex.getMessage();
            }
            try {
                // Uses the literal 46 here rather than CommandCodes.replyCode(46), which the
                // switch uses for its replies. A failed write is printed, and the read loop closes
                // the connection when its own next read or write fails.
                sendData2Client(46, dataForSend, resultCode, errorMsg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a fixed configuration row by row through SetSymbologySetting, in source order. Each
     * row is its own setSymbologyConfig call, so a rejected row does not stop the rows after it,
     * and when one ID appears more than once the last row applied wins.
     */
    void SetSymbologySettings() {

        // Arguments per row: the symbology ID, the mask set, the flag set, then the minimum and
        // maximum lengths. Here SYM_AZTEC gets masks {SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN,
        // SYM_MASK_FLAGS}, flags {SYMBOLOGY_ENABLE, SYM_MASK_FLAGS}, and lengths 1 and 3832.
        SetSymbologySetting(SYM_AZTEC, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYM_MASK_FLAGS}, 1, 3832);
        SetSymbologySetting(SYM_CODABAR, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYM_MASK_FLAGS}, 2, 60);
        SetSymbologySetting(SYM_CODE11, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 4, 80);
        SetSymbologySetting(SYM_CODE128, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 0, 80);
        // SYM_CODE39 has the shortest flag set of the table, with SYMBOLOGY_ENABLE only, and
        // lengths 2 to 48.
        SetSymbologySetting(SYM_CODE39, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE}, 2, 48);
        SetSymbologySetting(SYM_CODE93, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 0, 80);
        SetSymbologySetting(SYM_COMPOSITE, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 300);
        SetSymbologySetting(SYM_DATAMATRIX, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 3166);
        SetSymbologySetting(SYM_DATAMATRIX, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 3166);
        // Rows such as SYM_EAN8 use a mask set holding only SYM_MASK_FLAGS but still pass explicit
        // lengths, here 1 and 3166. These numbers reach HoneywellN6603.f unchanged whatever the
        // mask set contains.
        SetSymbologySetting(SYM_EAN8, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 3166);
        // SYM_EAN13 is the one row here whose flag set adds SYMBOLOGY_CHECK_TRANSMIT to the usual
        // four flags.
        SetSymbologySetting(SYM_EAN13, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_TRANSMIT, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 3166);
        // SYM_INT25 uses flags {SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_TRANSMIT} with lengths 4 to 80.
        SetSymbologySetting(SYM_INT25, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_TRANSMIT}, 4, 80);
        SetSymbologySetting(SYM_MAXICODE, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 150);
        SetSymbologySetting(SYM_MICROPDF, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 2750);
        SetSymbologySetting(SYM_PDF417, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 2750);
        SetSymbologySetting(SYM_POSTNET, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 2750);
        SetSymbologySetting(SYM_QR, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 7089);
        SetSymbologySetting(SYM_RSS, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYMBOLOGY_ENABLE, SYM_MASK_FLAGS, SYMBOLOGY_CHECK_ENABLE}, 1, 80);
        // From SYM_UPCA on, most rows share the five-flag set that ends with
        // SYMBOLOGY_NUM_SYS_TRANSMIT and differ mainly in their mask sets and lengths.
        SetSymbologySetting(SYM_UPCA, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_UPCE0, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_UPCE1, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_ISBT, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_BPO, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_CANPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_AUSPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 80);
        SetSymbologySetting(SYM_IATA25, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 80);
        // SYM_CODABLOCK and the three postal rows after it use a minimum of 0 and a maximum of
        // 2048.
        SetSymbologySetting(SYM_CODABLOCK, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 0, 2048);
        SetSymbologySetting(SYM_JAPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 0, 2048);
        SetSymbologySetting(SYM_PLANET, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 0, 2048);
        SetSymbologySetting(SYM_DUTCHPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 0, 2048);
        // SYM_MSI through SYM_STRT25 use lengths 4 to 48.
        SetSymbologySetting(SYM_MSI, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_TLCODE39, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_TRIOPTIC, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_CODE32, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_STRT25, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_MATRIX25, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 80);
        SetSymbologySetting(SYM_CHINAPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 80);
        SetSymbologySetting(SYM_KOREAPOST, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 4, 48);
        SetSymbologySetting(SYM_TELEPEN, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 60);
        SetSymbologySetting(SYM_COUPONCODE, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 60);
        SetSymbologySetting(SYM_USPS4CB, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 60);
        SetSymbologySetting(SYM_IDTAG, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 60);
        SetSymbologySetting(SYM_GS1_128, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 0, 80);
        // SYM_HANXIN carries the second-largest maximum in the table, 6000. Only SYM_QR's 7089 is
        // higher.
        SetSymbologySetting(SYM_HANXIN, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 6000);
        SetSymbologySetting(SYM_GRIDMATRIX, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 2751);
        // Last row. If any earlier row threw an exception that SetSymbologySetting does not catch,
        // the rows after it, including this one, are never applied.
        SetSymbologySetting(SYM_US_POSTALS1, new SymbologyFlags.SymbologyFlag[]{SYM_MASK_FLAGS}, new SymbologyFlags.SymbologyFlag[]{SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE, SYM_MASK_MIN_LEN, SYM_MASK_FLAGS, SYMBOLOGY_NUM_SYS_TRANSMIT}, 1, 2751);

    }

    /**
     * Both arrays are turned into HashSets before the try block. An IllegalArgumentException or
     * NullPointerException from hashsetOfSymbologyFlag therefore escapes this method, stops the
     * table in SetSymbologySettings, and gives -100 in command 74. Only a DecoderException from
     * the decoder is caught and printed here.
     */
    void SetSymbologySetting(HoneywellN6603.DecoderConfigValues.SymbologyID id, HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] masks, HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] flags, int Min_length, int Max_length) {
        HoneywellN6603.f blc = new HoneywellN6603.f(id, hashsetOfSymbologyFlag(masks), hashsetOfSymbologyFlag(flags), Min_length, Max_length);
        try {
            // A rejected row is only printed, and the method returns normally. The caller cannot
            // tell which rows took effect except by reading them back with command 32.
            honeywellN6603.setSymbologyConfig(blc);
        } catch (HoneywellN6603.DecoderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the array into a new HashSet, so repeated entries collapse: {A, A, B} gives a set of
     * two. An empty array gives an empty set. A null array throws NullPointerException when the
     * loop starts.
     */
    HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> hashsetOfSymbologyFlag(HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] flags) {
        HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> hs = new HashSet<>();
        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag flag : flags) {
            // A null element is rejected with IllegalArgumentException rather than stored, so the
            // returned set never holds null.
            if (flag == null) {
                throw new IllegalArgumentException();
            }
            hs.add(flag);
        }
        return hs;
    }
}
