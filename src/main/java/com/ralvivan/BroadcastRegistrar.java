/*
 * Collects broadcast listeners by action and registers them through a single BroadcastReceiver on
 * the owner's Context. Configuration is chained in order: pairs of setActions then addListener,
 * optionally setThreadName and setPermission, then register. After that, unregister and register
 * can alternate until release ends the object's life. The started, registered and released flags,
 * checked under the instance lock, reject configuration calls made too late. The receiver
 * dispatches each intent to the listeners stored for its action.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadcastRegistrar {
	/**
	 * Pending actions from the last setActions call; the next addListener consumes them and sets
	 * this back to null.
	 */
	String actions[];
	/**
	 * Null unless setThreadName ran, in which case delivery happens on that HandlerThread; a null
	 * handler lets registerReceiver use the main thread.
	 */
	Handler handler;
	/**
	 * Built on the first register and reused, so later register calls after unregister add the
	 * same receiver object again.
	 */
	BroadcastReceiver receiver;
	/**
	 * Per-action listener lists in the order they were added; a listener added twice for one
	 * action is called twice.
	 */
	private HashMap<String, ArrayList<OnReceiveListener>> listeners = new HashMap<String, ArrayList<OnReceiveListener>>();

	/**
	 * 设置是否已创建此广播接收器事件管理器。
	 */
	private boolean started = false;
	/**
	 * 设置是否已完成注册。
	 */
	private boolean registered = false;
	/**
	 * 设置是否资源已经被释放。
	 */
	private boolean released = false;

	private Context context;

	private BroadcastRegistrar(final Context ownersContext) {
		if (ownersContext == null) {
			throw new IllegalArgumentException();
		}
		this.context = ownersContext;

	}

	public static final BroadcastRegistrar create(Context ownersContext) {
		if (ownersContext == null)
			throw new IllegalArgumentException();
		return new BroadcastRegistrar(ownersContext);
	}

	String permission;

	/**
	 * Only one pending group may exist at a time, and the array is cloned so later edits to the
	 * caller's array have no effect; e.g.
	 * setActions("A","B").addListener(l1).setActions("C").addListener(l2) gives A:[l1], B:[l1],
	 * C:[l2].
	 */
	public synchronized BroadcastRegistrar setActions(String... actions) {
		if (actions == null || actions.length == 0)
			throw new IllegalArgumentException();
		if (released)
			throw new IllegalStateException();
		if (started)
			throw new IllegalStateException();
		if (this.actions != null)
			throw new IllegalStateException();
		this.actions = actions.clone();
		return this;
	}

	/**
	 * Exceptions thrown here are caught and printed by the receiver, so the remaining listeners
	 * for the action still run.
	 */
	public static interface OnReceiveListener {
		void onReceive2(Context context, Intent intent) throws Exception;
	}

	/**
	 * Requires a pending setActions group and attaches the listener to each of its actions.
	 */
	public synchronized BroadcastRegistrar addListener(OnReceiveListener exec) {
		if (exec == null)
			throw new IllegalArgumentException();
		if (released)
			throw new IllegalStateException();
		if (started)
			throw new IllegalStateException();
		if (actions == null)
			throw new IllegalStateException();
		for (String s : actions) {
			ArrayList<OnReceiveListener> ls = listeners.get(s);
			if (ls == null)
				ls = new ArrayList<OnReceiveListener>();
			ls.add(exec);
			listeners.put(s, ls);
		}
		// Clearing the pending actions means a second addListener without a new setActions throws
		// IllegalStateException.
		this.actions = null;
		return this;
	}

	public synchronized BroadcastRegistrar register() {
		if (released)
			throw new IllegalStateException();

		if (!started) {
			started = true;
		}

		if (receiver == null)
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// An action with no stored list throws IllegalStateException; the filter holds
					// only map keys, so this happens only if a matching intent arrives with an
					// action outside that set.
					ArrayList<OnReceiveListener> brls = listeners.get(intent.getAction());
					if (brls == null)
						throw new IllegalStateException();
					for (OnReceiveListener brl : brls) {
						try {
							brl.onReceive2(context, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

		// The filter is built from the listener map once per registration; because setActions and
		// addListener throw once started is set, the action set cannot change after this point.
		if (!registered) {
			IntentFilter ifFilter = new IntentFilter();
			for (String s : listeners.keySet()) {
				ifFilter.addAction(s);
			}
			// A null permission places no sender restriction on delivery.
			context.registerReceiver(receiver, ifFilter, permission, handler);
			registered = true;
		}

		return this;
	}

	/**
	 * 取消广播接收器的注册。
	 */
	public synchronized void unregister() {
		// The receiver is kept after unregistering, so register can add it again.
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	/**
	 * 释放资源。
	 */
	public synchronized void release() {
		// Repeated calls return early; after unregistering, the HandlerThread's looper is quit so
		// no thread is left running, and later register or configuration calls throw.
		if (released)
			return;
		unregister();
		if (handler != null)
			handler.getLooper().quit();
		released = true;
	}

	/**
	 * 设置线程名
	 */
	public synchronized BroadcastRegistrar setThreadName(String threadName) {
		// Allowed once and only before register; the HandlerThread starts immediately, and a null
		// name becomes an empty string.
		if(started) throw new IllegalStateException();
		if(registered) throw new IllegalStateException();
		if(released) throw new IllegalStateException();
		if(this.handler!=null) throw new IllegalStateException();
		HandlerThread ht = new HandlerThread(threadName == null ? "" : threadName);
		ht.start();
		this.handler = new Handler(ht.getLooper());
		return this;
	}

	/**
	 * 设置权限要求
	 */
	public synchronized BroadcastRegistrar setPermission(String broadcastPermission) {
		// Allowed only before register and only while no permission is stored; passing null leaves
		// the value unset, so it can be set again.
		if(started) throw new IllegalStateException();
		if(registered) throw new IllegalStateException();
		if(released) throw new IllegalStateException();
		if(this.permission!=null) throw new IllegalStateException();
		this.permission = broadcastPermission;
		return this;
	}

}
