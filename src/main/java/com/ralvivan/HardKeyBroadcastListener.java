/*
 * Listens for broadcasts of one raw keycode and passes only events carrying that keycode to a
 * KeyEventHandler. A static table, built from the product when the class loads, records which
 * broadcast action carries each keycode. The factories look up the action there, and the
 * constructor builds a filter with the caller's priority. start registers one receiver under that
 * filter, and on ST908Os44 also under the generic action; stop removes it. A true result from the
 * handler aborts an ordered broadcast.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.nio.channels.IllegalSelectorException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * using broadcast to listen key event of a single keycode.<br>
 */
public final class HardKeyBroadcastListener implements KeyListener {

	private static final String TAG = "HardKeyListener";
	static final String ACTION_KEYEVENT = "com.ralvivan.intent.action.broadcast.keyevent";
	static final String ACTION_KEYEVENT_SCAN = "com.ralvivan.intent.action.broadcast.keyevent.scan";
	static final String ACTION_KEYEVENT_SCAN_HANDLE = "com.ralvivan.intent.action.broadcast.keyevent.scan_handle";
	static final String ACTION_KEYEVENT_RFID = "com.ralvivan.intent.action.broadcast.keyevent.rfid";
	static final String ACTION_KEYEVENT_F1 = "com.ralvivan.intent.action.broadcast.keyevent.f1";
	static final String ACTION_KEYEVENT_F2 = "com.ralvivan.intent.action.broadcast.keyevent.f2";

	private final Context context;
	private final KeyListener.KeyEventHandler listener;
	private final Handler handler;
	/**
	 * The one keycode this instance accepts. Broadcasts whose keyCode extra differs are ignored.
	 */
	private final int keycode;

	private final IntentFilter filter;
	/**
	 * Non-null only on ST908Os44, where the same receiver is also registered for the generic
	 * action.
	 */
	private final IntentFilter legacyFilter;

