/*
 * Replaces the ListPreference dialog's list with a ListView backed by ScanDisplayAdapter, and
 * commits a choice as soon as a row is tapped, with no OK button. onPrepareDialogBuilder inflates
 * the custom view, finds the index of the current value and passes it to the adapter. The row
 * click listener stores the tapped position in selectedIndex, simulates a positive click and
 * dismisses the dialog, and onDialogClosed then saves the entry value at that index.
 * showBroadcastInfo separately shows a fixed message about the scan broadcast.
 */
package com.ralvivan.barcode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ScanDisplayListPreference extends ListPreference {

    private ScanDisplayAdapter displayAdapter;
    private ListView listView;
    /**
     * Index into entryValues of the row to save; it is -1 when the current value matches no entry
     * value.
     */
    private int selectedIndex;

    public ScanDisplayListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanDisplayListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        //加载要显示的UI，绑定到ListView上
        View view = View.inflate(this.getContext(), R.layout.view_custom_scan_display, null);
        builder.setView(view);

        listView = (ListView) view.findViewById(R.id.listDisplay);
        //检查ListPreference初始化是否正确
        if (this.getEntries() == null || this.getEntryValues() == null) {

            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }
        // 初始化时得到当前选中项
        selectedIndex = findSelectedIndex();
        displayAdapter = new ScanDisplayAdapter(this, getEntries(), selectedIndex);
        listView.setAdapter(displayAdapter);

        bindItemClickListener();
        //将默认的确定按钮置为null
        builder.setPositiveButton(null, null);
    }

    /**
     * 绑定列表项点击监听器
     */
    private void bindItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedIndex = position;
                // Passing BUTTON_POSITIVE records a positive click, so the dismiss on the next
                // line reports positiveResult as true to onDialogClosed. selectedIndex must be set
                // before this call.
                onClick(null, DialogInterface.BUTTON_POSITIVE);
                getDialog().dismiss();
            }
        });
    }

    /******************************
     * 在仿点击对话框上的OK按钮时触发
     ******************************/
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // The index guard skips saving when nothing matched. callChangeListener lets a registered
        // listener veto the new value before setValue stores it.
        if (positiveResult && selectedIndex >= 0 && this.getEntryValues() != null) {
            String value = getEntryValues()[selectedIndex].toString();

            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    /*****************
     * 显示广播信息
     *****************/
    public void showBroadcastInfo() {
        // Shows the broadcast action and the extra key named in the message text, with an OK
        // button that only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.sendBroadcastIntro);
        builder.setMessage("Action : com.ralvivan.barcode.scan.action,Type : String\n" +
                "Key : scanResult,Type : String");
        builder.setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /*******************************
     * 找出获取当前选中项的索引号
     *******************************/
    private int findSelectedIndex() {

        return this.findIndexOfValue(this.getValue());
    }
}
