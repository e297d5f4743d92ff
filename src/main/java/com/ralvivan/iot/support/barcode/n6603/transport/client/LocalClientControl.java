/*
 * Talks to the n6603 server over one local socket through a process-wide singleton. init connects
 * and starts a reader task that files each incoming reply into a one-slot queue keyed by command.
 * call clears that queue, writes the request and polls the queue with a timeout, so a caller sees
 * only a reply that arrived after its own write. Each public method sends one fixed command
 * number. Every call needs init first and fails after uninit, which stops the reader, closes the
 * socket and drops the queues.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;

import com.ralvivan.CommandCodes;
import com.ralvivan.LocalSocketUtil;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData;
import com.ralvivan.obfuscation.KeepMarkerInterfaces;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The client of the n6603 scanner server: each call sends its command over the local socket and
 * waits for the reply of the same number, which one reader task hands over.
 */
public class LocalClientControl implements KeepMarkerInterfaces.KeepJustThisClass {
    static final String SOCKET_NAME = "com.ralvivan.support.iot.barcode.n6603.server.remote.node";
    /**
     * Reply wait for plain commands; waitForDecodeTwo adds its own decode timeout to it.
     */
    private static final int REPLY_TIMEOUT_MS = 3000;
    private static LocalClientControl control;
    /**
     * Guarded by synchronizing on the map itself, since the reader task and the callers both reach
     * it.
     */
    private final Map<Integer, BlockingQueue<ResponseData>> replies = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private LocalSocket localSocket;
    private LocalSocketUtil localSocketUtil;
    private Future<?> readFuture;

    private LocalClientControl() {
    }

    public static synchronized LocalClientControl getInstance() {
        if (control == null) {
            control = new LocalClientControl();
        }
        return control;
    }

    public void init() throws IOException {
        localSocket = new LocalSocket();
        localSocketUtil = new LocalSocketUtil(localSocket);
        // Throws IOException when nothing is listening at SOCKET_NAME; the reader task starts only
        // after the connection is made.
        localSocket.connect(new LocalSocketAddress(SOCKET_NAME));
        readFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseData reply;
                    // The loop ends when read returns null; an IOException also ends it, with only
                    // a stack trace printed.
                    while ((reply = localSocketUtil.read(ResponseData.class)) != null) {
                        // offer never blocks; when the slot still holds an unclaimed reply, the
                        // new one is dropped.
                        queueFor(CommandCodes.requestCode(reply.getCmd())).offer(reply);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void uninit() throws IOException {
        if (readFuture != null) {
            // cancel(true) interrupts the reader task's thread.
            readFuture.cancel(true);
        }
        if (localSocket != null) {
            localSocket.close();
            // Nulled so a later init makes a fresh socket; localSocketUtil still refers to the
            // closed socket until then.
            localSocket = null;
        }
        synchronized (replies) {
            replies.clear();
        }
    }

    private BlockingQueue<ResponseData> queueFor(int cmd) {
        synchronized (replies) {
            BlockingQueue<ResponseData> queue = replies.get(cmd);
            if (queue == null) {
                // Capacity one, so a command has at most one reply waiting.
                queue = new ArrayBlockingQueue<>(1);
                replies.put(cmd, queue);
            }
            return queue;
        }
    }

    /**
     * Sends cmd and waits up to waitMs for its reply; an engine error is thrown as
     * BarcodeException, no reply in time as IOException.
     */
    private Bundle call(int cmd, Bundle params, int waitMs) throws IOException, BarcodeException {
        BlockingQueue<ResponseData> queue = queueFor(cmd);
        // Clearing before the write throws away a late reply to an earlier call, which would
        // otherwise be taken for this one.
        queue.clear();
        // A null params is sent as an empty bundle.
        localSocketUtil.write(new RequestData(cmd, params == null ? new Bundle() : params));
        ResponseData reply;
        try {
            reply = queue.poll(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted waiting for reply " + cmd);
        }
        if (reply == null) {
            throw new IOException("no reply to " + cmd);
        }
        // -1 marks success; any other id becomes a BarcodeException that carries the server's
        // message.
        if (reply.getResultId() != -1) {
            throw new BarcodeException(reply.getResultId(), reply.getExpContent());
        }
        return reply.getData();
    }

    public void connectDecoderLibrary() throws IOException, BarcodeException {
        call(1, null, REPLY_TIMEOUT_MS);
    }

    public void disconnectDecoderLibrary() throws IOException, BarcodeException {
        call(2, null, REPLY_TIMEOUT_MS);
    }

    public void enableSymbologyAll() throws IOException, BarcodeException {
        call(26, null, REPLY_TIMEOUT_MS);
    }

    public void setSymbologyDefaultsAll() throws IOException, BarcodeException {
        call(30, null, REPLY_TIMEOUT_MS);
    }

    public void setSymbologySettings() throws IOException, BarcodeException {
        call(74, null, REPLY_TIMEOUT_MS);
    }

    /** Keeps the engine decoding until stopWaitForDecode. */
    public void startWaitForDecode() throws IOException, BarcodeException {
        call(73, null, REPLY_TIMEOUT_MS);
    }

    public void stopWaitForDecode() throws IOException, BarcodeException {
        call(71, null, REPLY_TIMEOUT_MS);
    }

    public DecodeResult waitForDecodeTwo(int dwTimeout) throws IOException, BarcodeException {
        Bundle params = new Bundle();
        params.putInt("dwTimeout", dwTimeout);
        // The wait is the decode timeout plus REPLY_TIMEOUT_MS; for example, dwTimeout 5000 waits
        // up to 8000 ms.
        Bundle data = call(46, params, dwTimeout + REPLY_TIMEOUT_MS);
        DecodeResult result = new DecodeResult();
        // Missing keys read as 0 or null, so a reply without codeId gives 0.
        result.codeId = data.getByte("codeId");
        result.barcodeData = data.getString("barcodeData");
        result.length = data.getInt("length");
        result.byteBarcodeData = data.getByteArray("byteBarcodeData");
        return result;
    }

    public byte[] getBarcodeByteData() throws IOException, BarcodeException {
        return call(48, null, REPLY_TIMEOUT_MS).getByteArray("bytes");
    }
}
