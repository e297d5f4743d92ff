/*
 * Connects an app to a barcode power service over a local channel, with a client side and a server
 * side that share the numeric method ids in PowerMethod. On the client side,
 * DelayPowerDownClientFacade is a lazily created singleton. Its background thread keeps creating
 * DelayPowerDownClient objects, attaching them, and publishing the attached one in the client
 * field. Each facade call forwards to that client and turns any failure into a null or false
 * result. On the server side, DelayPowerDownServer maps each incoming id back to a PowerMethod,
 * calls the matching ServerCallback method and encodes its result as the client expects.
 */
package com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeDelayPowerDown {

    /**
     * Shared channel name: the client's Lpc.Client and the server's Lpc.Server are both created
     * with it, so changing it on one side alone would leave the two unable to find each other.
     */
    private static final String POWER_SERVICE_NAME = "com.ralvivan.support.barcode.framework.power";

    /**
     * Wire protocol table: the int in parentheses is what travels in each request, and the server
     * turns it back into a constant with fromId. Both sides must agree on these numbers, so
     * renumbering or reusing one breaks any peer still using the old numbers; declaration order
     * itself does not matter.
     */
    private enum PowerMethod {
        version(0),
        isPowerOn(1),
        notifyPoweredOn(2),
        notifyPoweredDown(3),
        notifyPowerDownDelay(4),
        notifyPowerDownDelayCancel(5),
        notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn(6),
        setPowerDownDelayTimeByMs(7);

        private final int methodId;

        /**
         * Reverse index filled once in the static block from values(). With duplicate ids the
         * later constant would silently replace the earlier one, so every id must be unique.
         */
        private static final HashMap<Integer, PowerMethod> methodsById = new HashMap<Integer, PowerMethod>();

        static {
            for (PowerMethod i : PowerMethod.values()) {
                methodsById.put(i.methodId, i);
            }
        }

        private PowerMethod(int methodId) {
            this.methodId = methodId;
        }

        public int getId() {
            return methodId;
        }

        /**
         * Returns null for an id not in the table, for example 8 or -1. The server then skips
         * dispatch and replies with no payload.
         */
        private static final PowerMethod fromId(int methodid) {
            return methodsById.get(methodid);
        }

    }

    /**
     * Entry point for apps: getInstance starts the connection thread, and every request method
     * reads the client field that this thread publishes. All public request methods are
     * synchronized on the instance, so calls from different threads run one at a time.
     */
    public static final class DelayPowerDownClientFacade {
        private static final String TAG = "BarcodeSannerDelayPowerDownClientFacade";

        /**
         * Written by the connection thread: it is set to the client after a successful tryAttach
         * and reset to null in that thread's finally block. Each request copies the field to a
         * local first, so one call works on a single client even if the thread swaps it meanwhile.
         */
        private DelayPowerDownClientBase client;
        /**
         * Non-null once connect has started the thread, which is how connect detects and refuses a
         * second start.
         */
        private Thread thread;
        private static DelayPowerDownClientFacade instance;

        /**
         * The first call builds the facade and runs connect, which can block the caller for up to
         * about 100 ms while it waits for a first attach; later calls return the same object. A
         * null client right after this call is normal, because attachment may finish later.
         */
        public static final synchronized DelayPowerDownClientFacade getInstance() {
            if (instance == null) {
                instance = new DelayPowerDownClientFacade();
                instance.connect();
            }
            return instance;
        }

        /**
         * Returns an explicit Intent for the service action, or null when the package manager
         * finds no service or more than one service for it.
         */
        public static final Intent getServiceIntent(Context context) {
            final String SERVICE_ACTION = "Intent_Action_Senter_Service_SysEmbeded_BarcodeCooperator_BarcodeService";
            final Intent intentOrg = new Intent(SERVICE_ACTION);
            final Intent intentExplicit = resolveExplicitIntent(context, intentOrg);
            return intentExplicit;
        }

        /**
         * Built the same way as getServiceIntent and also resolved through queryIntentServices; it
         * is null unless exactly one component matches.
         */
        public static final Intent getLauncherIntent(Context context) {
            final String LAUNCHER_ACTION = "Intent_Action_Senter_Broadcast_SysEmbeded_BarcodeCooperator_BarcodeServices_Launcher";
            final Intent intentOrg = new Intent(LAUNCHER_ACTION);
            final Intent intentExplicit = resolveExplicitIntent(context, intentOrg);
            return intentExplicit;
        }

        /**
         * Turns an action-only Intent into one that names a component. Only a single unambiguous
         * match is accepted: zero matches and two matches both give null, instead of picking one.
         * The new Intent is copied from the original, so it keeps the same action.
         */
        private static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {
            Intent explicitIntent;
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
            if (resolveInfo != null && resolveInfo.size() == 1) {
                final ResolveInfo serviceInfo = resolveInfo.get(0);
                final String packageName = serviceInfo.serviceInfo.packageName;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "packageName:" + packageName);
                final String name = serviceInfo.serviceInfo.name;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "name:" + name);
                final ComponentName component = new ComponentName(packageName, name);
                explicitIntent = new Intent(implicitIntent);
                explicitIntent.setComponent(component);
            } else {
                explicitIntent = null;
            }
            return explicitIntent;
        }

        /**
         * Private, so getInstance is the only way to get the object and connect runs once per
         * process.
         */
        private DelayPowerDownClientFacade() {
        }

        /**
         * @return 客户端未连接或调用失败时为null，否则为版本号
         */
        public synchronized Integer getVersion() {
            Integer result = null;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    // Sends 1 as the caller's version; the reply is the int that the server's
                    // version2 callback returned, and a missing reply also gives null.
                    result = barcodeDelayPowerDownClient.queryVersion(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException is treated as a broken link. Detaching ends the connection
                    // thread's isAttached poll, so that thread drops this client and starts
                    // attaching a new one. RemoteException and TimeoutException are only printed,
                    // and the link is kept.
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    // Re-sets the interrupt flag, which is cleared when InterruptedException is
                    // thrown, so the caller's thread still sees that it was interrupted.
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "version:" + result);
            } else {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "version:barcodeDelayPowerDownClient==null");
            }

            return result;
        }

        /**
         * Has three outcomes: true or false as reported by the server, or null when no client is
         * attached, the request throws, or the server sent no payload. Errors are handled as in
         * getVersion.
         */
        public synchronized Boolean isPowerOn() {
            Boolean result = null;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    result = barcodeDelayPowerDownClient.isPowerOn();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            } else {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "isPowerOn:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        public synchronized boolean notifyPoweredOn() {
            // The result only reports whether an attached client was found. Once the request is
            // sent, true is returned even if it then threw, because the catch blocks leave result
            // unchanged; the other notify methods follow the same pattern.
            boolean result = true;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    barcodeDelayPowerDownClient.notifyPoweredOn();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPoweredOn: ok");
            } else {
                result = false;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPoweredOn:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        public synchronized boolean notifyPoweredDown() {
            // Same client check, result rule and error handling as notifyPoweredOn, but sends the
            // notifyPoweredDown request.
            boolean result = true;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    barcodeDelayPowerDownClient.notifyPoweredDown();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPoweredDown: ok");
            } else {
                result = false;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPoweredDown:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        public synchronized boolean notifyPowerDownDelay() {
            // Same pattern as notifyPoweredOn, but sends the notifyPowerDownDelay request, which
            // carries no argument.
            boolean result = true;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    barcodeDelayPowerDownClient.notifyPowerDownDelay();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelay: ok");
            } else {
                result = false;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelay:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        public synchronized boolean notifyPowerDownDelayCancel() {
            // Same pattern as notifyPoweredOn, but sends the notifyPowerDownDelayCancel request.
            boolean result = true;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    barcodeDelayPowerDownClient.notifyPowerDownDelayCancel();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelayCancel: ok");
            } else {
                result = false;
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelayCancel:barcodeDelayPowerDownClient==null");
            }

            return result;
        }

        /**
         * Same null rules as isPowerOn. The single request covers cancel, query and notify, as
         * described on the client base.
         */
        public synchronized Boolean cancelPowerDownDelayAndIsPowerOn() {
            Boolean result = null;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    // A single round trip instead of three separate facade calls; the boolean is
                    // decoded from the server's one-byte reply.
                    result = barcodeDelayPowerDownClient.cancelPowerDownDelayAndIsPowerOn();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:" + result);
            } else {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        /**
         * Sends the delay in milliseconds as a 4-byte argument and returns the server's int reply,
         * or null on any failure. The value is passed through unchanged, so zero or negative
         * delays reach the server as they are.
         */
        public synchronized Integer setPowerDownDelayTimeByMs(int timeoutByMs) {
            Integer result = null;
            final DelayPowerDownClientBase barcodeDelayPowerDownClient = this.client;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    result = barcodeDelayPowerDownClient.setPowerDownDelayTimeByMs(timeoutByMs);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.detach();
                } catch (InterruptedException e) {
                    if (DebugLog.isEnabled()) e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "setPowerDownDelayTimeByMs: para:" + timeoutByMs + " result:" + result);
            } else {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "setPowerDownDelayTimeByMs:barcodeDelayPowerDownClient==null");
            }
            return result;
        }

        /*******************
         * 	连接部分
         *******************/

        private synchronized void connect() {
            // A second call would start a second thread writing the same client field, so it
            // throws instead.
            if (this.thread != null) {
                throw new IllegalStateException();//绝对不允许多次调用
            }
            // The connection thread sets and notifies this only when its very first attach attempt
            // succeeds. connect waits on it so that getInstance can often return with a client
            // already in place.
            final AtomicBoolean connectionTried = new AtomicBoolean();
            Thread th = new Thread() {
                @Override
                public void run() {
                    // Runs for the life of the process. Each pass creates a new client, attaches
                    // it, polls until it detaches, then clears the field and loops. A fresh client
                    // per pass matters because tryAttach throws on a client that is already
                    // attached or cannot be reinitialized.
                    while (true) {
                        final DelayPowerDownClientBase client1 = DelayPowerDownClientBase.create();
                        try {

                            // 尝试连接，直到连接上
                            boolean connectionSucceed = false;
                            // The first attempt is handled on its own so that only it can wake the
                            // thread waiting in connect; later successes notify no one.
                            if (client1.tryAttach()) {
                                connectionSucceed = true;
                                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach: connected");
                                client = client1;
                                synchronized (connectionTried) {//第一次，通知，然后唤醒
                                    connectionTried.set(true);
                                    connectionTried.notifyAll();
                                }
                            }
                            if (!connectionSucceed) {
                                // Retries once a second with no limit, so the thread stays here
                                // for as long as the server cannot be reached.
                                for (; ; ) {
                                    if (client1.tryAttach()) {
                                        connectionSucceed = true;
                                        client = client1;
                                        break;
                                    } else {
                                        if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach: failed");
                                        SystemClock.sleep(1000);
                                    }
                                }
                            }

                            // 到达这里，连接已经成功
                            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach: ok");

                            // 维持连接
                            while (client1.isAttached()) {
                                // The loop ends within about a second after isAttached turns
                                // false, including after a facade call has detached the client
                                // because of an IOException.
                                SystemClock.sleep(1000);
                            }
                            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "disattached");
                            // 连接已断开
                        } catch (Exception e) {
                            // Any exception, including the IllegalStateException that tryAttach
                            // may throw, is printed. The outer loop then starts over with a new
                            // client instead of ending the thread.
                            e.printStackTrace();
                        } finally {
                            // Cleared before detach so facade calls stop picking up this client.
                            // detach only acts if the client is still attached.
                            client = null;
                            client1.detach();
                        }
                    }
                }
            };
            // Daemon, so this endless loop does not by itself keep the process alive.
            th.setDaemon(true);
            th.start();
            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "start");
            this.thread = th;
            // Waits only if the first attempt has not already succeeded. The check is made under
            // the same lock as the notify, so a wakeup that comes before wait is not lost. If the
            // first attempt fails, the full 100 ms passes and connect returns with client still
            // null.
            synchronized (connectionTried) {
                if (connectionTried.get() == false) {
                    try {
                        connectionTried.wait(100);
                    } catch (InterruptedException e) {
                        if (DebugLog.isEnabled()) e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (DebugLog.isEnabled())
                DebugLog.debug(TAG, "start:" + "tried" + connectionTried.get() + "  isAttached:" + (this.client == null ? false : true));
        }
    }

    /**
     * Each method sends one PowerMethod request on its own Lpc.Client with a fixed timeout and
     * decodes the reply. The methods are synchronized on the client object, so a request never
     * overlaps with an attach or detach on the same client.
     */
    private static final class DelayPowerDownClient extends DelayPowerDownClientBase {
        private final static String TAG = "BarcodeDelayPowerDownClientConcreate";

        /**
         * Timeout in milliseconds, passed with each request.
         */
        private final static int TIMEOUT_MS = 1000;

        /**
         * This initializer runs for each new client, so each DelayPowerDownClient holds its own
         * Lpc.Client.
         */
        Lpc.Client client = Lpc.Client.create(
                BarcodeDelayPowerDown.POWER_SERVICE_NAME, new Lpc.Client.Callback() {
            @Override
            public void onDisconnected() {
                // Only logs. The connection thread learns about the loss by polling isAttached.
                if (DebugLog.isEnabled()) DebugLog.warn(TAG, "lpcSenterLcClient:onDisconnected");
            }

            @Override
            public byte[] onRequest(int methodid, byte[] argument) {
                return null;
            }
        });

        private DelayPowerDownClient() {
        }

        @Override
        public synchronized Integer queryVersion(int version) throws RemoteException, IOException, InterruptedException, TimeoutException {
            // Both the argument and the reply are 4-byte ints converted by ByteUtils. A null
            // reply, meaning the server's version2 returned null, comes back as null.
            final byte[] r = this.client.request(PowerMethod.version.getId(), ByteUtils.intToBytes(version, 4), TIMEOUT_MS);
            return r == null ? null : ByteUtils.bytesToInt(r);
        }

        @Override
        public synchronized Boolean isPowerOn() throws RemoteException, IOException, InterruptedException, TimeoutException {
            final byte[] r = this.client.request(PowerMethod.isPowerOn.getId(), null, TIMEOUT_MS);
            // Only the first byte is read: 0 gives false and any other value gives true, matching
            // the 1 or 0 that the server writes.
            return r == null ? null : r[0] == 0 ? false : true;
        }

        @Override
        public synchronized void notifyPoweredOn() throws RemoteException, IOException, InterruptedException, TimeoutException {
            // The reply is ignored; only an exception tells the caller something went wrong. The
            // same holds for the three notify methods below.
            this.client.request(PowerMethod.notifyPoweredOn.getId(), null, TIMEOUT_MS);
        }

        @Override
        public synchronized void notifyPoweredDown() throws RemoteException, IOException, InterruptedException, TimeoutException {
            this.client.request(PowerMethod.notifyPoweredDown.getId(), null, TIMEOUT_MS);
        }

        @Override
        public synchronized void notifyPowerDownDelay() throws RemoteException, IOException, InterruptedException, TimeoutException {
            this.client.request(PowerMethod.notifyPowerDownDelay.getId(), null, TIMEOUT_MS);
        }

        @Override
        public synchronized void notifyPowerDownDelayCancel() throws RemoteException, IOException, InterruptedException, TimeoutException {
            this.client.request(PowerMethod.notifyPowerDownDelayCancel.getId(), null, TIMEOUT_MS);
        }

        @Override
        public synchronized Boolean cancelPowerDownDelayAndIsPowerOn() throws RemoteException, IOException, InterruptedException, TimeoutException {
            final byte[] r = this.client.request(PowerMethod.notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn.getId(), null, TIMEOUT_MS);
            // Decoded like isPowerOn: a null reply gives null, and otherwise a non-zero first byte
            // gives true.
            return r == null ? null : r[0] == 0 ? false : true;
        }

        @Override
        public synchronized Integer setPowerDownDelayTimeByMs(int timeoutByMs) throws RemoteException, IOException, InterruptedException, TimeoutException {
            // The argument and reply are both 4-byte ints. This method always sends an argument,
            // so the server's callback receives the value passed in here.
            final byte[] r = this.client.request(PowerMethod.setPowerDownDelayTimeByMs.getId(), ByteUtils.intToBytes(timeoutByMs, 4), TIMEOUT_MS);
            return r == null ? null : ByteUtils.bytesToInt(r);
        }

        @Override
        public synchronized boolean tryAttach() {
            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach:");
            if (this.client.detectServer()) {
                if (this.client.isAttached()) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach:isAttached == true?");
                    throw new IllegalStateException();//绝对不允许多次调用
                }
                if (!this.client.isReinitializable()) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach:reinitializable == false");
                    throw new IllegalStateException();
                }
                if (!this.client.attach()) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach:attach == false");
                    return false;
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "barcode client tryAttach ok");
                return true;
            } else {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "tryAttach:detectServer == flase");
                return false;
            }
        }

        @Override
        public synchronized boolean isAttached() {
            return this.client.isAttached();
        }

        @Override
        public synchronized void detach() {
            // The guard makes detach a no-op on a client that is already detached, as happens in
            // the connection thread's finally block after a facade call has detached it.
            if (this.client.isAttached()) {
                this.client.detach();
            }
        }

    }

    /**
     * The facade is written against this type; create returns a new DelayPowerDownClient on each
     * call.
     */
    private abstract static class DelayPowerDownClientBase {
        public static final DelayPowerDownClientBase create() {
            return new DelayPowerDownClient();
        }

        public abstract boolean tryAttach();

        public abstract boolean isAttached();

        public abstract void detach();

        public abstract Integer queryVersion(int version) throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract Boolean isPowerOn() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void notifyPoweredOn() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void notifyPoweredDown() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void notifyPowerDownDelay() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void notifyPowerDownDelayCancel() throws RemoteException, IOException, InterruptedException, TimeoutException;

        /**
         * @return 这个函数的作用有3个
         * <p/>
         * 1，取消倒计时
         * <p/>
         * 2，查询当前电源开关情况
         * <p/>
         * 3，通知模块电源已开启
         * <p/>
         * 如果电源关闭，则返回false
         * <p/>
         * 如果电源开启，则返回true
         */
        public abstract Boolean cancelPowerDownDelayAndIsPowerOn() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract Integer setPowerDownDelayTimeByMs(int timeoutByMs) throws RemoteException, IOException, InterruptedException, TimeoutException;
    }

    /**
     * create wraps a ServerCallback in a DelayPowerDownServer, and start must be called before any
     * client request is dispatched to it.
     */
    public abstract static class DelayPowerDownServerBase {

        public static final DelayPowerDownServerBase create(ServerCallback restCallback) {
            return new DelayPowerDownServer(restCallback);
        }

        public abstract void start() throws IOException;

        public abstract void stop();

        /**
         * Implemented by the power service; each method answers one PowerMethod request. When a
         * value-returning method returns null, the client receives no payload and sees a null
         * result.
         */
        public abstract static class ServerCallback {

            /**
             * Receives the caller's version, or null if the request carried no argument.
             */
            public abstract Integer version2(Integer version);

            public abstract Boolean isPowerOn3();

            public abstract void notifyPoweredOn3();

            public abstract void notifyPoweredDown3();

            public abstract void notifyPowerDownDelay3();

            public abstract void notifyPowerDownDelayCancel3();

            public abstract Boolean cancelPowerDownDelayAndIsPowerOn();

            /**
             * Receives the requested delay in milliseconds, or null when the request had no
             * argument; its return value is sent back as a 4-byte int.
             */
            public abstract Integer setPowerDownDelayTimeByMs3(Integer timeoutByMs);

        }

    }

    private static class DelayPowerDownServer extends DelayPowerDownServerBase {
        private final static String TAG = "BarcodeDelayPowerDownServerConcreate";

        private final ServerCallback callback;

        /**
         * Created for each server object. The anonymous callback reads the callback field when a
         * request arrives, and by then the constructor has set it.
         */
        Lpc.Server server = Lpc.Server.create(POWER_SERVICE_NAME, new Lpc.Server.Callback() {

            @Override
            public void onNewClientAccepted(int clientid) {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "onNewClientAccepted:" + clientid);
            }

            @Override
            public void onClientLeaving(int clientid) {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "onClientLeaving:" + clientid);
            }

            @Override
            public byte[] onRequest(int clientid, int methodid, byte[] argument) {
                byte[] result = null;
                // An unknown id skips the switch and returns a null reply instead of an error.
                final PowerMethod e = PowerMethod.fromId(methodid);
                if (e != null) {
                    switch (e) {
                        case version:
                            Integer i = null;
                            // The argument is optional; without one, version2 receives null.
                            // Otherwise the 4-byte value sent by the client is decoded.
                            if (argument != null) {
                                i = ByteUtils.bytesToInt(argument);
                            }
                            final Integer versionResult = callback.version2(i);
                            if (versionResult != null) {
                                result = ByteUtils.intToBytes(versionResult, 4);
                            }
                            break;
                        case isPowerOn:
                            final Boolean isPowerOnResult = callback.isPowerOn3();
                            if (isPowerOnResult != null) {
                                // One byte: 1 for true and 0 for false, which the client reads
                                // back from index 0.
                                result = new byte[]{isPowerOnResult ? (byte) 1 : 0};
                            }
                            break;
                        case notifyPoweredOn:
                            // Notify requests send back no payload, so result stays null for these
                            // four cases.
                            callback.notifyPoweredOn3();
                            break;
                        case notifyPoweredDown:
                            callback.notifyPoweredDown3();
                            break;
                        case notifyPowerDownDelay:
                            callback.notifyPowerDownDelay3();
                            break;
                        case notifyPowerDownDelayCancel:
                            callback.notifyPowerDownDelayCancel3();
                            break;
                        case notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:
                            final Boolean notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOnResult = callback.cancelPowerDownDelayAndIsPowerOn();
                            if (notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOnResult != null) {
                                result = new byte[]{notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOnResult ? (byte) 1 : 0};
                            }
                            break;
                        case setPowerDownDelayTimeByMs:
                            Integer arg = null;
                            if (argument != null) {
                                arg = ByteUtils.bytesToInt(argument);
                            }
                            final Integer setPowerDownDelayTimeByMsResult = callback.setPowerDownDelayTimeByMs3(arg);
                            if (setPowerDownDelayTimeByMsResult != null) {
                                result = ByteUtils.intToBytes(setPowerDownDelayTimeByMsResult, 4);
                            }
                            break;
                    }
                }
                return result;
            }
        });

        /**
         * Rejects a null callback up front, because onRequest would otherwise fail on the first
         * request.
         */
        public DelayPowerDownServer(DelayPowerDownServerBase.ServerCallback restCallback) {
            if (restCallback == null) {
                throw new IllegalArgumentException();
            }
            this.callback = restCallback;
        }

        @Override
        public void start() throws IOException {
            // Throws IllegalStateException if the server is already running or reports that it
            // cannot be reinitialized, instead of starting a second time.
            if (this.server.isRunning()) {
                throw new IllegalStateException();
            }
            if (!this.server.isReinitializable()) {
                throw new IllegalStateException();
            }
            this.server.start();
        }

        @Override
        public void stop() {
            // Does nothing when the server is not running, so calling it before start or twice in
            // a row has no effect.
            if (this.server.isRunning()) {
                this.server.stop();
            }
        }

    }

}
