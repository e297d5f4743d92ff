/*
 * Carries power on and off requests between processes over a local Lpc channel named by
 * SERVICE_NAME. PowerControlClient packs a power name and an on/off flag into one notifyPower
 * request. PowerControlServer unpacks the request and passes it to a PowerSwitchCallback, and its
 * one-byte reply tells the client whether the switch succeeded. PowerControlClientFacade is the
 * only public client entry. It owns a daemon thread that keeps creating, attaching and watching
 * clients, and its power method uses whichever client is attached at the time.
 */
package com.ralvivan;

import android.os.RemoteException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class PowerControlService {

	private static final String SERVICE_NAME = "com.ralvivan.iot.support.framework.power.control";

	public static abstract class PowerControlServerBase {

		public static final PowerControlServerBase create(
				PowerSwitchCallback callStubAbstract) {

			// A null callback makes the constructor throw IllegalArgumentException.
			return new PowerControlServer(callStubAbstract);
		}

		public abstract void start() throws IOException;

		public abstract void stop();

		public abstract static class PowerSwitchCallback {
			public abstract boolean setPower(String powerAssertName,
					boolean power);
		}
	}

	private static class PowerControlServer extends PowerControlServerBase {

		private static final String logTag = "PowerControlServerConcreate";
		private final PowerSwitchCallback callStub;

		public PowerControlServer(PowerSwitchCallback callStubAbstract) {
			if (callStubAbstract == null) {
				throw new IllegalArgumentException();
			}
			callStub = callStubAbstract;
		}

		@Override
		public void start() throws IOException {
			// start throws IllegalStateException if the server is already running or can no longer
			// be reinitialized, instead of starting it twice.
			if (server.isRunning()) {
				throw new IllegalStateException();
			}
			if (!server.isReinitializable()) {
				throw new IllegalStateException();
			}
			server.start();
		}

		@Override
		public void stop() {
			// Calling stop on a server that is not running does nothing.
			if (server.isRunning()) {
				server.stop();
			}
		}

		/**
		 * Created with each PowerControlServer, so every instance has its own Lpc server under the
		 * same service name.
		 */
		Lpc.Server server = Lpc.Server.create(SERVICE_NAME, new Lpc.Server.Callback() {

			@Override
			public void onNewClientAccepted(int clientId) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "onNewClientAccepted:" + clientId);
				}
			}

			@Override
			public void onClientLeaving(int clientId) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "onClientLeaving:" + clientId);
				}
			}

			@Override
			public byte[] onRequest(int senderId, int methodId, byte[] argsSerials) {

				// Stays null for an unknown method id or an empty payload, and the client's
				// setPower reads null as false.
				byte[] ret = null;
				PowerControlMethod method = PowerControlMethod
						.fromId(methodId);
				if (method != null) {
					switch (method) {
					case notifyPower:
						if (argsSerials != null && argsSerials.length > 0) {

							// payload: power name bytes followed by one on/off byte
							final int powerNameLength = argsSerials.length - 1;
							byte[] powerNameb = new byte[powerNameLength];
							for (int ii = 0; ii < powerNameLength; ii++) {
								powerNameb[ii] = argsSerials[ii];
							}
							// Decoded with the platform default charset, which matches getBytes on
							// the client side.
							String powerName = new String(powerNameb);

							final boolean powerOn;
							// Only a last byte of exactly 1 means on; any other value means off.
							powerOn = argsSerials[argsSerials.length - 1] == 1 ? true
									: false;
							boolean re = callStub.setPower(powerName, powerOn);
							// The reply is a single byte, 1 when the callback reported success.
							ret = re ? new byte[] { 1 } : new byte[] { 0 };
						}
						break;

					default:
						break;
					}
				}
				return ret;
			}
		});
	}

	private static final class PowerControlClient extends
			PowerControlClientBase {

		private static final String logTag = "PowerControlClientConcreate";

		@Override
		public boolean setPower(String powerAssertName, boolean power)
				throws RemoteException, IOException, InterruptedException,
				TimeoutException {

			byte[] nameBs = powerAssertName.getBytes();
			byte[] serialsForCall = new byte[nameBs.length + 1];
			for (int ii = 0; ii < nameBs.length; ii++) {
				serialsForCall[ii] = nameBs[ii];
			}
			// The flag goes in the last byte after the name bytes, which is the layout the
			// server's onRequest expects.
			serialsForCall[serialsForCall.length - 1] = power ? (byte) 1
					: (byte) 0;
			// Waits up to timeoutMs, 1000 ms, for the reply.
			byte[] re = connection.request(
					PowerControlMethod.notifyPower.getId(),
					serialsForCall, timeoutMs);
			// A null or empty reply, or a first byte other than 1, gives false.
			return re == null ? false : re.length > 0 && re[0] == 1;
		}

		Lpc.Client connection = Lpc.Client.create(SERVICE_NAME, new Lpc.Client.Callback() {

			@Override
			public byte[] onRequest(int methodId, byte[] methodArgSerials) {
				return null;
			}

			@Override
			public void onDisconnected() {
				if (DebugLog.isEnabled()) {
					DebugLog.warn(logTag, "lpcVendorLcClient:onDisconnected");
				}
			}
		});

		private static final int timeoutMs = 1000;

		@Override
		public synchronized boolean tryAttach() {

			if (DebugLog.isEnabled()) {
				DebugLog.debug(logTag, "tryAttach:");
			}
			boolean re = false;
			// Returns false when no server is found, so the caller can retry. An already attached
			// or non-reinitializable connection throws IllegalStateException, which the facade's
			// loop catches before it creates a new client.
			if (!connection.detectServer()) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "tryAttach:detectServer == flase");
				}
				re = false;

			} else if (connection.isAttached()) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "tryAttach:isAttached == true?");
				}
				throw new IllegalStateException();

			} else if (!connection.isReinitializable()) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "tryAttach:reinitializable == false");
				}
				throw new IllegalStateException();

			} else if (!connection.attach()) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "tryAttach:attach == false");
				}

			} else {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "barcode client tryAttach ok");
				}

				re = true;
			}
			return re;
		}

		@Override
		public synchronized boolean isAttached() {
			return connection.isAttached();
		}

		@Override
		public synchronized void detach() {
			// Does nothing unless attached, so the facade's finally block can call it on a client
			// that never attached.
			if (connection.isAttached()) {
				connection.detach();
			}
		}
	}

	private static abstract class PowerControlClientBase {

		public static final PowerControlClientBase create() {
			return new PowerControlClient();
		}

		public abstract boolean setPower(String powerAssertName, boolean power)
				throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract boolean tryAttach();

		public abstract boolean isAttached();

		public abstract void detach();

	}

	private static enum PowerControlMethod {
		notifyPower(0);

		private static final HashMap<Integer, PowerControlMethod> methodsById;
		static {
			// Built once so that fromId is a map lookup. Method ids must be unique, because a
			// later constant with the same id replaces the earlier one in the map.
			methodsById = new HashMap<Integer, PowerControlMethod>();
			for (PowerControlMethod method : PowerControlMethod.values()) {
				methodsById.put(method.methodId, method);
			}
		}
		private final int methodId;

		PowerControlMethod(int methodId) {
			this.methodId = methodId;
		}

		public int getId() {
			return methodId;
		}

		/**
		 * Returns null for an unknown id, and onRequest then replies null.
		 */
		private final static PowerControlMethod fromId(int mthodId) {
			return methodsById.get(mthodId);
		}
	}

	/**
	 * <b>完成断点重连.
	 * 所有关于电源控制服务的操作都应由此处来完成</b>
	 * 
	 */
	public static final class PowerControlClientFacade {

		private static final String logTag = "PowerControlClientFacade";
		private static PowerControlClientFacade instance = null;

		/**
		 * The first call creates the facade and runs connect, which waits briefly for a first
		 * attach; later calls return the same instance.
		 */
		public static final synchronized PowerControlClientFacade getInstance() {
			if (instance == null) {
				instance = new PowerControlClientFacade();
				instance.connect();
			}
			return instance;
		}

		/**
		 * Volatile because the background thread sets and clears it while power reads it from
		 * other threads.
		 */
		private volatile PowerControlClientBase client;
		private Thread thread;

		private PowerControlClientFacade() {
		}

		private synchronized void connect() {
			// connect runs once per facade; a second call throws IllegalStateException.
			if (thread != null) {
				throw new IllegalStateException();
			}
			final java.util.concurrent.atomic.AtomicBoolean connectionTried = new java.util.concurrent.atomic.AtomicBoolean();
			Thread t = new Thread() {

				@Override
				public void run() {

					// Each round creates a new client, attaches it, publishes it in client and
					// polls isAttached once a second. When the client detaches or an exception is
					// thrown, the round clears client and detaches before the next round begins.
					while (true) {
						PowerControlClientBase client = PowerControlClientBase
								.create();
						try {
							boolean connected = client.tryAttach();
							if (connected) {
								if (DebugLog.isEnabled()) {
									DebugLog.debug(logTag, "tryAttach: connected");
								}
								// Only an attach on the first try signals connectionTried. An
								// attach after retries publishes the client without waking
								// connect, which then waits its full 100 ms.
								PowerControlClientFacade.this.client = client;
								synchronized (connectionTried) {
									connectionTried.set(true);
									connectionTried.notifyAll();
								}

							} else {
								// Retries once a second until the server is found and attach
								// succeeds.
								while (!(connected = client.tryAttach())) {
									if (DebugLog.isEnabled()) {
										DebugLog.debug(logTag, "tryAttach: failed");
									}
									SystemClock.sleep(1000);
								}
								PowerControlClientFacade.this.client = client;
							}

							if (DebugLog.isEnabled()) {
								DebugLog.debug(logTag, "tryAttach: ok");
							}

							while (client.isAttached()) {
								SystemClock.sleep(1000);
							}

							if (DebugLog.isEnabled()) {
								DebugLog.debug(logTag, "disattached");
							}

						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							PowerControlClientFacade.this.client = null;
							client.detach();
						}

					}
				}

			};
			// As a daemon thread, it does not keep the process alive.
			t.setDaemon(true);
			t.start();

			if (DebugLog.isEnabled()) {
				DebugLog.debug(logTag, "start");
			}
			thread = t;

			synchronized (connectionTried) {
				// Waits at most 100 ms for the first attach. If the attach has not happened by
				// then, connect returns anyway, and power returns false until the thread publishes
				// a client.
				if (!connectionTried.get()) {
					try {
						connectionTried.wait(100);
					} catch (InterruptedException e) {
						if (DebugLog.isEnabled()) {
							e.printStackTrace();
						}
						Thread.currentThread().interrupt();
					}
				}
			}

			if (DebugLog.isEnabled()) {
				DebugLog.debug(logTag,
						"start:tried" + connectionTried.get() + "  isAttached:"
								+ (client == null ? false : true));
			}

		}

		public synchronized boolean power(String powerAssertName, boolean power) {
			boolean re = false;
			// Reads client once, so the whole call uses the same client even if the thread clears
			// the field in the meantime.
			final PowerControlClientBase powerControlClient = client;
			if (powerControlClient == null || !powerControlClient.isAttached()) {
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "power:powerControlClient==null");
				}

			} else {
				try {
					re = powerControlClient.setPower(powerAssertName, power);

				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// An IO failure detaches the client, which ends the thread's isAttached poll
					// and starts a reconnect.
					powerControlClient.detach();
				} catch (InterruptedException e) {
					if (DebugLog.isEnabled()) {
						e.printStackTrace();
					}
					// Restores the interrupt flag after catching InterruptedException.
					Thread.currentThread().interrupt();

				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				if (DebugLog.isEnabled()) {
					DebugLog.debug(logTag, "power:" + re);
				}
			}
			// Returns false when no client is attached, when the server reports failure, or when
			// any of the listed exceptions was caught.
			return re;
		}

	}
}
