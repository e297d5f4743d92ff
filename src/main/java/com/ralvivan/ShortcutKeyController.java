/*
 * Exposes each supported hardware key as a Shortcut whose events arrive through a
 * HardKeyBroadcastListener. getInstance keeps one controller per ShortcutKey. register builds a
 * fresh listener for the key's current keycode at the default priority, starts it, and routes
 * every event through a ShortcutEventDispatcher to the ShortcutListener. Because the inner handler
 * always reports events as handled, ordered key broadcasts stop at this receiver. Static helpers
 * report which keys the current product offers.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.ralvivan.Shortcuts.Shortcut;
import com.ralvivan.Shortcuts.ShortcutKey;

import java.util.HashMap;

/**
 * listen Shortcut Key Event.<br>
 * 
 */
public class ShortcutKeyController extends Shortcuts.Shortcut {

	/**
	 * Used as the receiver's IntentFilter priority, ranking it among the receivers of the same
	 * ordered broadcast.
	 */
	private static final int DEFAULT_PRIORITY = 100;
	
	/**
	 * Guarded by the class lock through getInstance. Entries are never removed, so each key keeps
	 * one controller for the life of the process.
	 */
	private static final HashMap<ShortcutKey, Shortcut> instances = new HashMap<ShortcutKey, Shortcut>();
	
	public static class ShortcutEventDispatcher{
		private final ShortcutListener listener;
		ShortcutEventDispatcher(ShortcutListener listener){
			if(listener==null)throw new IllegalArgumentException();
			this.listener = listener;
		}
		
