/*
 * Builds a tab host in code that holds BarcodeFragment as its only tab. It uses the child fragment
 * manager, so the tab's fragment lives inside this fragment rather than at activity level.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.barcode.helper.R;

public class ModuleTabsFragment extends Fragment {
    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        tabHost = new FragmentTabHost(getActivity());
        // FragmentTabHost needs setup before any addTab call. The id names the container that the
        // tab host places tab fragments in.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.idManufactureConfigurationActivity_Fragment_llContainer);
        tabHost.addTab(tabHost.newTabSpec("条码").setIndicator("条码"), BarcodeFragment.class, null);
        return tabHost;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so this fragment does not keep the destroyed tab host view.
        tabHost = null;
    }
}
