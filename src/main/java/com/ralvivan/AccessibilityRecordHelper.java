/*
 * Exposes android.view.accessibility.AccessibilityRecord through static methods that take and
 * return plain Object, so callers can hold records without naming the platform type. Every method
 * casts its argument to AccessibilityRecord and forwards to the platform method of the same name.
 * Anything else passed in fails with ClassCastException, and a null argument fails with
 * NullPointerException. A record is taken from the platform pool with obtain, read or filled
 * through the getters and setters, and handed back with recycle.
 */
package com.ralvivan;

import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import java.util.List;

/**
 * Holds no state; each call acts only on the record it is given.
 */
class AccessibilityRecordHelper {  
	  
	/**
	 * Takes a record from the platform pool; hand it back with recycle when finished.
	 */
	public static Object obtain() {
		
		return AccessibilityRecord.obtain();
		
	}
	
	/**
	 * Takes a pooled record that starts as a copy of the given record's properties; it must also
	 * be recycled when finished.
	 */
	public static Object obtain(Object record) {
		
		return AccessibilityRecord.obtain((AccessibilityRecord) record);
	
	}
	
	/**
	 * The count getters and setters, such as the added, removed and item counts, pass the int
	 * through unchanged; no range is checked here.
	 */
	public static int getAddedCount(Object obj) {
		
		return ((AccessibilityRecord) obj).getAddedCount();
	
	}
	
	public static CharSequence getBeforeText(Object obj) {
		
		return ((AccessibilityRecord) obj).getBeforeText();
	
	}
	
	public static CharSequence getClassName(Object obj) {
		
		return ((AccessibilityRecord) obj).getClassName();
	
	}
	
	public static CharSequence getContentDescription(Object obj) {
		return ((AccessibilityRecord) obj).getContentDescription();
	}
	public static int getCurrentItemIndex(Object obj) {
		return ((AccessibilityRecord) obj).getCurrentItemIndex();
	}
	public static int getFromIndex(Object obj) {
		return ((AccessibilityRecord) obj).getFromIndex();
	}
	public static int getItemCount(Object obj) {
		return ((AccessibilityRecord) obj).getItemCount();
	}
	public static Parcelable getParcelableData(Object obj) {
		return ((AccessibilityRecord) obj).getParcelableData();
	}
	public static int getRemovedCount(Object obj) {
		return ((AccessibilityRecord) obj).getRemovedCount();
	}
	public static int getScrollX(Object obj) {
		return ((AccessibilityRecord) obj).getScrollX();
	}
	public static int getScrollY(Object obj) {
		return ((AccessibilityRecord) obj).getScrollY();
	}
	/**
	 * Returns the platform's node info for the source view as Object; the platform gives null when
	 * no source is available.
	 */
	public static Object getSource(Object obj) {
		return ((AccessibilityRecord) obj).getSource();
	}
	/**
	 * The list returned is the record's own text list, so adding to it changes the record's text.
	 */
	public static List<CharSequence> getText(Object obj) {
		return ((AccessibilityRecord) obj).getText();
	}
	public static int getToIndex(Object obj) {
		return ((AccessibilityRecord) obj).getToIndex();
	}
	public static int getWindowId(Object obj) {
		return ((AccessibilityRecord) obj).getWindowId();
	}
	public static boolean isChecked(Object obj) {
		return ((AccessibilityRecord) obj).isChecked();
	}
	public static boolean isEnabled(Object obj) {
		return ((AccessibilityRecord) obj).isEnabled();
	}
	public static boolean isFullScreen(Object obj) {
		return ((AccessibilityRecord) obj).isFullScreen();
	}
	public static boolean isPassword(Object obj) {
		return ((AccessibilityRecord) obj).isPassword();
	}
	public static boolean isScrollable(Object obj) {
		return ((AccessibilityRecord) obj).isScrollable();
	}
	/**
	 * After this call the record is back in the pool and must not be used again through any method
	 * here.
	 */
	public static void recycle(Object obj) {
		((AccessibilityRecord) obj).recycle();
	}
	/**
	 * The platform throws IllegalStateException from each setter when the record is sealed, as
	 * records delivered to an accessibility service are.
	 */
	public static void setAddedCount(Object obj, int addedCount) {
		((AccessibilityRecord) obj).setAddedCount(addedCount);
	}
	public static void setBeforeText(Object obj, CharSequence beforeText) {
		((AccessibilityRecord) obj).setBeforeText(beforeText);
	}
	public static void setChecked(Object obj, boolean isChecked) {
		((AccessibilityRecord) obj).setChecked(isChecked);
	}
	public static void setClassName(Object obj, CharSequence className) {
		((AccessibilityRecord) obj).setClassName(className);
	}
	public static void setContentDescription(Object obj, CharSequence contentDescription) {
		((AccessibilityRecord) obj).setContentDescription(contentDescription);
	}
	public static void setCurrentItemIndex(Object obj, int currentItemIndex) {
		((AccessibilityRecord) obj).setCurrentItemIndex(currentItemIndex);
	}
	public static void setEnabled(Object obj, boolean isEnabled) {
		((AccessibilityRecord) obj).setEnabled(isEnabled);
	}
	public static void setFromIndex(Object obj, int fromIndex) {
		((AccessibilityRecord) obj).setFromIndex(fromIndex);
	}
	public static void setFullScreen(Object obj, boolean isFullScreen) {
		((AccessibilityRecord) obj).setFullScreen(isFullScreen);
	}
	public static void setItemCount(Object obj, int itemCount) {
		((AccessibilityRecord) obj).setItemCount(itemCount);
	}
	public static void setParcelableData(Object obj, Parcelable parcelableData) {
		((AccessibilityRecord) obj).setParcelableData(parcelableData);
	}
	public static void setPassword(Object obj, boolean isPassword) {
		((AccessibilityRecord) obj).setPassword(isPassword);
	}
	public static void setRemovedCount(Object obj, int removedCount) {
		((AccessibilityRecord) obj).setRemovedCount(removedCount);
	}
	public static void setScrollX(Object obj, int scrollX) {
		((AccessibilityRecord) obj).setScrollX(scrollX);
	}
	public static void setScrollY(Object obj, int scrollY) {
		((AccessibilityRecord) obj).setScrollY(scrollY);
	}
	public static void setScrollable(Object obj, boolean scrollable) {
		((AccessibilityRecord) obj).setScrollable(scrollable);
	}
	/**
	 * Records the given view as the source that getSource later reports.
	 */
	public static void setSource(Object obj, View source) {
		((AccessibilityRecord) obj).setSource(source);
	}
	public static void setToIndex(Object obj, int toIndex) {
		((AccessibilityRecord) obj).setToIndex(toIndex);
	}
	
}
