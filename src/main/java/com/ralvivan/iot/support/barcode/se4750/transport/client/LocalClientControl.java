package com.ralvivan.iot.support.barcode.se4750.transport.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.util.Log;

import com.ralvivan.DebugLog;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData;
import com.ralvivan.LocalSocketUtil;
import com.ralvivan.iot.support.barcode.se4750.transport.utils.ResponseChecker;
import com.ralvivan.obfuscation.KeepMarkerInterfaces;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LocalClientControl implements KeepMarkerInterfaces.KeepJustThisClass {

    private static final String TAG = "LocalClientControl";
    private static LocalClientControl control;

    /**
     * Callbacks are set only after the server confirms, read by the reader thread, and cleared by
     * uninit.
     */
    private ErrorCallback errorCallback;
    private DecodeCallback mDecodeCallBack;
    private VideoFrameCallback videoCaptureCallback;
    private VideoFrameCallback viewFinderCallback;
    private AutoFocusCallback autoFocusCallback;
    private PictureCallback pictureCallback;
    private PreviewCallback oneShotPreviewCallback;
    private PreviewCallback previewWithBufferCallback;
    private ZoomChangeListener onZoomChangeListener;


    /**
     * One reply queue per request command number, created on the first send and dropped only by
     * uninit.
     */
    private Map<Integer, BlockingQueue<ResponseData>> deliveryData = new ConcurrentHashMap<>();
    private LocalSocketUtil localSocketUtil;
    private LocalSocket localSocket;
    /**
     * Runs the reader task; each init submits a new one.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Handle to the current reader task, which uninit uses to interrupt it.
     */
    private Future readFuture = null;

    private LocalClientControl() {

    }

    /**
     * Creates the one shared instance on the first call; every later call returns the same object,
     * so its socket, callbacks and queues are shared by all users.
     */
    public static LocalClientControl getInstance() {
        if (control == null) {
            control = new LocalClientControl();
        }
        return control;
    }

    /**
     * Order matters here. The messenger wraps the socket before connect, and the reader starts
     * only after connect succeeds, so a failed connect throws before any reader task exists.
     */
    public void init() throws IOException {
        localSocket = new LocalSocket();
        localSocketUtil = new LocalSocketUtil(localSocket);
        // The one-argument LocalSocketAddress uses the abstract namespace, so the server must bind
        // this exact name there.
        localSocket.connect(new LocalSocketAddress("com.ralvivan.support.iot.barcode.se4750.server.remote.node"));
        startReadListening();
    }

    /**
     * Tears down in this order: stop the reader, drop the reply queues, drop the callbacks, then
     * close the socket. Callbacks are nulled so pushed messages still being read are dropped
     * instead of reaching the caller's objects. init must be called again before any command is
     * sent.
     */
    public void uninit() throws IOException {
        if (readFuture != null && !readFuture.isDone()) {
            // cancel(true) interrupts the reader thread, which ends its loop at the next check.
            readFuture.cancel(true);
        }

        deliveryData.clear();

        videoCaptureCallback = null;
        viewFinderCallback = null;
        autoFocusCallback = null;
        mDecodeCallBack = null;
        pictureCallback = null;
        oneShotPreviewCallback = null;
        previewWithBufferCallback = null;
        onZoomChangeListener = null;
        errorCallback = null;

        // localSocket is null only if init was never called.
        if (localSocket != null) {
            localSocket.shutdownInput();
            localSocket.shutdownOutput();
            localSocket.close();
        }
    }

    public void open() throws IOException, BarcodeException {
        sendMessage(CommandCodes.open, null);
    }

    public void startDecode() throws IOException, BarcodeException {
        sendMessage(CommandCodes.startDecode, null);
    }

    public void stopDecode() throws IOException, BarcodeException {
        sendMessage(CommandCodes.stopDecode, null);
    }

    public void release() throws IOException, BarcodeException {
        sendMessage(CommandCodes.release, null);
    }

    /**
     * Sends one numeric parameter. The bundle key is the parameter number in decimal, so paramNum
     * 291 becomes key "291" holding paramVal. Returns the server's "result", or -1 when there is
     * no valid reply, no data, or no such key.
     */
    public int setParameter(int paramNum, int paramVal) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt(String.valueOf(paramNum), paramVal);
        ResponseData responseData = sendMessage(CommandCodes.setIntParameter, bundle);
        int result = -1;
        if (ResponseChecker.isValid(responseData)) {
            Bundle responseDatas = responseData.getData();
            if (responseDatas != null) {
                result = responseDatas.getInt("result", -1);
            }
        }
        return result;
    }

    /**
     * Same as the int overload but with a String value and command 6; returns -1 in the same
     * cases.
     */
    public int setParameter(int paramNum, String paramVal) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putString(String.valueOf(paramNum), paramVal);
        ResponseData responseData = sendMessage(CommandCodes.setStringParameter, bundle);
        int result = -1;
        if (ResponseChecker.isValid(responseData)) {
            Bundle responseDatas = responseData.getData();
            if (responseDatas != null) {
                result = responseDatas.getInt("result", -1);
            }
        }
        return result;
    }

    public void enableAllCodeTypes() throws IOException, BarcodeException {
        sendMessage(CommandCodes.enableAllCodeTypes, null);
    }

    public void disableAllCodeTypes() throws IOException, BarcodeException {
        sendMessage(8, null);
    }

    /**
     * Returns 0 when the reply is missing or invalid. Bundle.getInt also gives 0 when "result" is
     * absent, so 0 cannot be told apart from a failure.
     */
    public int getNumberOfReaders() throws IOException, BarcodeException {
        ResponseData responseData = sendMessage(9, null);
        if (ResponseChecker.isValid(responseData)) {
            Bundle responseDatas = responseData.getData();
            if (responseDatas != null) {
                return responseDatas.getInt("result");
            }
        }
        return 0;
    }

    /**
     * Fills readerInfo in place. readerInfo must be non-null, and this is checked before anything
     * is sent. On a missing or invalid reply, readerInfo keeps its old values.
     */
    public void getReaderInfo(int readerId, ReaderInfo readerInfo) throws IOException, BarcodeException {
        if (readerInfo == null) {
            throw new RuntimeException("ReaderInfo obj is null");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("readerId", readerId);
        ResponseData dataFromServer = sendMessage(10, bundle);
        if (ResponseChecker.isValid(dataFromServer)) {
            Bundle responseDatas = dataFromServer.getData();
            if (responseDatas != null) {
                int facing = responseDatas.getInt("facing");
                int orientation = responseDatas.getInt("orientation");
                readerInfo.facing = facing;
                readerInfo.orientation = orientation;
            }
        }


    }

    public void lock() throws IOException, BarcodeException {
        sendMessage(CommandCodes.lock, null);
    }

    public void unlock() throws IOException, BarcodeException {
        sendMessage(12, null);
    }

    public void reconnect() throws IOException, BarcodeException {
        sendMessage(13, null);
    }

    /**
     * Returns 0 when the reply is missing, invalid or lacks "result".
     */
    public int getNumProperty(int propNum) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("propNum", propNum);
        ResponseData dataFromServer = sendMessage(14, bundle);
        if (ResponseChecker.isValid(dataFromServer)) {
            Bundle bundle1 = dataFromServer.getData();
            if (bundle1 != null) {
                return bundle1.getInt("result");
            }
        }
        return 0;
    }

    /**
     * Returns null when the reply is missing, invalid or lacks "result".
     */
    public String getStrProperty(int propNum) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("propNum", propNum);
        ResponseData serverResponse = sendMessage(15, bundle);
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle responseDatas = serverResponse.getData();
            if (responseDatas != null) {
                return responseDatas.getString("result");
            }
        }
        return null;
    }

    /**
     * Returns 0 when the reply is missing, invalid or lacks "result".
     */
    public int getNumParameter(int paramNum) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("paramNum", paramNum);
        ResponseData serverResponse = sendMessage(16, bundle);
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle bundle1 = serverResponse.getData();
            if (bundle1 != null) {
                return bundle1.getInt("result");
            }
        }
        return 0;
    }

    /**
     * Returns null when the reply is missing, invalid or lacks "result".
     */
    public String getStrParameter(int paramNum) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("paramNum", paramNum);
        ResponseData serverResponse = sendMessage(17, bundle);
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                return data.getString("result");
            }
        }

        return null;
    }

    public void setDefaultParameters() throws IOException, BarcodeException {
        sendMessage(18, null);
    }

    public void addCallbackBuffer(byte[] callbackBuffer) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putByteArray("callbackBuffer", callbackBuffer);
        sendMessage(CommandCodes.addCallbackBuffer, bundle);
    }

    /**
     * Returns the server's "result", or 0 when the reply is missing or invalid.
     */
    public int FWUpdate(String FilePath, boolean forceDownload, boolean IgnoreSignature) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putString("FilePath", FilePath);
        bundle.putBoolean("forceDownload", forceDownload);
        bundle.putBoolean("IgnoreSignature", IgnoreSignature);
        ResponseData serverResponse = sendMessage(20, bundle);
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                return data.getInt("result");
            }
        }

        return 0;
    }

    /**
     * cb is stored only after the server accepts the request; on a missing or invalid reply, any
     * earlier callback stays. Frames arrive as message 101 on the reader thread.
     */
    public void startVideoCapture(VideoFrameCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(21, null);
        if (ResponseChecker.isValid(serverResponse)) {
            Log.d("mine", "startVideoCapture 返回正常");
            videoCaptureCallback = cb;
        } else {
            if (serverResponse == null) {
                Log.d("mine", "startVideoCapture   response ==null");
            }

            Log.d("mine", "startVideoCapture 返回异常");
        }


    }

    /**
     * cb is stored only after a valid reply; frames arrive as message 102.
     */
    public void startViewFinder(VideoFrameCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(22, null);
        if (ResponseChecker.isValid(serverResponse)) {
            viewFinderCallback = cb;
        }
    }

    public void startPreview() throws IOException, BarcodeException {
        sendMessage(23, null);
    }

    public void stopPreview() throws IOException, BarcodeException {
        sendMessage(24, null);
    }

    /**
     * Returns -1 when the reply is missing, invalid or lacks "result".
     */
    public int startHandsFreeDecode(int mode) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        ResponseData serverResponse = sendMessage(25, bundle);
        int result = -1;
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                result = data.getInt("result", -1);
            }
        }
        return result;
    }

    /**
     * Returns false when the reply is missing, invalid or lacks "result".
     */
    public boolean previewEnabled() throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(26, null);
        boolean result = false;
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                result = data.getBoolean("result", false);
            }
        }

        return result;
    }

    public void startSmoothZoom(int value) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);
        sendMessage(27, bundle);
    }

    public void stopSmoothZoom() throws IOException, BarcodeException {
        sendMessage(28, null);
    }

    public void setDisplayOrientation(int degrees) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("degrees", degrees);
        sendMessage(29, bundle);
    }

    /**
     * Returns 0 when the reply is missing, invalid or lacks "result".
     */
    public int getDecodeCount() throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(30, null);
        int result = 0;
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                result = data.getInt("result", 0);
            }
        }
        return result;
    }

    /**
     * Returns null when the reply is missing, invalid or lacks "result".
     */
    public byte[] getLastDecImage() throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(31, null);
        byte[] result = null;
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle data = serverResponse.getData();
            if (data != null) {
                result = data.getByteArray("result");
            }
        }

        return result;
    }

    /**
     * cb is stored only after a valid reply; the focus result arrives as message 103.
     */
    public void autoFocus(AutoFocusCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(33, null);
        if (ResponseChecker.isValid(serverResponse)) {
            autoFocusCallback = cb;
        }
    }

    public void cancelAutoFocus() throws IOException, BarcodeException {
        sendMessage(34, null);
    }

    public void setAutoFocusDelay(int initialDelay, int secondaryDelay) throws IOException, BarcodeException {
        Bundle bundle = new Bundle();
        bundle.putInt("initialDelay", initialDelay);
        bundle.putInt("secondaryDelay", secondaryDelay);
        sendMessage(35, bundle);
    }

    /**
     * The server is told first, and cb is stored only after a valid reply. Pushes 100 and 104 that
     * the reader handles before then go to the earlier callback or are dropped. Passing null still
     * sends the request and then clears the local callback.
     */
    public void setDecodeCallback(DecodeCallback cb) throws IOException, BarcodeException {

        ResponseData serverResponse = sendMessage(36, null);
        if (ResponseChecker.isValid(serverResponse)) {
            mDecodeCallBack = cb;
        }
    }

    /**
     * cb is stored only after a valid reply; the picture arrives as message 105.
     */
    public void takePicture(PictureCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(37, null);
        if (ResponseChecker.isValid(serverResponse)) {
            pictureCallback = cb;
        }
    }

    /**
     * cb is stored only after a valid reply; the frame arrives as message 106.
     */
    public void setOneShotPreviewCallback(PreviewCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(38, null);
        if (ResponseChecker.isValid(serverResponse)) {
            oneShotPreviewCallback = cb;
        }
    }

    /**
     * cb is stored only after a valid reply; frames arrive as message 107.
     */
    public void setPreviewCallbackWithBuffer(PreviewCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(39, null);
        if (ResponseChecker.isValid(serverResponse)) {
            previewWithBufferCallback = cb;
        }
    }

    /**
     * listener is stored only after a valid reply; zoom changes arrive as message 108.
     */
    public void setZoomChangeListener(ZoomChangeListener listener) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(40, null);
        if (ResponseChecker.isValid(serverResponse)) {
            onZoomChangeListener = listener;
        }
    }

    /**
     * cb is stored only after a valid reply; errors arrive as message 109.
     */
    public void setErrorCallback(ErrorCallback cb) throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(41, null);
        if (ResponseChecker.isValid(serverResponse)) {
            errorCallback = cb;
        }
    }

    /**
     * Turns params into a bundle of strings. flatten() joins the pairs and getParametersFlattern
     * splits them again, so "zoom=2;effect=none" becomes string entries zoom -> "2" and effect ->
     * "none". params must be non-null and must hold at least one entry, because flatten throws on
     * an empty map.
     */
    public void setParameters(Parameters params) throws IOException, BarcodeException {
        if (params == null) {
            throw new RuntimeException("Parameters is null");
        }

        Map<String, String> map = getParametersFlattern(params.flatten());

        Bundle bundle = new Bundle();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            bundle.putString(key, map.get(key));
        }
        sendMessage(42, bundle);
    }

    /**
     * Rebuilds a Parameters from the reply bundle. Each key is read as a String and passed through
     * set, so pairs containing '=' or ';' are logged and left out. Returns null when the reply is
     * missing or invalid or has no data.
     */
    public Parameters getParameters() throws IOException, BarcodeException {
        ResponseData serverResponse = sendMessage(43, null);
        if (ResponseChecker.isValid(serverResponse)) {
            Bundle bundle = serverResponse.getData();
            if (bundle != null) {
                Parameters parameters = new Parameters();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    parameters.set(key, bundle.getString(key));
                }
                return parameters;
            }
        }
        return null;
    }


    /**
     * Splits "k1=v1;k2=v2" into a map. Each piece is cut at its first '=', so "a=b=c" gives key
     * "a" and value "b=c". Pieces with no '=', including empty ones from ";;", are skipped, and a
     * repeated key keeps its last value. A null string throws before anything is split.
     */
    private Map<String, String> getParametersFlattern(String flatten) {
        if (flatten == null) {
            throw new RuntimeException("parameters flattern str is null");
        }
        String[] part = flatten.split(";");
        Map<String, String> map = new HashMap<>();
        for (String strKV : part) {
            int iPos = strKV.indexOf("=");
            if (iPos != -1) {
                map.put(strKV.substring(0, iPos), strKV.substring(iPos + 1));
            }
        }
        return map;
    }


    /**
     * Sends one request and blocks the caller until the reader thread queues the matching reply or
     * the wait in getMessageFromQueue runs out. The queue for cmd is created before the request is
     * written, so a reply that comes back at once already has a place to go; addMessageIntoQueue
     * throws if it finds none. Returns null when no reply came in time or the wait was
     * interrupted.
     */
    private ResponseData sendMessage(int cmd, Bundle bundle) throws IOException, BarcodeException {

        BlockingQueue<ResponseData> queue = deliveryData.get(cmd);
        if (queue == null) {
            // Capacity 1, so at most one reply per command is held at a time. The queue stays in
            // deliveryData after use and is reused by later calls with the same command number
            // until uninit clears the map.
            queue = new ArrayBlockingQueue<>(1);
            deliveryData.put(cmd, queue);
        }

        // A reply that came after an earlier call had given up is not this call's.
        queue.clear();
        RequestData requestData = new RequestData(cmd, bundle);
        localSocketUtil.write(requestData);
        return getMessageFromQueue(cmd);
    }

    /**
     * Called only from the reader thread, with the request number mapped from a reply number. A
     * missing queue means no request with that number was sent since the last uninit, and it is
     * reported as a RuntimeException. With capacity 1, a reply is dropped if one for the same
     * command is already waiting.
     */
    private void addMessageIntoQueue(int cmd, ResponseData data) {
        BlockingQueue<ResponseData> queue = deliveryData.get(cmd);
        if (queue == null) {
            throw new RuntimeException("message queue is null");
        }
        queue.offer(data);
    }

    /**
     * Takes the reply for cmd, waiting at most 3000 ms. A reply that carries a Throwable is never
     * returned; it is rethrown to the caller wrapped in a BarcodeException. On timeout the result
     * is null, and every caller passes it through ResponseChecker.isValid before reading any data.
     */
    private ResponseData getMessageFromQueue(int cmd) throws BarcodeException {
        BlockingQueue<ResponseData> queue = deliveryData.get(cmd);
        if (queue == null) {
            throw new RuntimeException("message queue is null");
        }

        ResponseData data = null;
        try {
            // waits at most 3 seconds for the server's reply
            data = queue.poll(3000, TimeUnit.MILLISECONDS);
            if (data != null && data.getThrowable() != null) {
                Throwable throwable = data.getThrowable();
                throw new BarcodeException(throwable);
            }


        } catch (InterruptedException e) {
            // An interrupted wait is only logged, and the method then returns null just as a
            // timeout would.
            e.printStackTrace();
        }

        return data;
    }


    /**
     * Starts the single reader task on the executor. It reads ResponseData objects one at a time
     * and either hands each one to the sender waiting on that command or passes it to a registered
     * callback. Every callback therefore runs on this reader thread, not on the thread that
     * registered it. A slow callback holds up every message behind it, including replies that
     * sendMessage is blocked on.
     */
    private void startReadListening() {
        readFuture = executorService.submit(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                // The loop ends when uninit cancels readFuture with interruption, or when read
                // returns null.
                while (!thread.isInterrupted()) {
                    try {
                        ResponseData serverResponse = localSocketUtil.read(ResponseData.class);
                        // A null from read ends the task for good; no reader runs again until init
                        // starts a new one.
                        if (serverResponse != null) {
                            int replyCmd = serverResponse.getReplyCmd();
                            DebugLog.error(TAG, "client received cmd-->" + replyCmd);
                            switch (replyCmd) {
                                // replies to requests go to the queue of the waiting sender
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                    // com.ralvivan.CommandCodes turns a reply number back into the request
                                    // number that sendMessage registered its queue under. Both
                                    // sides must agree on this mapping, or the reply reaches a
                                    // queue nobody waits on, or no queue at all.
                                    addMessageIntoQueue(com.ralvivan.CommandCodes.requestCode(replyCmd), serverResponse);
                                    break;
                                // messages from 100 on are callbacks pushed by the server
                                case 100:
                                    // Decode results (100) and decode events (104) both go to the
                                    // same DecodeCallback. A pushed message is dropped when no
                                    // callback is registered, including after uninit has cleared
                                    // them. The data bundle is read without a null check, so
                                    // pushed messages must always carry one.
                                    if (mDecodeCallBack != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int symbology = bundle.getInt("symbology");
                                        int length = bundle.getInt("length");
                                        byte[] data = bundle.getByteArray("data");

                                        mDecodeCallBack.onDecode(symbology, length, data);
                                    }
                                    break;
                                case 101:
                                    if (videoCaptureCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int format = bundle.getInt("format");
                                        int width = bundle.getInt("width");
                                        int height = bundle.getInt("height");
                                        byte[] data = bundle.getByteArray("data");
                                        videoCaptureCallback.onFrame(format, width, height, data);
                                    }
                                    break;
                                case 102:
                                    if (viewFinderCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int format = bundle.getInt("format");
                                        int width = bundle.getInt("width");
                                        int height = bundle.getInt("height");
                                        byte[] data = bundle.getByteArray("data");
                                        viewFinderCallback.onFrame(format, width, height, data);
                                    }
                                    break;
                                case 103:
                                    if (autoFocusCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        boolean success = bundle.getBoolean("success");
                                        autoFocusCallback.onAutoFocus(success);
                                    }
                                    break;
                                case 104:
                                    if (mDecodeCallBack != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int event = bundle.getInt("event");
                                        int info = bundle.getInt("info");
                                        byte[] data = bundle.getByteArray("data");
                                        mDecodeCallBack.onDecodeEvent(event, info, data);
                                    }
                                    break;
                                case 105:
                                    if (pictureCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int format = bundle.getInt("format");
                                        int width = bundle.getInt("width");
                                        int height = bundle.getInt("height");
                                        byte[] data = bundle.getByteArray("data");
                                        pictureCallback.onPictureTaken(format, width, height, data);
                                    }
                                    break;
                                case 106:
                                    if (oneShotPreviewCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        byte[] data = bundle.getByteArray("data");
                                        oneShotPreviewCallback.onPreviewFrame(data);
                                    }
                                    break;
                                case 107:
                                    if (previewWithBufferCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        byte[] data = bundle.getByteArray("data");
                                        previewWithBufferCallback.onPreviewFrame(data);
                                    }
                                    break;
                                case 108:
                                    if (onZoomChangeListener != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int zoomValue = bundle.getInt("zoomValue");
                                        boolean stopped = bundle.getBoolean("stopped");
                                        onZoomChangeListener.onZoomChanged(zoomValue, stopped);
                                    }
                                    break;
                                case 109:
                                    if (errorCallback != null) {
                                        Bundle bundle = serverResponse.getData();
                                        int error = bundle.getInt("error");
                                        errorCallback.onError(error);
                                    }
                                    break;
                                // Message numbers outside 1 to 43 and 100 to 109 are ignored.
                                default:
                                    break;
                            }
                        } else {
                            return;
                        }
                    } catch (IOException e) {
                        // An IOException from one read is logged and the loop reads again; only
                        // interruption or a null read stops it.
                        e.printStackTrace();
                        DebugLog.error(TAG, "client read msg exception");
                    }
                }
            }
        });
    }

    /**
     * These match the numbers passed to sendMessage by the methods of the same names: open is 1
     * and lock is 11. setIntParameter and setStringParameter are the 5 and 6 used by the two
     * setParameter overloads. Change a value here only together with the number in its method.
     */
    public static class CommandCodes {
        public static final int open = 1;
        public static final int startDecode = 2;
        public static final int stopDecode = 3;
        public static final int release = 4;
        public static final int setIntParameter = 5;
        public static final int setStringParameter = 6;
        public static final int enableAllCodeTypes = 7;
        public static final int lock = 11;
        public static final int addCallbackBuffer = 19;
        public static final int quit = 99;

    }


    public static class ParamCodes {
        public static final short paramCode26 = 26;
        public static final short paramCode27 = 27;
        public static final short paramCode28 = 28;
        public static final short paramCode29 = 29;
        public static final short paramCode30 = 30;
        public static final short paramCode31 = 31;
        public static final short paramCode34 = 34;
        public static final short paramCode35 = 35;
        public static final short paramCode36 = 36;
        public static final short paramCode37 = 37;
        public static final short paramCode38 = 38;
        public static final short paramCode39 = 39;
        public static final short paramCode40 = 40;
        public static final short paramCode41 = 41;
        public static final short paramCode42 = 42;
        public static final short paramCode43 = 43;
        public static final short paramCode44 = 44;
        public static final short paramCode45 = 45;
        public static final short paramCode46 = 46;
        public static final short paramCode47 = 47;
        public static final short paramCode48 = 48;
        public static final short paramCode49 = 49;
        public static final short paramCode50 = 50;
        public static final short paramCode51 = 51;
        public static final short paramCode52 = 52;
        public static final short paramCode54 = 54;
        public static final short paramCode0 = 0;
        public static final short paramCode291 = 291;
        public static final short paramCode292 = 292;
        public static final short paramCode293 = 293;
        public static final short paramCode294 = 294;
        public static final short paramCode298 = 298;
        public static final short paramCode300 = 300;
        public static final short paramCode301 = 301;
        public static final short paramCode302 = 302;
        public static final short paramCode303 = 303;
        public static final short paramCode304 = 304;
        public static final short paramCode305 = 305;
        public static final short paramCode306 = 306;
        public static final short paramCode313 = 313;
        public static final short paramCode314 = 314;
        public static final short paramCode315 = 315;
        public static final short paramCode316 = 316;
        public static final short paramCode317 = 317;
        public static final short paramCode318 = 318;
        public static final short paramCode323 = 323;
        public static final short paramCode324 = 324;
        public static final short paramCode326 = 326;
        public static final short paramCode338 = 338;
        public static final short paramCode339 = 339;
        public static final short paramCode340 = 340;
        public static final short paramCode341 = 341;
        public static final short paramCode342 = 342;
        public static final short paramCode55 = 55;
        public static final short paramCode77 = 77;
        public static final short paramCode78 = 78;
        public static final short paramCode80 = 80;
        public static final short paramCode82 = 82;
        public static final short paramCode83 = 83;
        public static final short paramCode84 = 84;
        public static final short paramCode85 = 85;
        public static final short paramCode86 = 86;
        public static final short paramCode89 = 89;
        public static final short paramCode90 = 90;
        public static final short paramCode91 = 91;
        public static final short paramCode93 = 93;
        public static final short paramCode94 = 94;
        public static final short paramCode95 = 95;
        public static final short paramCode96 = 96;
        public static final short paramCode123 = 123;
        public static final short paramCode136 = 136;
        public static final short paramCode137 = 137;
        public static final short paramCode138 = 138;
        public static final short paramCode209 = 209;
        public static final short paramCode210 = 210;
        public static final short paramCode223 = 223;
        public static final short paramCode227 = 227;
        public static final short paramCode231 = 231;
        public static final short paramCode290 = 290;
        public static final short paramCode1 = 1;
        public static final short paramCode592 = 592;
        public static final short paramCode611 = 611;
        public static final short paramCode617 = 617;
        public static final short paramCode618 = 618;
        public static final short paramCode619 = 619;
        public static final short paramCode620 = 620;
        public static final short paramCode621 = 621;
        public static final short paramCode622 = 622;
        public static final short paramCode623 = 623;
        public static final short paramCode672 = 672;
        public static final short paramCode716 = 716;
        public static final short paramCode718 = 718;
        public static final short paramCode728 = 728;
        public static final short paramCode730 = 730;
        public static final short paramCode761 = 761;
        public static final short paramCode762 = 762;
        public static final short paramCode900 = 900;
        public static final short paramCode901 = 901;
        public static final short paramCode902 = 902;
        public static final short paramCode905 = 905;
        public static final short paramCode1121 = 1121;
        public static final short paramCode1167 = 1167;
        public static final short paramCode1168 = 1168;
        public static final short paramCode344 = 344;
        public static final short paramCode361 = 361;
        public static final short paramCode366 = 366;
        public static final short paramCode367 = 367;
        public static final short paramCode371 = 371;
        public static final short paramCode381 = 381;
        public static final short paramCode397 = 397;
        public static final short paramCode402 = 402;
        public static final short paramCode408 = 408;
        public static final short paramCode421 = 421;
        public static final short paramCode427 = 427;
        public static final short paramCode537 = 537;
        public static final short paramCode564 = 564;
        public static final short paramCode573 = 573;
        public static final short paramCode574 = 574;
        public static final short paramCode576 = 576;
        public static final short paramCode577 = 577;
        public static final short paramCode578 = 578;
        public static final short paramCode579 = 579;
        public static final short paramCode580 = 580;
        public static final short paramCode581 = 581;
        public static final short paramCode586 = 586;
        public static final short paramCode587 = 587;
        public static final short paramCode588 = 588;
        public static final short paramCode589 = 589;
        public static final short paramCode590 = 590;
        public static final short paramCode2 = 2;
        public static final short paramCode3 = 3;
        public static final short paramCode4 = 4;
        public static final short paramCode5 = 5;
        public static final short paramCode6 = 6;
        public static final short paramCode7 = 7;
        public static final short paramCode8 = 8;
        public static final short paramCode9 = 9;
        public static final short paramCode10 = 10;
        public static final short paramCode11 = 11;
        public static final short paramCode12 = 12;
        public static final short paramCode13 = 13;
        public static final short paramCode14 = 14;
        public static final short paramCode15 = 15;
        public static final short paramCode16 = 16;
        public static final short paramCode17 = 17;
        public static final short paramCode18 = 18;
        public static final short paramCode19 = 19;
        public static final short paramCode20 = 20;
        public static final short paramCode21 = 21;
        public static final short paramCode22 = 22;
        public static final short paramCode23 = 23;
        public static final short paramCode24 = 24;
        public static final short paramCode25 = 25;
    }

    /**
     * Values repeat, with many 0s, 1s and 2s, so a value alone does not tell which constant it
     * came from.
     */
    public static class CodeTypes {
        public static final byte codeTypeA = 0;
        public static final byte codeTypeB = 1;
        public static final byte codeTypeC = 2;
        public static final byte codeTypeD = 0;
        public static final byte codeTypeE = 1;
        public static final byte codeTypeF = 2;
        public static final byte codeTypeG = 0;
        public static final byte codeTypeH = 1;
        public static final byte codeTypeI = 1;
        public static final byte codeTypeJ = 0;
        public static final byte codeTypeK = 1;
        public static final byte codeTypeL = 2;
        public static final byte codeTypeM = 0;
        public static final byte codeTypeN = 1;
        public static final byte codeTypeO = 2;
        public static final byte codeTypeP = 3;
        public static final byte codeTypeQ = 4;
        public static final byte codeTypeR = 0;
        public static final byte codeTypeS = 1;
        public static final byte codeTypeT = 2;
        public static final byte codeTypeU = 0;
        public static final byte codeTypeV = 1;
        public static final byte codeTypeW = 2;
        public static final byte codeTypeX = 0;
        public static final byte codeTypeY = 1;
        public static final byte codeType1 = 0;
        public static final byte codeType2 = 1;
        public static final byte codeType3 = 2;
        public static final byte codeType4 = 3;
        public static final byte codeType5 = 4;
        public static final byte codeType6 = 5;
        public static final byte codeType7 = 6;
        public static final byte codeType8 = 7;
        public static final byte codeType9 = 8;
        public static final byte codeType10 = 9;
        public static final byte codeType11 = 10;
        public static final byte codeType12 = 11;
        public static final byte codeType13 = 12;
        public static final byte codeType14 = 0;
        public static final byte codeType15 = 7;
        public static final byte codeType16 = 9;
        public static final byte codeType17 = 0;
        public static final byte codeType18 = 1;
        public static final byte codeType19 = 2;
        public static final byte codeType20 = 1;
        public static final byte codeType21 = 3;
        public static final byte codeType22 = 4;
        public static final byte codeType23 = 0;
        public static final byte codeType24 = 1;
        public static final byte codeType25 = 2;
        public static final byte codeType26 = 3;
    }

    /**
     * Filled by getReaderInfo; compare facing with facingFront (1) or facingBack (0).
     */
    public static class ReaderInfo {
        public static final int facingFront = 1;
        public static final int facingBack = 0;
        public int orientation;
        public int facing;
    }

    /**
     * Shared by video capture (101) and view finder (102); it is called on the reader thread.
     */
    public static interface VideoFrameCallback {
        void onFrame(int format, int width, int height, byte[] data);
    }

    /**
     * onDecode handles message 100 and onDecodeEvent handles 104; both are called on the reader
     * thread.
     */
    public static interface DecodeCallback {

        void onDecode(int symbology, int length, byte[] data);

        void onDecodeEvent(int event, int info, byte[] data);
    }

    public static interface AutoFocusCallback {
        void onAutoFocus(boolean success);
    }

    public static interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data);
    }

    /**
     * Shared by one-shot preview (106) and preview with buffer (107).
     */
    public static interface PreviewCallback {
        void onPreviewFrame(byte[] data);
    }

    public static interface ZoomChangeListener {
        void onZoomChanged(int zoomValue, boolean stopped);
    }

    public static interface ErrorCallback {
        void onError(int error);
    }

    /**
     * Inner (non-static) class, so each instance holds the LocalClientControl that made it, and
     * code outside needs an enclosing instance to construct one.
     */
    public class Size {
        public int width;
        public int height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Size) {
                Size s = (Size) obj;
                return width == s.width && height == s.height;
            }
            return false;
        }
        @Override
        public int hashCode() {
            // Equal sizes give equal hashes, as equals requires. For example 640x480 gives 640 *
            // 32713 + 480 = 20936800. Large widths overflow and wrap, which does no harm to a
            // hash.
            return width * 32713 + height;
        }
    }

    /**
     * Key/value strings sent to the server by setParameters and filled by getParameters. A key
     * plus "-values" holds the comma list of supported choices for that key, e.g.
     * "preview-size-values" for "preview-size".
     */
    public class Parameters {

        public static final String sceneAuto = "auto";
        public static final String sceneAction = "action";
        public static final String scenePortrait = "portrait";
        public static final String sceneLandscape = "landscape";
        public static final String sceneNight = "night";
        public static final String sceneNightPortrait = "night-portrait";
        public static final String sceneTheatre = "theatre";
        public static final String sceneBeach = "beach";
        public static final String sceneSnow = "snow";
        public static final String sceneSunset = "sunset";
        public static final String sceneSteadyPhoto = "steadyphoto";
        public static final String sceneFireworks = "fireworks";
        public static final String sceneSports = "sports";
        public static final String sceneParty = "party";
        public static final String sceneCandlelight = "candlelight";
        public static final String sceneBarcode = "barcode";
        public static final String focusAuto = "auto";
        public static final String focusInfinity = "infinity";
        public static final String focusMacro = "macro";
        public static final String focusFixed = "fixed";
        public static final String focusEdof = "edof";
        public static final String focusContinuousVideo = "continuous-video";
        public static final int distanceNearIndex = 0;
        public static final int distanceOptimalIndex = 1;

        public static final int distanceFarIndex = 2;

        private static final String keyHorizontalViewAngle = "horizontal-view-angle";

        private static final String keyVerticalViewAngle = "vertical-view-angle";

        private static final String keyExposureCompensation = "exposure-compensation";
        private static final String keyMaxExposureCompensation = "max-exposure-compensation";
        private static final String keyMinExposureCompensation = "min-exposure-compensation";
        private static final String keyExposureCompensationStep = "exposure-compensation-step";

        private static final String keyZoom = "zoom";
        private static final String keyMaxZoom = "max-zoom";
        private static final String keyZoomRatios = "zoom-ratios";
        private static final String keyZoomSupported = "zoom-supported";
        private static final String keySmoothZoomSupported = "smooth-zoom-supported";

        private static final String keyFocusDistances = "focus-distances";
        public static final String autoValue = "auto";
        private static final String valuesSuffix = "-values";
        private static final String valueTrue = "true";
        private static final String formatYuv422sp = "yuv422sp";
        private static final String formatYuv420sp = "yuv420sp";
        private static final String formatYuv422iYuyv = "yuv422i-yuyv";
        private static final String formatRgb565 = "rgb565";
        private static final String formatJpeg = "jpeg";
        public static final int zoomUnsupportedIndex = 0;
        public static final int defaultBufferIndex = 1;
        private static final String keyPreviewSize = "preview-size";
        private static final String keyPreviewFormat = "preview-format";
        private static final String keyPreviewFrameRate = "preview-frame-rate";
        private static final String keyPreviewFpsRange = "preview-fps-range";

        private static final String keyPictureSize = "picture-size";
        private static final String keyPictureFormat = "picture-format";
        private static final String keyJpegThumbnailSize = "jpeg-thumbnail-size";
        private static final String keyJpegThumbnailWidth = "jpeg-thumbnail-width";
        private static final String keyJpegThumbnailHeight = "jpeg-thumbnail-height";
        private static final String keyJpegThumbnailQuality = "jpeg-thumbnail-quality";

        private static final String keyJpegQuality = "jpeg-quality";
        private static final String keyRotation = "rotation";

        private static final String keyGpsLatitude = "gps-latitude";
        private static final String keyGpsLongitude = "gps-longitude";
        private static final String keyGpsAltitude = "gps-altitude";
        private static final String keyGpsTimestamp = "gps-timestamp";
        private static final String keyGpsProcessingMethod = "gps-processing-method";

        private static final String keyWhiteBalance = "whitebalance";
        private static final String keyEffect = "effect";
        private static final String keyAntibanding = "antibanding";
        private static final String keySceneMode = "scene-mode";
        private static final String keyFlashMode = "flash-mode";
        private static final String keyFocusMode = "focus-mode";
        private static final String keyFocalLength = "focal-length";
        public static final String whiteBalanceIncandescent = "incandescent";
        public static final String whiteBalanceFluorescent = "fluorescent";
        public static final String whiteBalanceWarmFluorescent = "warm-fluorescent";
        public static final String whiteBalanceDaylight = "daylight";
        public static final String whiteBalanceCloudyDaylight = "cloudy-daylight";
        public static final String whiteBalanceTwilight = "twilight";
        public static final String whiteBalanceShade = "shade";
        public static final String effectNone = "none";
        public static final String effectMono = "mono";
        public static final String effectNegative = "negative";
        public static final String effectSolarize = "solarize";
        public static final String effectSepia = "sepia";
        public static final String effectPosterize = "posterize";
        public static final String effectWhiteboard = "whiteboard";
        public static final String effectBlackboard = "blackboard";
        public static final String effectAqua = "aqua";
        public static final String antibandingAuto = "auto";
        public static final String antibanding50Hz = "50hz";
        public static final String antibanding60Hz = "60hz";
        public static final String flashOff = "off";
        public static final String antibandingOff = "off";
        public static final String flashAuto = "auto";

        public static final String flashOn = "on";

        public static final String flashRedEye = "red-eye";

        public static final String flashTorch = "torch";

        /**
         * The map that stores all the camera parameters.
         */
        private HashMap<String, String> params = new HashMap<>();

        /**
         * Private, so new instances come only from this class, as in getParameters.
         */
        private Parameters() {

        }


        /**
         * Writes the current Parameters to the log.
         */
        public void dump() {
            Log.e(TAG, "dump: size=" + params.size());
            for (String k : params.keySet()) {
                Log.e(TAG, "dump: " + k + "=" + params.get(k));
            }
        }

        /**
         * Creates a single string with all the parameters set in this
         * Parameters object.
         * <p>The {@link #unflatten(String)} method does the reverse.</p>
         *
         * @return a String with all values from this Parameters object, in
         * semi-colon delimited key-value pairs
         */
        public String flatten() {
            // Pairs come out in HashMap order, not the order in which they were set. Every pair
            // gets a trailing ';' and the last one is removed below. With no entries the builder
            // is empty and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            StringBuilder flattened = new StringBuilder();
            for (String k : params.keySet()) {
                flattened.append(k);
                flattened.append("=");
                flattened.append(params.get(k));
                flattened.append(";");
            }
            // chop off the extra semicolon at the end
            flattened.deleteCharAt(flattened.length() - 1);
            return flattened.toString();
        }

        /**
         * Clears this Parameters object and adds each parameter of a
         * flattened string to it.
         * <p>The {@link #flatten()} method does the reverse.</p>
         *
         * @param flattened a String of parameters (key-value paired) that
         *                  are semi-colon delimited
         */
        public void unflatten(String flattened) {
            // Clears first, so nothing set earlier survives. StringTokenizer yields no empty
            // tokens, so "a=1;;b=2" gives two entries. Tokens without '=' are dropped, and each
            // token splits at its first '='. Values read here skip the checks that set applies.
            params.clear();

            StringTokenizer tokenizer = new StringTokenizer(flattened, ";");
            while (tokenizer.hasMoreElements()) {
                String strKV = tokenizer.nextToken();
                int iPos = strKV.indexOf('=');
                if (iPos != -1) {
                    params.put(strKV.substring(0, iPos), strKV.substring(iPos + 1));
                }
            }
        }

        /**
         * Removes the value of key.
         */
        public void remove(String key) {
            params.remove(key);
        }

        /**
         * Sets a String parameter.
         *
         * @param key   the key name for the parameter
         * @param value the String value of the parameter
         */
        public void set(String key, String value) {
            // '=' and ';' are the separators used by flatten, so a key or value holding either
            // would break the round trip. Such calls are logged and ignored, and any earlier value
            // stays. value must be non-null because indexOf is called on it.
            if (key.indexOf('=') != -1 || key.indexOf(';') != -1) {
                Log.e(TAG, "Key \"" + key + "\" contains invalid character (= or ;)");
                return;
            }
            if (value.indexOf('=') != -1 || value.indexOf(';') != -1) {
                Log.e(TAG, "Value \"" + value + "\" contains invalid character (= or ;)");
                return;
            }

            params.put(key, value);
        }

        /**
         * Sets an integer parameter.
         *
         * @param key   the key name for the parameter
         * @param value the int value of the parameter
         */
        public void setInt(String key, int value) {
            // Only the key is checked, since Integer.toString never yields '=' or ';'.
            if (key.indexOf('=') != -1 || key.indexOf(';') != -1) {
                Log.e(TAG, "Key \"" + key + "\" contains invalid character (= or ;)");
                return;
            }
            params.put(key, Integer.toString(value));
        }

        /**
         * Returns the value of a String parameter.
         *
         * @param key the key name for the parameter
         * @return the String value of the parameter
         */
        public String get(String key) {
            return params.get(key);
        }

        /**
         * Returns the value of an integer parameter.
         *
         * @param key the key name for the parameter
         * @return the int value of the parameter, or -1 if it is missing or not a number
         */
        public int getInt(String key) {
            // A stored -1 reads the same as a missing or non-numeric value.
            return getIntOrDefault(key, -1);
        }

        /**
         * Sets the dimensions for preview pictures.
         *
         * @param width  the width of the pictures, in pixels
         * @param height the height of the pictures, in pixels
         */
        public void setPreviewSize(int width, int height) {
            // For example 640 and 480 give "640x480", the form parseSize reads back.
            String v = Integer.toString(width) + "x" + Integer.toString(height);
            set(keyPreviewSize, v);
        }

        /**
         * Returns the dimensions setting for preview pictures.
         *
         * @return a Size object with the height and width setting for the preview picture
         */
        public Size getPreviewSize() {
            // Null when unset or when the value has no 'x'; non-numeric sides throw
            // NumberFormatException.
            String pair = get(keyPreviewSize);
            return parseSize(pair);
        }

        /**
         * Gets the supported preview sizes.
         *
         * @return a list of Size object, or null if none are set.
         */
        public List<Size> getSupportedPreviewSizes() {
            String str = get(keyPreviewSize + valuesSuffix);
            return parseSizeList(str);
        }

        /**
         * Sets the dimensions for the JPEG thumbnail.
         *
         * @param width  the width of the thumbnail, in pixels
         * @param height the height of the thumbnail, in pixels
         */
        public void setJpegThumbnailSize(int width, int height) {
            setInt(keyJpegThumbnailWidth, width);
            setInt(keyJpegThumbnailHeight, height);
        }

        /**
         * Returns the dimensions for the JPEG thumbnail.
         *
         * @return a Size object with the height and width setting for the thumbnail
         */
        public Size getJpegThumbnailSize() {
            // Each side is -1 when its key is missing.
            return new Size(getInt(keyJpegThumbnailWidth), getInt(keyJpegThumbnailHeight));
        }

        /**
         * Gets the supported JPEG thumbnail sizes.
         *
         * @return a list of Size object, or null if none are set.
         */
        public List<Size> getSupportedJpegThumbnailSizes() {
            String str = get(keyJpegThumbnailSize + valuesSuffix);
            return parseSizeList(str);
        }

        /**
         * Sets the quality of the JPEG thumbnail.
         *
         * @param quality the jpeg quality of the thumbnail.
         */
        public void setJpegThumbnailQuality(int quality) {
            setInt(keyJpegThumbnailQuality, quality);
        }

        /**
         * Returns the quality setting for the JPEG thumbnail.
         *
         * @return the jpeg quality setting of the thumbnail.
         */
        public int getJpegThumbnailQuality() {
            return getInt(keyJpegThumbnailQuality);
        }

        /**
         * Sets JPEG Quality of pictures.
         *
         * @param quality the JPEG quality of captured pictures.
         */
        public void setJpegQuality(int quality) {
            setInt(keyJpegQuality, quality);
        }

        /**
         * Returns the quality setting for the JPEG picture.
         *
         * @return the JPEG picture quality setting.
         */
        public int getJpegQuality() {
            return getInt(keyJpegQuality);
        }

        /**
         * Sets the rate at which preview frames are received.
         *
         * @param fps the frame rate (frames per second)
         * @deprecated replaced by {@link #setPreviewFpsRange(int,int)}
         */
        @Deprecated
        public void setPreviewFrameRate(int fps) {
            setInt(keyPreviewFrameRate, fps);
        }

        /**
         * Returns the setting for the rate at which preview frames
         * are received.
         *
         * @return the frame rate setting (frames per second)
         * @deprecated replaced by {@link #getPreviewFpsRange(int[])}
         */
        @Deprecated
        public int getPreviewFrameRate() {
            return getInt(keyPreviewFrameRate);
        }

        /**
         * Gets the supported preview frame rates.
         *
         * @return a list of supported preview frame rates, or null if none are set.
         * @deprecated replaced by {@link #getSupportedPreviewFpsRanges()}
         */
        @Deprecated
        public List<Integer> getSupportedPreviewFrameRates() {
            String str = get(keyPreviewFrameRate + valuesSuffix);
            return splitIntegers(str);
        }

        /**
         * Sets the minimum and maximum preview fps.
         *
         * @param min the minimum preview fps.
         * @param max the maximum preview fps.
         * @see #getPreviewFpsRange(int[])
         * @see #getSupportedPreviewFpsRanges()
         */
        public void setPreviewFpsRange(int min, int max) {
            set(keyPreviewFpsRange, "" + min + "," + max);
        }

        /**
         * Fills the given array with the current minimum and maximum preview fps.
         *
         * @param range an array of two elements that receives the minimum and maximum preview fps.
         * @throws IllegalArgumentException if range is null or not of length 2.
         * @see #getSupportedPreviewFpsRanges()
         */
        public void getPreviewFpsRange(int[] range) {
            // range receives [min, max] from a "min,max" value, e.g. "15000,30000" gives {15000,
            // 30000}. If the key is unset, range keeps what the caller passed in.
            if (range == null || range.length != 2) {
                throw new IllegalArgumentException("range must be an array with two elements.");
            }
            parseIntRange(get(keyPreviewFpsRange), range);
        }

        /**
         * Gets the supported preview fps ranges. Every element is an int array
         * of two values - minimum fps and maximum fps.
         *
         * @return a list of supported preview fps ranges, or null if none are set.
         */
        public List<int[]> getSupportedPreviewFpsRanges() {
            // The value must have the form "(a,b),(c,d)"; see parseRangeList.
            String str = get(keyPreviewFpsRange + valuesSuffix);
            return parseRangeList(str);
        }

        /**
         * Sets the image format for preview pictures.
         *
         * @param pixel_format the desired preview picture format.
         * @throws IllegalArgumentException if the format is not supported.
         */
        public void setPreviewFormat(int pixel_format) {
            // Only the five formats known to pixelFormatToString are accepted; anything else
            // throws before the map changes.
            String s = pixelFormatToString(pixel_format);
            if (s == null) {
                throw new IllegalArgumentException("Invalid pixel_format=" + pixel_format);
            }
            set(keyPreviewFormat, s);
        }

        /**
         * Returns the image format for preview pictures.
         *
         * @return the int representing the preview picture format, or 0 if unknown.
         */
        public int getPreviewFormat() {
            return stringToPixelFormat(get(keyPreviewFormat));
        }

        /**
         * Gets the supported preview formats.
         *
         * @return a list of supported preview formats.
         */
        public List<Integer> getSupportedPreviewFormats() {
            // Names that stringToPixelFormat does not know map to 0 and are left out of the list.
            String str = get(keyPreviewFormat + valuesSuffix);
            ArrayList<Integer> formats = new ArrayList<Integer>();
            for (String s : splitStrings(str)) {
                int f = stringToPixelFormat(s);
                if (f != 0) formats.add(f);
            }
            return formats;
        }


        /**
         * Sets the dimensions for pictures.
         *
         * @param width  the width for pictures, in pixels
         * @param height the height for pictures, in pixels
         */
        public void setPictureSize(int width, int height) {
            String v = Integer.toString(width) + "x" + Integer.toString(height);
            set(keyPictureSize, v);
        }

        /**
         * Returns the dimension setting for pictures.
         *
         * @return a Size object with the height and width setting
         * for pictures
         */
        public Size getPictureSize() {
            String pair = get(keyPictureSize);
            return parseSize(pair);
        }

        /**
         * Gets the supported picture sizes.
         *
         * @return a list of supported picture sizes, or null if none are set.
         */
        public List<Size> getSupportedPictureSizes() {
            String str = get(keyPictureSize + valuesSuffix);
            return parseSizeList(str);
        }

        /**
         * Sets the image format for pictures.
         *
         * @param pixel_format the desired picture format
         * @throws IllegalArgumentException if the format is not supported.
         */
        public void setPictureFormat(int pixel_format) {
            String s = pixelFormatToString(pixel_format);
            if (s == null) {
                throw new IllegalArgumentException("Invalid pixel_format=" + pixel_format);
            }
            set(keyPictureFormat, s);
        }

        /**
         * Returns the image format for pictures.
         *
         * @return the int representing the picture format, or 0 if unknown.
         */
        public int getPictureFormat() {
            return stringToPixelFormat(get(keyPictureFormat));
        }

        /**
         * Gets the supported picture formats.
         *
         * @return supported picture formats.
         */
        public List<Integer> getSupportedPictureFormats() {
            String str = get(keyPictureFormat + valuesSuffix);
            ArrayList<Integer> formats = new ArrayList<Integer>();
            for (String s : splitStrings(str)) {
                int f = stringToPixelFormat(s);
                if (f != 0) formats.add(f);
            }
            return formats;
        }

        /**
         * Inverse of stringToPixelFormat. The two tables must list the same five pairs, or a value
         * set here reads back as 0. Any other int gives null, which both setters turn into
         * IllegalArgumentException.
         */
        private String pixelFormatToString(int pixel_format) {
            String name;
            switch (pixel_format) {
                case 0x10:
                    name = formatYuv422sp;
                    break;
                case 0x11:
                    name = formatYuv420sp;
                    break;
                case 0x14:
                    name = formatYuv422iYuyv;
                    break;
                case 0x4:
                    name = formatRgb565;
                    break;
                case 0x100:
                    name = formatJpeg;
                    break;
                default:
                    name = null;
            }
            return name;
        }

        /**
         * 0 means unknown and is returned for null and for any name not in the table.
         */
        private int stringToPixelFormat(String format) {
            final int pixelFormat;
            if (format == null) {
                pixelFormat = 0;
            } else if (format.equals(formatYuv422sp)) {
                pixelFormat = 0x10;
            } else if (format.equals(formatYuv420sp)) {
                pixelFormat = 0x11;
            } else if (format.equals(formatYuv422iYuyv)) {
                pixelFormat = 0x14;
            } else if (format.equals(formatRgb565)) {
                pixelFormat = 0x4;
            } else if (format.equals(formatJpeg)) {
                pixelFormat = 0x100;
            } else {
                pixelFormat = 0;
            }
            return pixelFormat;
        }


        /**
         * Sets the orientation of the device in degrees.
         *
         * @param rotation The orientation of the device in degrees.
         * @throws IllegalArgumentException if rotation value is invalid.
         */
        public void setRotation(int rotation) {
            // Only the four right angles are accepted.
            if (rotation == 0 || rotation == 90 || rotation == 180
                    || rotation == 270) {
                set(keyRotation, Integer.toString(rotation));
            } else {
                throw new IllegalArgumentException(
                        "Invalid rotation=" + rotation);
            }
        }

        /**
         * Sets the GPS latitude coordinate.
         *
         * @param latitude GPS latitude coordinate.
         */
        public void setGpsLatitude(double latitude) {

            set(keyGpsLatitude, Double.toString(latitude));
        }

        /**
         * Sets the GPS longitude coordinate.
         *
         * @param longitude GPS longitude coordinate.
         */
        public void setGpsLongitude(double longitude) {
            set(keyGpsLongitude, Double.toString(longitude));
        }

        /**
         * Sets the GPS altitude.
         *
         * @param altitude GPS height.
         */
        public void setGpsAltitude(double altitude) {

            set(keyGpsAltitude, Double.toString(altitude));
        }

        /**
         * Sets the GPS timestamp.
         *
         * @param timestamp GPS time setting.
         */
        public void setGpsTimestamp(long timestamp) {
            set(keyGpsTimestamp, Long.toString(timestamp));
        }

        /**
         * Sets the GPS processing method string.
         *
         * @param processing_method GPS processing method.
         */
        public void setGpsProcessingMethod(String processing_method) {
            set(keyGpsProcessingMethod, processing_method);
        }

        /**
         * Removes the GPS latitude, longitude, altitude, timestamp and processing method.
         */
        public void removeGpsData() {
            remove(keyGpsLatitude);
            remove(keyGpsLongitude);
            remove(keyGpsAltitude);
            remove(keyGpsTimestamp);
            remove(keyGpsProcessingMethod);
        }

        /**
         * Gets the current white balance setting.
         *
         * @return The white balance setting, or null if it is not set.
         */
        public String getWhiteBalance() {
            return get(keyWhiteBalance);
        }

        /**
         * Sets the white balance.
         *
         * @param value The white balance setting.
         */
        public void setWhiteBalance(String value) {
            set(keyWhiteBalance, value);
        }

        /**
         * Gets a list of supported white balance.
         *
         * @return a list of supported white balance, or null if none are set.
         */
        public List<String> getSupportedWhiteBalances() {
            String str = get(keyWhiteBalance + valuesSuffix);
            return splitStrings(str);
        }

        /**
         * Gets the current color effect setting.
         *
         * @return the color effect
         */
        public String getEffect() {
            return get(keyEffect);
        }

        /**
         * Sets the current color effect setting.
         *
         * @param value new value.
         * @see #getEffect()
         */
        public void setEffect(String value) {

            set(keyEffect, value);
        }

        /**
         * Gets a list of supported color effect.
         *
         * @return a list of supported color effect, or null if none are set.
         * @see #getEffect()
         */
        public List<String> getSupportedEffects() {
            String str = get(keyEffect + valuesSuffix);
            return splitStrings(str);
        }

        /**
         * Gets the current antibanding setting.
         *
         * @return the setting of antibanding.
         */
        public String getAntibanding() {
            return get(keyAntibanding);
        }

        /**
         * Sets the antibanding.
         *
         * @param antibanding A new antibanding setting.
         * @see #getAntibanding()
         */
        public void setAntibanding(String antibanding) {
            set(keyAntibanding, antibanding);
        }

        /**
         * Gets a list of supported antibanding settings.
         *
         * @return supported antibanding settings, or null if none are set.
         * @see #getAntibanding()
         */
        public List<String> getSupportedAntibanding() {
            String str = get(keyAntibanding + valuesSuffix);
            return splitStrings(str);
        }

        /**
         * Gets the current scene mode setting.
         *
         * @return the scene mode, or null if it is not set.
         */
        public String getSceneMode() {
            return get(keySceneMode);
        }

        /**
         * Sets the scene mode.
         *
         * @param value the scene mode.
         * @see #getSceneMode()
         */
        public void setSceneMode(String value) {
            set(keySceneMode, value);
        }

        /**
         * Gets the list of supported scene mode settings.
         *
         * @return supported scene modes, or null if none are set.
         * @see #getSceneMode()
         */
        public List<String> getSupportedSceneModes() {
            String str = get(keySceneMode + valuesSuffix);
            return splitStrings(str);
        }

        /**
         * Gets the current flash mode setting.
         *
         * @return current flash mode, or null if it is not set.
         */
        public String getFlashMode() {
            return get(keyFlashMode);
        }

        /**
         * Sets the flash mode.
         *
         * @param value flash mode.
         * @see #getFlashMode()
         */
        public void setFlashMode(String value) {
            set(keyFlashMode, value);
        }

        /**
         * Gets the list of supported flash modes.
         *
         * @return supported flash modes, or null if none are set.
         * @see #getFlashMode()
         */
        public List<String> getSupportedFlashModes() {
            String str = get(keyFlashMode + valuesSuffix);
            return splitStrings(str);
        }


        /**
         * Gets the current focus mode setting.
         *
         * @return current focus mode.
         */
        public String getFocusMode() {
            return get(keyFocusMode);
        }

        /**
         * Sets the focus mode.
         *
         * @param value focus mode.
         * @see #getFocusMode()
         */
        public void setFocusMode(String value) {
            set(keyFocusMode, value);
        }

        /**
         * Gets the list of supported focus modes.
         *
         * @return a list of supported focus modes, or null if none are set.
         * @see #getFocusMode()
         */
        public List<String> getSupportedFocusModes() {
            String str = get(keyFocusMode + valuesSuffix);
            return splitStrings(str);
        }


        /**
         * Gets the focal length of the camera.
         *
         * @return the focal length.
         */
        public float getFocalLength() {
            // The key must be present and numeric. Float.parseFloat throws NullPointerException
            // for null and NumberFormatException for other text.
            return Float.parseFloat(get(keyFocalLength));
        }

        /**
         * Gets the horizontal angle of view.
         *
         * @return horizontal angle of view.
         */
        public float getHorizontalViewAngle() {
            // Same rule as getFocalLength: throws when the key is missing or not a number.
            return Float.parseFloat(get(keyHorizontalViewAngle));
        }

        /**
         * Gets the vertical angle of view.
         *
         * @return vertical angle of view.
         */
        public float getVerticalViewAngle() {
            // Same rule as getFocalLength: throws when the key is missing or not a number.
            return Float.parseFloat(get(keyVerticalViewAngle));
        }

        /**
         * Gets the exposure compensation index.
         *
         * @return exposure compensation index.
         */
        public int getExposureCompensation() {
            // 0 when the key is missing or not a number.
            return getIntOrDefault(keyExposureCompensation, 0);
        }

        /**
         * Set the exposure compensation index.
         *
         * @param value exposure compensation index.
         */
        public void setExposureCompensation(int value) {
            setInt(keyExposureCompensation, value);
        }

        /**
         * Gets the maximum exposure compensation index.
         *
         * @return maximum exposure compensation index, or 0 if it is not set.
         */
        public int getMaxExposureCompensation() {
            return getIntOrDefault(keyMaxExposureCompensation, 0);
        }

        /**
         * Gets the minimum exposure compensation index.
         *
         * @return minimum exposure compensation index, or 0 if it is not set.
         */
        public int getMinExposureCompensation() {
            return getIntOrDefault(keyMinExposureCompensation, 0);
        }

        /**
         * Gets the exposure compensation step.
         *
         * @return exposure compensation step, or 0 if it is not set.
         */
        public float getExposureCompensationStep() {
            // 0 when the key is missing or not a float.
            return getFloat(keyExposureCompensationStep, 0);
        }

        /**
         * Gets the current zoom value.
         *
         * @return The zoom value.
         * @see #getZoomRatios()
         */
        public int getZoom() {
            return getIntOrDefault(keyZoom, 0);
        }

        /**
         * Sets the zoom value.
         *
         * @param value zoom value.
         * @see #getZoom()
         */
        public void setZoom(int value) {
            setInt(keyZoom, value);
        }

        /**
         * Returns whether zooming is supported.
         *
         * @return true if zooming is supported.
         */
        public boolean isZoomSupported() {
            // True only for exactly "true"; a missing key or any other text, such as "TRUE", gives
            // false.
            String str = get(keyZoomSupported);
            return valueTrue.equals(str);
        }

        /**
         * Returns the maximum zoom value.
         *
         * @return maximum zoom value.
         */
        public int getMaxZoom() {
            return getIntOrDefault(keyMaxZoom, 0);
        }

        /**
         * Returns the zoom ratios supported.
         *
         * @return supported zoom ratios, or null if none are set.
         */
        public List<Integer> getZoomRatios() {
            // Null when unset or when the list has no entries.
            return splitIntegers(get(keyZoomRatios));
        }

        /**
         * Returns whether smooth zoom is supported.
         *
         * @return true if smooth zoom is supported.
         */
        public boolean isSmoothZoomSupported() {
            String str = get(keySmoothZoomSupported);
            return valueTrue.equals(str);
        }

        /**
         * Fills the given array with the focus distances, indexed by
         * {@link #distanceNearIndex}, {@link #distanceOptimalIndex} and {@link #distanceFarIndex}.
         *
         * @param output an array of three elements that receives the focus distances.
         * @throws IllegalArgumentException if output is null or not of length 3.
         */
        public void getFocusDistances(float[] output) {
            // output receives near, optimal and far, in that order, from "n,o,f". An unset key
            // leaves output unchanged.
            if (output == null || output.length != 3) {
                throw new IllegalArgumentException(
                        "output must be an float array with three elements.");
            }
            parseFloatRange(get(keyFocusDistances), output);
        }

        /**
         * Returns null for a null string but an empty list for an empty one. Consecutive commas
         * give no empty entries.
         */
        private ArrayList<String> splitStrings(String str) {
            if (str == null) return null;
            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            ArrayList<String> substrings = new ArrayList<String>();
            while (tokenizer.hasMoreElements()) {
                substrings.add(tokenizer.nextToken());
            }
            return substrings;
        }

        /**
         * Unlike splitStrings, an empty result becomes null. "100,150,200" gives [100, 150, 200],
         * and a non-numeric token throws NumberFormatException.
         */
        private ArrayList<Integer> splitIntegers(String str) {
            if (str == null) return null;
            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            ArrayList<Integer> substrings = new ArrayList<Integer>();
            while (tokenizer.hasMoreElements()) {
                String token = tokenizer.nextToken();
                substrings.add(Integer.parseInt(token));
            }
            if (substrings.size() == 0) return null;
            return substrings;
        }

        /**
         * Writes tokens into output from index 0 up. str must not hold more values than output has
         * slots, or ArrayIndexOutOfBoundsException is thrown. Fewer values leave the remaining
         * slots as they were. A null str leaves output unchanged.
         */
        private void parseIntRange(String str, int[] output) {
            if (str == null) return;
            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            int index = 0;
            while (tokenizer.hasMoreElements()) {
                String token = tokenizer.nextToken();
                output[index++] = Integer.parseInt(token);
            }
        }

        /**
         * Same rules as parseIntRange, for floats.
         */
        private void parseFloatRange(String str, float[] output) {
            if (str == null) return;
            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            int index = 0;
            while (tokenizer.hasMoreElements()) {
                String token = tokenizer.nextToken();
                output[index++] = Float.parseFloat(token);
            }
        }

        /**
         * Catching Throwable covers both a missing key, since parseFloat(null) throws
         * NullPointerException, and text that is not a number.
         */
        private float getFloat(String key, float defaultValue) {
            try {
                return Float.parseFloat(params.get(key));
            } catch (Throwable ignored) {
            }
            return defaultValue;
        }

        /**
         * parseInt(null) and non-numeric text both throw NumberFormatException, and both fall back
         * to defaultValue.
         */
        private int getIntOrDefault(String key, int defaultValue) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Throwable ignored) {
            }
            return defaultValue;
        }

        // Splits a comma delimited string to an ArrayList of Size. Return null if
        // the passing string is null or the size is 0.
        private ArrayList<Size> parseSizeList(String str) {
            if (str == null) return null;

            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            ArrayList<Size> sizeList = new ArrayList<>();
            while (tokenizer.hasMoreElements()) {
                // Tokens without 'x' are skipped instead of failing the whole list, but numeric
                // errors in a token still throw.
                Size size = parseSize(tokenizer.nextToken());
                if (size != null) sizeList.add(size);
            }
            if (sizeList.size() == 0) return null;
            return sizeList;
        }

        // Parses a string (ex: "480x320") to Size object. Return null if the passing
        // string is null or has no 'x'.
        private Size parseSize(String str) {
            Size size = null;
            if (str != null) {
                int pos = str.indexOf('x');
                if (pos != -1) {
                    String width = str.substring(0, pos);
                    String height = str.substring(pos + 1);
                    // Both sides must be decimal ints: "480x320" gives width 480 and height 320,
                    // while "480x" throws NumberFormatException.
                    size = new Size(Integer.parseInt(width), Integer.parseInt(height));
                }
            }
            return size;
        }

        // Parses a string like "(a,b),(c,d)" to an ArrayList of int pairs. Return null
        // if the passing string is null or not enclosed in parentheses.
        private ArrayList<int[]> parseRangeList(String str) {
            // Worked example: for "(15000,15000),(15000,30000)", fromIndex starts at 1 and the
            // first "),(" is found at 12, so "15000,15000" is parsed. fromIndex then moves to 15.
            // The next search finds nothing, endIndex becomes the last index, 26, and
            // "15000,30000" is parsed. An empty string makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            if (str == null || str.charAt(0) != '(' || str.charAt(str.length() - 1) != ')') {
                return null;
            }
            ArrayList<int[]> rangeList = new ArrayList<int[]>();
            int endIndex, fromIndex = 1;
            do {
                int[] range = new int[2];
                endIndex = str.indexOf("),(", fromIndex);
                if (endIndex == -1) endIndex = str.length() - 1;
                parseIntRange(str.substring(fromIndex, endIndex), range);
                rangeList.add(range);
                // 3 is the length of "),(", so the next range starts just after its '('.
                fromIndex = endIndex + 3;
            } while (endIndex != str.length() - 1);

            if (rangeList.size() == 0) return null;
            return rangeList;
        }


    }


}
