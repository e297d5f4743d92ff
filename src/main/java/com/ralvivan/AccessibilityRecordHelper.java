package com.ralvivan;

import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import java.util.List;

/**
 * Callers pass and receive records typed as Object. Every method casts its argument to
 * AccessibilityRecord, so any other type throws ClassCastException.
 */
class AccessibilityRecordHelper {  
	  
	/**
	 * Takes a record from the platform pool; hand it back with recycle2 when finished.
	 */
	public static Object obtain() {
		
		return AccessibilityRecord.obtain();
		
	}
	
	/**
	 * Fills a pooled record from the given one, which must be an AccessibilityRecord.
	 */
	public static Object obtain(Object record) {
		
		return AccessibilityRecord.obtain((AccessibilityRecord) record);
	
	}
	
	/**
	 * Each getter below returns the record's field as it is; a null obj throws
	 * NullPointerException.
	 */
	public static int getAddedCount2(Object obj) {
		
		return ((AccessibilityRecord) obj).getAddedCount();
	
	}
	
	public static CharSequence getBeforeText2(Object obj) {
		
		return ((AccessibilityRecord) obj).getBeforeText();
	
	}
	
	public static CharSequence getClassName2(Object obj) {
		
		return ((AccessibilityRecord) obj).getClassName();
	
	}
	
	public static CharSequence getContentDescription2(Object obj) {
		return ((AccessibilityRecord) obj).getContentDescription();
	}
	public static int getCurrentItemIndex2(Object obj) {
		return ((AccessibilityRecord) obj).getCurrentItemIndex();
	}
	public static int getFromIndex2(Object obj) {
		return ((AccessibilityRecord) obj).getFromIndex();
	}
	public static int getItemCount2(Object obj) {
		return ((AccessibilityRecord) obj).getItemCount();
	}
	public static Parcelable getParcelableData2(Object obj) {
		return ((AccessibilityRecord) obj).getParcelableData();
	}
	public static int getRemovedCount2(Object obj) {
		return ((AccessibilityRecord) obj).getRemovedCount();
	}
	public static int getScrollX2(Object obj) {
		return ((AccessibilityRecord) obj).getScrollX();
	}
	public static int getScrollY2(Object obj) {
		return ((AccessibilityRecord) obj).getScrollY();
	}
	/**
	 * Returns the source node typed as Object; it is null when the record has no source.
	 */
	public static Object getSource2(Object obj) {
		return ((AccessibilityRecord) obj).getSource();
	}
	public static List<CharSequence> getText2(Object obj) {
		return ((AccessibilityRecord) obj).getText();
	}
	public static int getToIndex2(Object obj) {
		return ((AccessibilityRecord) obj).getToIndex();
	}
	public static int getWindowId2(Object obj) {
		return ((AccessibilityRecord) obj).getWindowId();
	}
	public static boolean isChecked2(Object obj) {
		return ((AccessibilityRecord) obj).isChecked();
	}
	public static boolean isEnabled2(Object obj) {
		return ((AccessibilityRecord) obj).isEnabled();
	}
	public static boolean isFullScreen2(Object obj) {
		return ((AccessibilityRecord) obj).isFullScreen();
	}
	public static boolean isPassword2(Object obj) {
		return ((AccessibilityRecord) obj).isPassword();
	}
	public static boolean isScrollable2(Object obj) {
		return ((AccessibilityRecord) obj).isScrollable();
	}
	/**
	 * After this the pool may hand the same instance to another obtain caller, so drop every
	 * reference to obj.
	 */
	public static void recycle2(Object obj) {
		((AccessibilityRecord) obj).recycle();
	}
	/**
	 * Setters write straight into the record. A record that is already sealed by the platform
	 * throws IllegalStateException.
	 */
	public static void setAddedCount2(Object obj, int addedCount) {
		((AccessibilityRecord) obj).setAddedCount(addedCount);
	}
	public static void setBeforeText2(Object obj, CharSequence beforeText) {
		((AccessibilityRecord) obj).setBeforeText(beforeText);
	}
	public static void setChecked2(Object obj, boolean isChecked) {
		((AccessibilityRecord) obj).setChecked(isChecked);
	}
	public static void setClassName2(Object obj, CharSequence className) {
		((AccessibilityRecord) obj).setClassName(className);
	}
	public static void setContentDescription2(Object obj, CharSequence contentDescription) {
		((AccessibilityRecord) obj).setContentDescription(contentDescription);
	}
	public static void setCurrentItemIndex2(Object obj, int currentItemIndex) {
		((AccessibilityRecord) obj).setCurrentItemIndex(currentItemIndex);
	}
	public static void setEnabled2(Object obj, boolean isEnabled) {
		((AccessibilityRecord) obj).setEnabled(isEnabled);
	}
	public static void setFromIndex2(Object obj, int fromIndex) {
		((AccessibilityRecord) obj).setFromIndex(fromIndex);
	}
	public static void setFullScreen2(Object obj, boolean isFullScreen) {
		((AccessibilityRecord) obj).setFullScreen(isFullScreen);
	}
	public static void setItemCount2(Object obj, int itemCount) {
		((AccessibilityRecord) obj).setItemCount(itemCount);
	}
	public static void setParcelableData2(Object obj, Parcelable parcelableData) {
		((AccessibilityRecord) obj).setParcelableData(parcelableData);
	}
	public static void setPassword2(Object obj, boolean isPassword) {
		((AccessibilityRecord) obj).setPassword(isPassword);
	}
	public static void setRemovedCount2(Object obj, int removedCount) {
		((AccessibilityRecord) obj).setRemovedCount(removedCount);
	}
	public static void setScrollX2(Object obj, int scrollX) {
		((AccessibilityRecord) obj).setScrollX(scrollX);
	}
	public static void setScrollY2(Object obj, int scrollY) {
		((AccessibilityRecord) obj).setScrollY(scrollY);
	}
	public static void setScrollable2(Object obj, boolean scrollable) {
		((AccessibilityRecord) obj).setScrollable(scrollable);
	}
	/**
	 * Only the view's identity is recorded as the source; this class keeps no reference to the
	 * view.
	 */
	public static void setSource2(Object obj, View source) {
		((AccessibilityRecord) obj).setSource(source);
	}
	public static void setToIndex2(Object obj, int toIndex) {
		((AccessibilityRecord) obj).setToIndex(toIndex);
	}
	
}
