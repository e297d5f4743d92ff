/*
 * Checks that each nested class of AppResources holds exactly the same field names and numbers as
 * the matching generated R class, and that the scan display row layout inflates with its three
 * views.
 */
package com.ralvivan.barcode.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Each pair names an AppResources nested class and the R nested class it must equal.
     */
    private static final String[][] KINDS = {{"LayoutRes", "layout"}, {"IdRes", "id"}, {"DrawableRes", "drawable"},
            {"ArrayRes", "array"}, {"StringRes", "string"}, {"StyleRes", "style"}, {"RawRes", "raw"}, {"XmlRes", "xml"}};

    /**
     * Collects public fields by name into a TreeMap, so the comparison ignores declaration order;
     * getInt(null) needs every field to be a static int.
     */
    private static Map<String, Integer> fields(Class<?> c) throws IllegalAccessException {
        Map<String, Integer> ret = new TreeMap<>();
        for (Field f : c.getFields()) {
            ret.put(f.getName(), f.getInt(null));
        }
        return ret;
    }

    @Test
    public void generatedNumbersEqualAppResources() throws Exception {
        for (String[] kind : KINDS) {
            Class<?> pinned = Class.forName(AppResources.class.getName() + "$" + kind[0]);
            Class<?> generated = Class.forName(R.class.getName() + "$" + kind[1]);
            // Any missing, extra or renumbered resource fails, with the R kind name as the
            // message.
            assertEquals(kind[1], fields(pinned), fields(generated));
        }
    }

    @Test
    public void scanDisplayRowInflatesWithItsViews() {
        // Inflated with no parent, so only the layout's own views are searched.
        View row = View.inflate(RuntimeEnvironment.getApplication(), AppResources.LayoutRes.view_custom_scan_display_item, null);
        assertTrue(row.findViewById(AppResources.IdRes.text) instanceof TextView);
        assertTrue(row.findViewById(AppResources.IdRes.text1) instanceof CheckedTextView);
        assertTrue(row.findViewById(AppResources.IdRes.image1) instanceof ImageView);
        // The app name resource must read "Barcode Helper".
        assertEquals("Barcode Helper", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
