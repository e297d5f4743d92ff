/*
 * Builds a FragmentTabHost in code with two tabs holding BarcodeConfigFragment and
 * LfConfigFragment as child fragments; each tab's tag and indicator are the same string.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.barcode.helper.R;

public class S917ConfigTabsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabHost = new FragmentTabHost(getActivity());
		// The child fragment manager keeps the tab fragments tied to this fragment's lifecycle.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.idManufactureConfigurationActivity_Fragment_llContainer);
		tabHost.addTab(tabHost.newTabSpec("条码").setIndicator("条码"),
				BarcodeConfigFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("低频").setIndicator("低频"),
				LfConfigFragment.class, null);
		return tabHost;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the reference so the destroyed view is not kept alive until the next onCreateView.
		tabHost = null;
	}

	private FragmentTabHost tabHost;
}