		public final void dispatch(int keycode, int action, int repeatCount, int metaState,
				int flags, boolean canceled) {
			// Actions other than down and up, such as ACTION_MULTIPLE, produce no callback. Each
			// call wraps the raw fields in a new ShortcutKeyEvent.
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				listener.onKeyDown(keycode, repeatCount, new ShortcutKeyEvent(keycode, action, repeatCount, metaState, flags, canceled));
				break;
			case KeyEvent.ACTION_UP:
				listener.onKeyRepeat(keycode, repeatCount, new ShortcutKeyEvent(keycode, action, repeatCount, metaState, flags, canceled));
				break;
			}
		}
		
	}
	private final ShortcutKey key;
	/**
	 * Replaced on each register and kept after unregister, so isActive and unregister keep working
	 * on the last listener built.
	 */
	private HardKeyBroadcastListener delegate;

	protected ShortcutKeyController(ShortcutKey key) {
		if(key==null)throw new IllegalArgumentException();
		this.key = key;
	}

	@Override
	public synchronized boolean isEnabled() {
		// Requires a prior register. Each call starts the current listener again and always
		// returns true.
		if (delegate == null)
			throw new IllegalStateException(
					"please execute method(reset) first");
		delegate.start();
		return true;
	}

	@Override
	public synchronized void unregister() {
		// Does nothing before the first register. A later register may then build a new listener.
		if (delegate != null) {
			delegate.stop();
		}
	}
	
	public static boolean isShortcutSupported(ShortcutKey key) {
		if(key==null)throw new IllegalArgumentException(); 
		// Unlike getSupportedShortcuts, an unlisted product throws here instead of reporting no
		// keys.
		switch (DeviceHub.getInstance().getProduct()) {
		case ST308: //not supported
		case ST907: {
			return false;
		}
		case ST908Os44: 
		case ST908Os51: {
			switch(key){
			case F1:
			case F2:
			case Scan:
				return true;
			default:
				return false;
			}
		}
		case ST927:
		case ST917Os44WithSeiralportExpander:
		case ST917Os51WithoutSeiralportExpander:
		case ST917Os51WithSeiralportExpander: {
			switch(key){
			case F1:
			case F2 :
				return true;
			default:
				return false;
			}
		}
		case S917V3:
		{
			switch(key){
			case F1:
			case F2 :
				return true;
			default:
				return false;
		    }
		}
		
		case ST908V20: {
		    switch(key){
	        case Scan:
	        case Scan_Handle:
	            return true;
	        default:
	            return false;
			}
		}
		case S917Os81Qingdao:
		case S917Os81Qingdao_HaixinDevice:
		case ST907V60:{
			switch(key){
			case Scan:
				return true;
			default:
				return false;
			}
		}
		default:
			throw new IllegalStateException();
		}
	}
	
	public static ShortcutKey[] getSupportedShortcuts(){
		switch (DeviceHub.getInstance().getProduct()) {
		case ST308: //not supported 
		case ST907: {
			// Returns a new array on each call, so callers may change it without affecting other
			// callers.
			return new ShortcutKey[]{};
		}
		case ST908Os44: 
		case ST908Os51: {
			return new ShortcutKey[]{
					ShortcutKey.Scan,
					ShortcutKey.F1,
					ShortcutKey.F2
			};
		}
		case ST917Os44WithSeiralportExpander: 
		case ST917Os51WithoutSeiralportExpander:
		case ST917Os51WithSeiralportExpander:
		case ST927: {
			return new ShortcutKey[]{
				ShortcutKey.F1,
				ShortcutKey.F2
			};
		}
		
		case S917V3:
		{
		    return new ShortcutKey[]{
	                ShortcutKey.F1,
	                ShortcutKey.F2
	        };
		}
		case ST908V20: {
			return new ShortcutKey[]{
				ShortcutKey.Scan,
				ShortcutKey.Scan_Handle
			};
		}
		case S917Os81Qingdao:
		case S917Os81Qingdao_HaixinDevice:
		case ST907V60: {
			return new ShortcutKey[]{
				ShortcutKey.Scan
			};
		}
		default:
			return new ShortcutKey[]{};
		}
	}

	private static int getKeycode(ShortcutKey key){
		if(key==null)throw new IllegalArgumentException();
		// Returns the key's keycode on the current product. A key that the product lacks has a
		// null keycode, and unboxing it to int throws NullPointerException.
		switch (key) {
		case F1:
			return HardKey.F1.getKeycode();
		case F2:
			return HardKey.F2.getKeycode();
		case Scan_Handle:
			return HardKey.Scan_Handle.getKeycode();
		case Scan:
			return HardKey.Scan.getKeycode();
		case Rfid:
			return HardKey.Rfid.getKeycode();
		default:
			throw new IllegalArgumentException();
		}
	}
	
	public final static synchronized Shortcut getInstance(ShortcutKey key) {
		if(key==null){
			throw new IllegalArgumentException();
		}
		// Creates the controller lazily under the class lock, so repeated calls with the same key
		// return the same controller.
		if(!instances.containsKey(key))
			instances.put(key, new ShortcutKeyController(key));
		
		return instances.get(key); 
	}

	@Override
	public synchronized boolean isActive() {
		return delegate == null ? false : delegate.isStarted();
	}


	@Override
	public synchronized void register(
			Context context, 
			ShortcutListener listener,
			Handler handler
			) {
		// A listener that is still running blocks re-registration. A stopped one is simply
		// replaced.
		if (delegate != null) {
			if (delegate.isStarted())
				throw new IllegalStateException();
		}
		
		// Built first so that a null listener fails before the previous listener is replaced.
		final ShortcutEventDispatcher dispatcher = new ShortcutEventDispatcher(listener);
		
		delegate = HardKeyBroadcastListener.createForKeycode(
				context, 
				getKeycode(this.key), 
				DEFAULT_PRIORITY, 
				new KeyListener.KeyEventHandler() {
					
					@Override
					public boolean onKeyEvent(int keycode, int action, int repeatCount,
							int metaState, int flags, boolean canceled) {
						dispatcher.dispatch(keycode, action, repeatCount, metaState, flags, canceled);
						// Always true, so every matching ordered broadcast is aborted after this
						// dispatch.
						return true;
					}
				}, 
				handler
				);
		delegate.start();
	}
	
	/**
	 * Immutable snapshot of one key broadcast, handed to the ShortcutListener.
	 */
	public static final class ShortcutKeyEvent extends ShortcutHandle {
		private final int keycode;
		private final int action;
		private final int repeatCount;
		private final int metaState;
		private final int flags;
		private final boolean canceled;
		
		ShortcutKeyEvent(
				int keycode,
				int action,
				int repeatCount,
				int metaState,
				int flags,
				boolean canceled
				){
			super();
			this.keycode = keycode;
			this.action = action;
			this.repeatCount = repeatCount;
			this.metaState = metaState;
			this.flags = flags;
			this.canceled = canceled;
		}

		public int getKeycode() {
			return keycode;
		}

		public int getAction() {
			return action;
		}

		public int getRepeatCount() {
			return repeatCount;
		}

		public int getMetaState() {
			return metaState;
		}

		public int getFlags() {
			return flags;
		}

		public boolean isCanceled() {
			return canceled;
		}
		
		
	}
}
