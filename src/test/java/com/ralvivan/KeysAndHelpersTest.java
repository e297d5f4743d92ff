/*
 * Checks the key-handling helpers and a few small UI utilities. Hardware keys arrive as ordered
 * broadcasts on one action, with keyCode and action extras; pressKey sends one and idles the main
 * looper, so every receiver has run before the assertions. The remaining tests cover key
 * sequences, ST927's scan key list, the text broadcast, tinting, interpolators and an animator's
 * frame and end callbacks, whose time is advanced by idling the main looper.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.ralvivan.barcode.helper.BarcodeKeyManager;
import com.ralvivan.barcode.helper.BarcodeKeyManager.ScanKey;
import com.ralvivan.barcode.helper.KeySequenceMatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeysAndHelpersTest {
    /**
     * Every key press in these tests goes out on this action, F1's too, so a listener must tell
     * keys apart by the keyCode extra.
     */
    private static final String F2_ACTION = "com.ralvivan.intent.action.broadcast.keyevent.f2";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void onSt927() {
        // The product decides which keys exist; a test may switch it part way through.
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
    }

    private void pressKey(int keycode, int action) {
        // Ordered, so a receiver can abort the broadcast before receivers after it see it. Idling
        // runs the queued deliveries before pressKey returns.
        Intent intent = new Intent(F2_ACTION).putExtra("keyCode", keycode).putExtra("action", action);
        context.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyBroadcastReachesItsListenerWhichAbortsIt() {
        final List<Integer> handled = new ArrayList<>();
        // Made only for F2's keycode; the lambda records each keycode it handles.
        HardKeyBroadcastListener listener = HardKeyBroadcastListener.createForKeycode(context, HardKey.F2.getKeycode(), 100,
                (keycode, action, repeat, meta, flags, canceled) -> handled.add(keycode), null);
        listener.start();
        final List<Intent> later = new ArrayList<>();
        // A priority-0 receiver on the same action sees only the broadcasts that reach it after
        // the listener.
        IntentFilter lowPriority = new IntentFilter(F2_ACTION);
        lowPriority.setPriority(0);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                later.add(intent);
            }
        }, lowPriority, Context.RECEIVER_EXPORTED);

        // F2 is handled and aborted, so the later receiver gets nothing.
        pressKey(HardKey.F2.getKeycode(), KeyEvent.ACTION_DOWN);
        assertEquals(1, handled.size());
        assertTrue("handled, so aborted", later.isEmpty());
        // F1 on the same action isn't the listener's key: it isn't handled, and it passes on to
        // the later receiver.
        pressKey(HardKey.F1.getKeycode(), KeyEvent.ACTION_DOWN);
        assertEquals("another key is not its listener's", 1, handled.size());
        assertEquals(1, later.size());
        listener.stop();
    }

    @Test
    public void registeredShortcutGetsDownAndUp() {
        final List<String> events = new ArrayList<>();
        // register makes the F2 shortcut active until unregister.
        Shortcuts.Shortcut shortcut = Shortcuts.get(Shortcuts.ShortcutKey.F2);
        shortcut.register(context, new Shortcuts.Shortcut.ShortcutListener() {
            @Override
            public void onKeyDown(int keyCode, int repeatCount, Shortcuts.Shortcut.ShortcutHandle handle) {
                events.add("down " + keyCode);
            }

            @Override
            public void onKeyRepeat(int keyCode, int repeatCount, Shortcuts.Shortcut.ShortcutHandle handle) {
                events.add("up " + keyCode);
            }
        }, null);
        assertTrue(shortcut.isActive());
        // A down press and then an up press must each reach the listener, in that order and with
        // F2's keycode 132.
        pressKey(HardKey.F2.getKeycode(), KeyEvent.ACTION_DOWN);
        pressKey(HardKey.F2.getKeycode(), KeyEvent.ACTION_UP);
        shortcut.unregister();
        assertEquals("[down 132, up 132]", events.toString());

        // The keys a product lists are the keys it supports.
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "S917Os81Qingdao");
        // The available keys follow the product as soon as it changes: on S917Os81Qingdao only
        // Scan is offered.
        assertArrayEquals(new Shortcuts.ShortcutKey[]{Shortcuts.ShortcutKey.Scan}, Shortcuts.Shortcut.getAvailableKeys());
        assertTrue(Shortcuts.Shortcut.isAvailable(Shortcuts.ShortcutKey.Scan));
    }

    @Test
    public void keySequenceMatchesOnlyInOrder() {
        // pushKey returns true only on the push that completes 131, 132, 131 in order. The two
        // pushes right after a match return false.
        KeySequenceMatcher matcher = KeySequenceMatcher.of(131, 132, 131);
        assertFalse(matcher.pushKey(131));
        assertFalse(matcher.pushKey(132));
        assertTrue(matcher.pushKey(131));
        assertFalse(matcher.pushKey(131));
        assertFalse(matcher.pushKey(132));
    }

    @Test
    public void st927ScanKeysAndTheirNames() {
        BarcodeKeyManager keys = BarcodeKeyManager.getInstance();
        // On ST927 the scan keys are F1 and F2, with keycodes 131 and 132 and names F1 and F2. The
        // default key's value, looked up again through findKeyByValue, gives AppKeyF2.
        assertArrayEquals(new ScanKey[]{ScanKey.AppKeyF1, ScanKey.AppKeyF2}, keys.getKeys());
        assertArrayEquals(new int[]{131, 132}, keys.getKeyCodes());
        assertArrayEquals(new String[]{"F1", "F2"}, BarcodeKeyManager.getKeyNames(context, keys.getKeys()));
        assertEquals(ScanKey.AppKeyF2, keys.findKeyByValue(Integer.valueOf(keys.getDefaultKey().getValue())));
    }

    @Test
    public void textBroadcastCarriesItsExtras() {
        // appendText sends one broadcast: the text goes in the extra named context and the
        // appended keycode in keyCodeAppend.
        TextBroadcaster.appendText(context, "12345", KeyEvent.KEYCODE_ENTER);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.ralvivan.intent.action.AppendText", sent.getAction());
        assertEquals("12345", sent.getStringExtra("context"));
        assertEquals(KeyEvent.KEYCODE_ENTER, sent.getIntExtra("keyCodeAppend", 0));
    }

    @Test
    public void drawableIsTintedThroughDrawableCompat() {
        final List<ColorStateList> tints = new ArrayList<>();
        // Overriding setTintList records what the wrapped drawable receives, showing that setTint
        // arrives as a tint list.
        Drawable drawable = DrawableCompat.wrap(new ColorDrawable(Color.WHITE) {
            @Override
            public void setTintList(ColorStateList tint) {
                tints.add(tint);
            }
        });
        DrawableCompat.setTint(drawable, Color.RED);
        // A single color becomes a list whose default color is that color.
        assertEquals(Color.RED, tints.get(0).getDefaultColor());
    }

    @Test
    public void interpolatorsRunFromZeroToOne() {
        // Both interpolators must map 0, 0.5 and 1 to themselves within 0.01.
        Interpolator straight = InterpolatorFactory.createInterpolator(0.5f, 0.5f);
        Interpolator easing = new PreLollipopInterpolator(0.42f, 0f, 0.58f, 1f);
        for (Interpolator interpolator : new Interpolator[]{straight, easing}) {
            assertEquals(0f, interpolator.getInterpolation(0f), 0.01f);
            assertEquals(0.5f, interpolator.getInterpolation(0.5f), 0.01f);
            assertEquals(1f, interpolator.getInterpolation(1f), 0.01f);
        }
    }

    @Test
    public void animatorReportsItsFramesToItsListener() {
        // The view sits in a set-up activity's content, so it has a parent that the second half
        // removes it from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<>();
        // AnimatorProvider hands out the animator typed as DeviceListener.
        DeviceListener animator = new AnimatorProvider().createAnimator();
        animator.setTarget(view);
        animator.addUpdateListener(a -> events.add("update"));
        AnimatorListener listener = new AnimatorListener() {
            public void onAnimationStart(DeviceListener a) {
                events.add("start");
            }

            public void onAnimationEnd(DeviceListener a) {
                events.add("end");
            }

            public void onAnimationCancel(DeviceListener a) {
                events.add("cancel");
            }
        };
        animator.addListener(listener);
        // Idling 50 ms of main-looper time lets several frames run before cancel.
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        animator.cancel();
        // Frames come every 16 ms of the view's clock; released, it reports cancel and end once.
        assertEquals("start", events.get(0));
        assertEquals("update", events.get(1));
        assertEquals("[cancel, end]", events.subList(events.size() - 2, events.size()).toString());
        // The count at the release: 500 more ms of idling must add nothing, so cancel stops the
        // frame callbacks.
        int released = events.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("no frame after the release", released, events.size());

        // One that runs to its end (its view is taken away) reports the end once; a release after
        // it reports nothing.
        events.clear();
        // The same listener is reused. Removing the view lets this animator end by itself within
        // the 50 ms, so the cancel after it adds neither cancel nor end.
        DeviceListener finished = new AnimatorProvider().createAnimator();
        finished.setTarget(view);
        finished.addListener(listener);
        finished.start();
        ((android.view.ViewGroup) view.getParent()).removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        finished.cancel();
        assertEquals("[start, end]", events.toString());
    }
}
