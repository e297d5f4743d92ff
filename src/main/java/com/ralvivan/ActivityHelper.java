/*
 * Wraps one activity, fixed at construction, with shortcuts for UI work and for routing activity
 * results. The toast and dialog methods post their work through runOnUiThread, so any thread may
 * call them. The view helpers look ids up in the activity's current layout. A map from request
 * code to ActivityResultProcessor holds handlers, and dispatchActivityResult runs the match, so
 * handlers fire only when results are forwarded there.
 */
package com.ralvivan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ActivityHelper<TypeOfActivity extends Activity> {

	private final TypeOfActivity activity;

	/**
	 * wraps the given activity to simplify common operations such as showing
	 * toasts and binding views;
	 * 
	 * @param activity
	 */
	public ActivityHelper(TypeOfActivity activity) {
		this.activity = activity;
	}

	public final void showToast(final int stringResId) {
		// runOnUiThread runs the toast at once when already on the UI thread and queues it
		// otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, stringResId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final void showToast(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final void showDialog(final Dialog dialog) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}

	public final void showLongToast(final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public final void showLongToast(final int resId) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
			}
		});
	}

	public TypeOfActivity getActivity() {
		return activity;
	}

	public <TypeOfTargetActivity extends Activity> void startActivity(Class<TypeOfTargetActivity> targetActivityClass) {
		activity.startActivity(new Intent(activity, targetActivityClass).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
    public final Button bindButton(int id, View.OnClickListener onClickListener) {
		// The id must name a Button in the current layout: another view type fails the cast, and a
		// missing id leaves btn null so the next line throws.
		Button btn = (Button) activity.findViewById(id);
		btn.setOnClickListener(onClickListener);
		return btn;
	}
	public final View findView(int id) {
		return activity.findViewById(id);
	}

	public final ImageView bindImageButton(int id, View.OnClickListener onClickListener) {
		// Any ImageView works here, including an ImageButton, since the cast is to ImageView.
		ImageView btn = (ImageView) activity.findViewById(id);
		btn.setOnClickListener(onClickListener);
		return btn;
	}

	public final ListView setupListView(int listViewId, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
		ListView lv = (ListView) activity.findViewById(listViewId);
		lv.setAdapter(adapter);
		// Listeners are set only when non-null, so passing null leaves whatever listener the
		// ListView already had; the adapter is always replaced.
		if (itemClickListener != null)
			lv.setOnItemClickListener(itemClickListener);
		if (itemLongClickListener != null)
			lv.setOnItemLongClickListener(itemLongClickListener);
		return lv;
	}

	public static abstract class ActivityResultProcessor {
		protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Holds at most one processor per request code; put replaces an earlier one with the same
	 * code.
	 */
	private final HashMap<Integer, ActivityResultProcessor> activityResultProcessors = new HashMap<Integer, ActivityResultProcessor>();

	public void removeActivityResultProcessor(int requestCode) {
		if (!activityResultProcessors.containsKey(requestCode))
			throw new IllegalArgumentException();
		activityResultProcessors.remove(requestCode);
	}

	/**
	 * add or replace an onActivityResult;
	 * 
	 * @param requestCode
	 * @param onActivityResultProcessor
	 */
	public void addActivityResultProcessor(int requestCode, ActivityResultProcessor onActivityResultProcessor) {
		if (onActivityResultProcessor == null) {
			throw new IllegalArgumentException("if you want to remove,use removeOnActivityResultProcessor");
		}
		activityResultProcessors.put(requestCode, onActivityResultProcessor);
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes with no registered processor are ignored: after addActivityResultProcessor(7, p),
		// a result for code 7 reaches p and one for code 8 does nothing.
		ActivityResultProcessor arp = activityResultProcessors.get(requestCode);
		if (arp != null)
			arp.onActivityResult(requestCode, resultCode, data);
	}

	public int getIntText(TextView tv) throws NumberFormatException {
		// Parses the text as a decimal int: "42" gives 42, while "" or "4.2" throws
		// NumberFormatException.
		return Integer.valueOf(tv.getText().toString());
	}

	public String getText(TextView tv) throws NumberFormatException {
		return tv.getText().toString();
	}
}
