/*
 * Picks a look for each device product from DeviceHub: the five listed models get the light Holo
 * theme and the second notification icon, and every other product gets the dark Holo theme and the
 * default icon.
 */
package com.ralvivan;

import com.ralvivan.barcode.helper.R;

public class ThemeUtils {
    public static int getTheme() {
		int theme = android.R.style.Theme_Holo;
		switch (DeviceHub.getInstance().getProduct()) {
		case ST927:
		case ST907V60:
        case S917Os81Qingdao:
        case S917Os81Qingdao_HaixinDevice:
        case ST908V20:
			theme = android.R.style.Theme_Holo_Light;
			break;
		default:
			break;
		}

		return theme;
	}

    public static int getNotificationIcon() {
		int iconId = R.drawable.icon_app_notification;
		switch (DeviceHub.getInstance().getProduct()) {
		case ST927:
		case ST907V60:
        case S917Os81Qingdao:
        case S917Os81Qingdao_HaixinDevice:
        case ST908V20:
			iconId = R.drawable.icon_app_notification_2;
			break;
		default:
			break;
		}
		return iconId;
	}
}
