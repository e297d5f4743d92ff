/*
 * Defines the start/stop lifecycle shared by the broadcast key listeners, and the callback they
 * pass raw key events to. KeyActionAdapter splits that single callback into separate down, up and
 * multiple methods. Those methods default to not consuming the event, so a subclass overrides only
 * the ones it needs.
 */
package com.ralvivan;

import android.view.KeyEvent;

public interface KeyListener {
	public void start();
	public boolean isStarted();
	public void stop();

	static interface KeyEventHandler{
		/**
		 * @param repeatCount for onKeyDown
		 * @return true if handled. for eliminating action be broadcast to another app.
		 */
		public boolean onKeyEvent(int keycode, int action, int repeatCount,int metaState, int flags, boolean canceled);
	}
	
	abstract static class KeyActionAdapter implements KeyEventHandler{

		
		/**
		 * Final so the action routing cannot be bypassed. Any action other than ACTION_DOWN,
		 * ACTION_UP or ACTION_MULTIPLE reports false, which lets an ordered broadcast continue.
		 */
		public final boolean onKeyEvent(int keycode, int action, int repeatCount, int metaState, int flags, boolean canceled) {
			boolean b;
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				b = this.onKeyDown(keycode, repeatCount, metaState, flags, canceled);
				break;
			case KeyEvent.ACTION_UP:
				b = this.onKeyUp(keycode, repeatCount, metaState, flags, canceled);
				break;
			case KeyEvent.ACTION_MULTIPLE:
				b = this.onKeyMultiple(keycode, repeatCount, metaState, flags, canceled);
				break;
			default:
				b = false;
				break;
			}
			return b;
		}
		
		/**
		 * @return true to indicate that this event has been consumed.
		 */
		public boolean onKeyDown(
				int keycode,
				int repeatCount,
				int metaState,
				int flags,
				boolean canceled
				){
			return false;
		}
		
		/**
		 * @return true to indicate that this event has been consumed.
		 */
		public boolean onKeyUp(
				int keycode,
				int repeatCount,
				int metaState,
				int flags,
				boolean canceled
				){
			return false;
		}
		
		/**
		 * @return true to indicate that this event has been consumed.
		 */
		public boolean onKeyMultiple(
				int keycode,
				int repeatCount,
				int metaState,
				int flags,
				boolean canceled
				){
			return false;
		}
	}
}
