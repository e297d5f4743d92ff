/*
 * Receives hardware key events sent as broadcasts and passes every one to a single
 * KeyEventHandler, without checking the keycode. The constructor picks the broadcast actions from
 * the product that DeviceHub reports. For most products it also sets the caller's receiver
 * priority. start registers the one receiver with that filter on the given Handler's thread, and
 * stop unregisters it. When the handler reports an event as handled and the broadcast is ordered,
 * the broadcast is aborted, so receivers of lower priority never see it.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.nio.channels.IllegalSelectorException;

/**
 * Listens for hardware key events delivered as broadcasts. The broadcast
 * actions listened for depend on the current product model.
 */
public class BroadcastKeyListener implements KeyListener {

	private static final String TAG = "HardKeyListenerCompatible";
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
	 * Filled once by the constructor and never changed afterwards, so every start registers the
	 * same actions and priority.
	 */
	private final IntentFilter filter = new IntentFilter();

	/**
	 * Set by start and stop under the instance lock. isStarted reads it without taking the lock.
	 */
	private boolean started = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent data) {
			// Each extra falls back to 0 or false when the sender leaves it out, so a broadcast
			// with no keyCode reaches the handler as keycode 0.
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
			// Every broadcast that matches the filter goes to the handler. Unlike
			// HardKeyBroadcastListener, this class makes no keycode check here.
			boolean b = listener.onKeyEvent(keycode, action, repeatCount, metaState, flags, canceled);
			if (b) {
				// abortBroadcast only applies to ordered broadcasts, so a true result on a normal
				// broadcast changes nothing.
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
	};

	/**
	 * Only create calls this, after it has checked context and listener for null.
	 */
	private BroadcastKeyListener(Context context, int priority, KeyListener.KeyEventHandler listener, Handler handler) {
		if (context == null) {
			throw new NullPointerException();
		}
		this.context = context;
		this.listener = listener;
		this.handler = handler;
		// The product is read once here, so the actions stay fixed for the life of the instance.
		// ST308, ST907 and ST917Os44WithSeiralportExpander use the generic action at default
		// priority. Every other listed product gets its own actions plus the caller's priority,
		// which ranks this receiver among the receivers of an ordered broadcast.
		switch (DeviceHub.getInstance().getProduct()) {
		case ST917Os44WithSeiralportExpander:
		case ST308:
		case ST907: {
			filter.addAction(ACTION_KEYEVENT);
			break;
		}
		case ST908Os44:
		case ST908Os51: {
			filter.addAction(ACTION_KEYEVENT_F1);
			filter.addAction(ACTION_KEYEVENT_F2);
			filter.addAction(ACTION_KEYEVENT_SCAN);
			filter.setPriority(priority);
			break;
		}
		case ST917Os51WithoutSeiralportExpander:
		case ST917Os51WithSeiralportExpander:
		case ST927: {
			filter.addAction(ACTION_KEYEVENT_F1);
			filter.addAction(ACTION_KEYEVENT_F2);
			filter.setPriority(priority);
			break;
		}
		case ST907V60: {
			filter.addAction(ACTION_KEYEVENT_SCAN);
			filter.setPriority(priority);
			break;
		}
		case S917Os81Qingdao: {
			filter.addAction(ACTION_KEYEVENT_SCAN);
			filter.setPriority(priority);
			break;
		}
		case S917Os81Qingdao_HaixinDevice: {
			filter.addAction(ACTION_KEYEVENT_SCAN);
			filter.setPriority(priority);
			break;
		}
		case ST908V20: {
			filter.addAction(ACTION_KEYEVENT_SCAN);
			filter.addAction(ACTION_KEYEVENT_SCAN_HANDLE);
			filter.setPriority(priority);
			break;
		}
		// Any product not listed above, S917V3 among them, makes construction fail.
		default:
			throw new IllegalSelectorException();
		}
	}

	@Override
	public final synchronized void start() {
		// A null handler lets the platform deliver on the main thread. A handler whose looper
		// thread has died is refused, because no broadcast could ever be delivered through it.
		if (handler != null) {
			if (!handler.getLooper().getThread().isAlive()) {
				throw new IllegalStateException();
			}
		}
		context.registerReceiver(receiver, filter, null, handler);
		started = true;
	}

	@Override
	public final synchronized void stop() {
		// Expects a prior start: the platform throws IllegalArgumentException when the receiver is
		// not registered.
		context.unregisterReceiver(receiver);
		started = false;
	}

	@Override
	public boolean isStarted() {
		return this.started;
	}

	/**
	 * Rejects a null context or listener with IllegalArgumentException. The handler may be null.
	 */
	public static BroadcastKeyListener create(Context context, int priority, KeyListener.KeyEventHandler listener, Handler handler) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		return new BroadcastKeyListener(context, priority, listener, handler);
	}

}
