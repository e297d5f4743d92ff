/*
 * Only inflates its configuration layout; unlike LfSt927ConfigFragment it binds no buttons and
 * reads nothing from DeviceHub.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.barcode.helper.R;

public class LfConfigFragment extends Fragment {
	private static final String TAG = "FragmentOfLf";

	@Override
	public @android.support.annotation.NonNull 
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.manufacture_configuration_s917v3_lf_fragment, null);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
}
