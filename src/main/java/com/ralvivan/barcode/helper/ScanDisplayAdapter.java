/*
 * List adapter that shows the scan display choices with a check mark on the selected row. It gives
 * row 2 an image that opens broadcast info when tapped. getView fills each row from entries, and
 * the selection passed to the constructor marks the checked row. Taps on the image come back to
 * onClick, which calls the owning ScanDisplayListPreference.
 */
package com.ralvivan.barcode.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

public class ScanDisplayAdapter extends BaseAdapter implements View.OnClickListener {
    private CharSequence[] entries;

    private int selectedIndex;

    private TextView itemText;

    private CheckedTextView itemCheck;

    private ImageView itemImage;

    private ScanDisplayListPreference listPreference;

    public ScanDisplayAdapter(ScanDisplayListPreference listPreference, CharSequence[] entries, int clickedDialogEntryIndex) {
        super();
        this.listPreference = listPreference;
        this.entries = entries;

        // Set only in the constructor, so the checked row does not change unless a new adapter is
        // created.
        selectedIndex = clickedDialogEntryIndex;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, then fills it again fully, so a reused row shows no
     * leftover text or check from its earlier position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(listPreference.getContext(), AppResources.LayoutRes.view_custom_scan_display_item, null);
        }

        itemText = (TextView) convertView.findViewById(AppResources.IdRes.text);
        itemCheck = (CheckedTextView) convertView.findViewById(AppResources.IdRes.text1);
        itemImage = (ImageView) convertView.findViewById(AppResources.IdRes.image1);

        itemText.setText(entries[position]);

        // The image shows only at position 2, and only if there are more than two entries.
        // INVISIBLE keeps its space in the other rows.
        itemImage.setVisibility((getCount() > 2 && position == 2) ? View.VISIBLE : View.INVISIBLE);

        itemCheck.setChecked(selectedIndex == position);

        itemImage.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Works because IdRes.image1 is a compile-time constant, and this listener is attached
        // only to image views.
        switch (v.getId()) {
            case AppResources.IdRes.image1:
                listPreference.showBroadcastInfo();
                break;
        }
    }

}
