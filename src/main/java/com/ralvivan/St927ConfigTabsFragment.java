/*
 * Sets up the tab host the same way as S917ConfigTabsFragment, but with three tabs:
 * BarcodeSt927ConfigFragment, LfSt927ConfigFragment and UhfFragment, added in that order.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.barcode.helper.R;

public class St927ConfigTabsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabHost = new FragmentTabHost(getActivity());
		// Tab content is placed in the view with the given container id, and the tabs are child
		// fragments of this fragment.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.idManufactureConfigurationActivity_Fragment_llContainer);
		tabHost.addTab(tabHost.newTabSpec("条码").setIndicator("条码"),
				BarcodeSt927ConfigFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("低频").setIndicator("低频"),
				LfSt927ConfigFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("超高频").setIndicator("超高频"),
				UhfFragment.class, null);
		return tabHost;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared with the view so the host is rebuilt fresh in the next onCreateView.
		tabHost = null;
	}

	private FragmentTabHost tabHost;
}
