/*
 * Returns the capability flags of an AccessibilityServiceInfo through a single static call.
 */
package com.ralvivan;

import android.accessibilityservice.AccessibilityServiceInfo;

class AccessibilityServiceHelper {
	public static int getCapabilities(
			AccessibilityServiceInfo info) {
		return info.getCapabilities();
	}
}
