/*
 * Wraps one Fragment and offers shortcuts that act on its Activity and its view. The toast and
 * dialog methods post their work through the Activity's runOnUiThread, so they may be called from
 * any thread. The find methods look up views in fragment.getView() and attach listeners in one
 * step. The helpers need the fragment attached and its view created; otherwise getActivity or
 * getView returns null and the call fails with a NullPointerException.
 */
package com.ralvivan;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fragment辅助类
 */
public class FragmentHelper<TypeOfFragment extends Fragment> {
    private final TypeOfFragment fragment;

    public FragmentHelper(TypeOfFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 短暂显示Toast
     */
    public final void showToast(final int text) {
        // The int overloads pass text as a string resource id to Toast.makeText, not as a number
        // to display.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getActivity is called again when the Runnable runs, so a fragment detached in
                // between makes this call fail.
                Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 短暂显示Toast
     */
    public final void showToast(final String text) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示对话框
     */
    public final void showDialog(final Dialog dialog) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * 持续显示Toast
     */
    public final void showLongToast(final String text) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 持续显示Toast
     */
    public final void showLongToast(final int text) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public TypeOfFragment getFragment() {
        return fragment;
    }

    /**
     * 启动指定活动
     */
    public <TypeOfTargetActivity extends Activity> void startActivity(Class<TypeOfTargetActivity> activityClass) {
        // setFlags replaces any other flags, so the new activity always starts with
        // FLAG_ACTIVITY_NEW_TASK only.
        fragment.startActivity(new Intent(fragment.getActivity(), activityClass).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 查找并返回在活动中的某按钮
     *
     * @param id              按钮的id
     */
    public final Button findButton(int id, View.OnClickListener onClickListener) {
        // A view of another type throws ClassCastException, and an id not found in the view gives
        // a NullPointerException on setOnClickListener.
        Button btn = (android.widget.Button) fragment.getView().findViewById(id);
        btn.setOnClickListener(onClickListener);
        return btn;
    }

    /**
     * 查找并返回在活动中的某视图
     *
     * @param id              视图的id
     */
    public final View findView(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * 查找到并返回图像块
     * @param id 图像块的id
     * @param onClickListener 侦听器
     * @return 返回图像按钮对象
     */
    public final ImageView findImageView(int id, View.OnClickListener onClickListener) {

        ImageView btn = (android.widget.ImageView) fragment.getView().findViewById(id);
        btn.setOnClickListener(onClickListener);
        return btn;

    }

    /**
     * 查找并返回在活动中的某列表
     *
     * @param listViewId          列表的id
     * @param adapter             对应的适配器
     * @param itemClickListener   侦听器
     * @return ListView对象
     */
    public final ListView findListView(int listViewId, android.widget.BaseAdapter adapter,
                                       AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener) {

        // The adapter is always set, while each item listener is attached only when it is not
        // null.
        ListView lv = (ListView) fragment.getView().findViewById(listViewId);
        lv.setAdapter(adapter);
        if (itemClickListener != null) {
            lv.setOnItemClickListener(itemClickListener);
        }
        if (itemLongClickListener != null) {
            lv.setOnItemLongClickListener(itemLongClickListener);
        }
        return lv;

    }

    public int getIntValue(TextView tv) throws NumberFormatException {


        // Parses the displayed text as a decimal int, e.g. "42" gives 42, while "", " 42" or "4.2"
        // throw NumberFormatException.
        return Integer.valueOf(tv.getText().toString());

    }

    public String getTextValue(TextView tv) throws NumberFormatException {

        // Returns the text as shown, without trimming or parsing.
        return (tv.getText().toString());

    }
}
