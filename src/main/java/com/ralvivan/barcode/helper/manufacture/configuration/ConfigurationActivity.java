package com.ralvivan.barcode.helper.manufacture.configuration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralvivan.ActivityHelper;
import com.ralvivan.ConfigTabsFragment;
import com.ralvivan.ModuleTabsFragment;
import com.ralvivan.S917ConfigTabsFragment;
import com.ralvivan.DeviceHub;
import com.ralvivan.St927ConfigTabsFragment;
import com.ralvivan.ThemeUtils;
import com.ralvivan.barcode.helper.R;

/**
 * Shows the configuration tabs fragment that matches the product reported by DeviceHub.
 * Unsupported products get a toast and the activity finishes.
 */
public class ConfigurationActivity extends FragmentActivity {
  ActivityHelper toaster = new ActivityHelper<>(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate and setContentView, so the inflated layout uses it.
    setTheme(ThemeUtils.getTheme());

    super.onCreate(savedInstanceState);

    setContentView(R.layout.manufacture_configuration_activity);

    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

    switch (DeviceHub.getInstance().getProduct()) {
      case ST917Os44WithSeiralportExpander:
      case ST917Os51WithSeiralportExpander:
        toaster.showLongToast("本软件不适用于本产品，或本软件需要更新");
        finish();
        break;
      case ST908Os44:
      case ST908Os51:
        toaster.showLongToast("本软件不适用于本产品，或本软件需要更新");
        finish();
        break;
      case ST917Os51WithoutSeiralportExpander:
        toaster.showLongToast("本软件不适用于本产品，或本软件需要更新");
        finish();
        break;
      case S917V3:
        trans.add(R.id.idManufactureConfigurationActivity_Fragment_llContainer, new S917ConfigTabsFragment(),
                S917ConfigTabsFragment.class.getName());
        break;
      case ST927:
        trans.add(R.id.idManufactureConfigurationActivity_Fragment_llContainer, new ConfigTabsFragment(),
                ConfigTabsFragment.class.getName());
        break;
      case ST908V20:
        trans.add(R.id.idManufactureConfigurationActivity_Fragment_llContainer, new ModuleTabsFragment(),
                ModuleTabsFragment.class.getName());
        break;
      case ST907V60:
      case S917Os81Qingdao:
      case S917Os81Qingdao_HaixinDevice:
        trans.add(R.id.idManufactureConfigurationActivity_Fragment_llContainer, new St927ConfigTabsFragment(),
                St927ConfigTabsFragment.class.getName());
        break;
      // Unlisted products return here, so they never reach the commit below. The unsupported
      // products listed above break out instead, so they still reach it after finish(), with no
      // fragment added. The first page stays off the back stack, so Back closes the screen.
      default:
        toaster.showLongToast("本软件不适用于本产品，或本软件需要更新");
        finish();
        return;
    }
    trans.commit();
  }
}
