/*
 * Builds a FragmentTabHost in code with three tabs, for barcode, low-frequency and UHF settings.
 * Each tab hosts its settings fragment through the child fragment manager, and the host itself is
 * returned as this fragment's view.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.barcode.helper.R;

public class ConfigTabsFragment extends Fragment {

	private FragmentTabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabHost = new FragmentTabHost(getActivity());

		// The child fragment manager ties the tab fragments to this fragment's lifecycle.
		tabHost.setup(
				getActivity(), getChildFragmentManager(),
				R.id.idManufactureConfigurationActivity_Fragment_llContainer);

		tabHost.addTab(tabHost.newTabSpec("条码")
				.setIndicator("条码"),
				BarcodeConfigFragment2.class, null);

		
		tabHost.addTab(tabHost.newTabSpec("低频")
				.setIndicator("低频"),
				LfConfigFragment2.class, null);
		
		
		tabHost.addTab(tabHost.newTabSpec("超高频")
				.setIndicator("超高频"),
				UhfConfigFragment.class, null);

		return tabHost;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// A new host is made in every onCreateView, so the old one is dropped together with its
		// view.
		tabHost = null;

	}

}