	/**
	 * Lets stop skip unregistering when start was never called.
	 */
	private boolean started = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent data) {
			int keycode = data.getIntExtra("keyCode", 0);
			int action = data.getIntExtra("action", 0);
			int repeatCount = data.getIntExtra("repeatCount", 0);
			int metaState = data.getIntExtra("metaState", 0);
			int flags = data.getIntExtra("flags", 0);
			boolean canceled = data.getBooleanExtra("canceled", false);

			if (DebugLog.isEnabled()) {
				DebugLog.log(TAG, "onReceive: Intent:action:" + data.getAction());
			}

			if (DebugLog.isEnabled()) {
				DebugLog.log(TAG, "onReceive: action:" + action + " keycode:" + keycode + " repeatCount:" + repeatCount + " metaState:" + metaState + " flags:"
						+ flags + " canceled:" + canceled);
			}
			// Needed because one action can carry several keys, such as the generic action on
			// ST308 and ST907. Without this check every key sent on that action would reach the
			// handler. A missing keyCode extra reads as 0 and so never matches a real keycode from
			// the table.
			if (HardKeyBroadcastListener.this.keycode == keycode) {
				boolean b = listener.onKeyEvent(keycode, action, repeatCount, metaState, flags, canceled);
				if (b) {
					// Aborting works only on ordered broadcasts. On a normal broadcast a true
					// result has no effect.
					if (this.isOrderedBroadcast()) {
						if (DebugLog.isEnabled()) {
							DebugLog.log(TAG, "abortBroadcast");
						}

						abortBroadcast();
					}
				} else {
					if (DebugLog.isEnabled()) {
						DebugLog.log(TAG, "no abortBroadcast");
					}
				}
			}

		}
	};

	private HardKeyBroadcastListener(Context context, String action, int keycode, int priority, KeyListener.KeyEventHandler listener, Handler handler) {
		if (context == null) {
			throw new NullPointerException();
		}
		if (action == null) {
			throw new NullPointerException();
		}

		this.context = context;
		this.keycode = keycode;
		// The priority ranks this receiver among the receivers of the same ordered broadcast. The
		// legacy filter keeps the default priority.
		filter = new IntentFilter(action);
		filter.setPriority(priority);
		if (DeviceHub.getInstance().getProduct() == DeviceHub.ProductModel.ST908Os44) {
			// ST908Os44 also listens on the generic key event action
			legacyFilter = new IntentFilter(ACTION_KEYEVENT);
		} else {
			legacyFilter = null;
		}
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public final void start() {
		if (handler != null) {
			if (!handler.getLooper().getThread().isAlive()) {
				throw new IllegalStateException();
			}
		}
		// Registering the one receiver under two filters delivers both actions to the same
		// onReceive, where the keycode check still applies.
		context.registerReceiver(receiver, filter, null, handler);
		if (legacyFilter != null) {
			context.registerReceiver(receiver, legacyFilter, null, handler);
		}
		started = true;
	}

	@Override
	public final void stop() {
		// One unregisterReceiver call removes the receiver from every filter it was registered
		// with, so the legacy filter needs no separate step.
		if (started)
			context.unregisterReceiver(receiver);
		started = false;
	}

	@Override
	public boolean isStarted() {
		return this.started;
	}

	/**
	 * Throws IllegalStateException when the product has no Scan keycode. Otherwise the scan
	 * keycode goes through the same table lookup as any other key.
	 */
	public static HardKeyBroadcastListener createForScan(Context context, int priority, KeyListener.KeyEventHandler listener, Handler handler) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		if (!HardKey.Scan.isSupported()) {
			throw new IllegalStateException();
		}
		return createForKeycode(context, HardKey.Scan.getKeycode(), priority, listener, handler);
	}

	public static HardKeyBroadcastListener createForKeycode(Context context, int keycode, int priority, KeyListener.KeyEventHandler listener, Handler handler) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		// Only keycodes that the current product delivers by broadcast are in the table. On
		// ST908V20, for example, only 421 and 422 are accepted.
		if (!keycodeToAction.containsKey(keycode)) {
			throw new IllegalArgumentException();
		}
		return createForAction(context, keycodeToAction.get(keycode), keycode, priority, listener, handler);
	}

	/**
	 * Both public factories end here, so the private constructor is only reached with checked
	 * arguments.
	 */
	private static HardKeyBroadcastListener createForAction(Context context, String action, int keycode, int priority, KeyListener.KeyEventHandler listener,
			Handler handler) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		if (action == null) {
			throw new IllegalArgumentException();
		}
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		return new HardKeyBroadcastListener(context, action, keycode, priority, listener, handler);
	}

	/**
	 * KeyCode to broadcast Action(Intent). <br>
	 * Note: if product cannot listen the key by broadcast. it will not be in
	 * this map.
	 */
	private static final Map<Integer, String> keycodeToAction;
	static {
		// Runs once when the class loads, so the product DeviceHub reports at that moment fixes
		// the table for the whole process. An unlisted product throws here, and the class then
		// fails to initialize.
		Map<Integer, String> temp = new HashMap<Integer, String>();
		for (HardKey key : HardKey.values()) {
			// The product switch sits inside the key loop, so it runs once per key but always
			// takes the same branch.
			switch (DeviceHub.getInstance().getProduct()) {
			case ST917Os44WithSeiralportExpander:
			case ST308:
			case ST907: {
				if (key.isSupported()) {
					// All supported keys share the generic action here, and the receiver's keycode
					// check tells them apart. On ST907, for example, F2 (221) and F1 (222) both
					// map to it.
					temp.put(key.getKeycode(), ACTION_KEYEVENT);
				}
				break;
			}

			case ST908Os44:
			case ST908Os51: {
				if (key.isSupported()) {
					// Scan_Handle is left out even though it has a keycode. On these products that
					// keycode equals F1's 131, so 131 maps to the F1 action.
					switch (key) {
					case Scan: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN);
						break;
					}
					case F1: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F1);
						break;
					}
					case F2: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F2);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}

			case ST917Os51WithoutSeiralportExpander:
			case ST917Os51WithSeiralportExpander:
			case ST927: {
				if (key.isSupported()) {
					switch (key) {
					case F1: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F1);
						break;
					}
					case F2: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F2);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			case ST907V60: {
				if (key.isSupported()) {
					switch (key) {
					case Scan: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			case ST908V20: {
				if (key.isSupported()) {
					switch (key) {
					case Scan: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN);
						break;
					}
					case Scan_Handle: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN_HANDLE);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			case S917Os81Qingdao: {
				if (key.isSupported()) {
					switch (key) {
					case Scan: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			case S917Os81Qingdao_HaixinDevice: {
				if (key.isSupported()) {
					switch (key) {
					case Scan: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_SCAN);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			case S917V3: {
				if (key.isSupported()) {
					switch (key) {
					case F1: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F1);
						break;
					}
					case F2: {
						temp.put(key.getKeycode(), ACTION_KEYEVENT_F2);
						break;
					}
					default: {
						break;
					}
					}
				}
				break;
			}
			default:
				throw new IllegalSelectorException();
			}
		}
		// Wrapped read-only so the shared table cannot change after loading.
		keycodeToAction = Collections.unmodifiableMap(temp);
	}

}
