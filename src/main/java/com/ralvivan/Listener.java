/*
 * Callback type that hands a DeviceListener to its implementation through dispatch.
 */
package com.ralvivan;

public interface Listener {
	public void dispatch(DeviceListener deviceListener);
}
