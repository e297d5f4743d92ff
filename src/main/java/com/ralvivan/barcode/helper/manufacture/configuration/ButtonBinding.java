/*
 * Binds a fixed set of rolls, given at construction, one to one to buttons found by view ID in an
 * activity, and installs each button's click listener. It keeps lookups from ID to roll and from
 * roll to button. Callers chain bind calls, then call checkAllBound to confirm every roll got a
 * button, then look buttons up by ID or by roll.
 */
package com.ralvivan.barcode.helper.manufacture.configuration;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralvivan.Check;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ButtonBinding {

    public static class ButtonBinder<TOfRoll, TOfButton extends Button> {
        private final Activity activity;
        private final HashSet<TOfRoll> rolls = new HashSet<TOfRoll>();
        private final HashMap<Integer, TOfRoll> buttonIdToRoll = new HashMap<Integer, TOfRoll>();
        private final HashMap<TOfRoll, TOfButton> rollToButton = new HashMap<TOfRoll, TOfButton>();
        private final HashMap<TOfRoll, View.OnClickListener> rollToListener = new HashMap<TOfRoll, View.OnClickListener>();

        public ButtonBinder(Activity activity, Set<TOfRoll> allRolls) {
            Check.checkArgument(activity != null);
            Check.checkArgument(allRolls != null);
            Check.checkArgument(!allRolls.isEmpty());

            this.activity = activity;
            rolls.addAll(allRolls);
        }

        public ButtonBinder<TOfRoll, TOfButton> bind(TOfRoll name, int buttonId, View.OnClickListener listener) {
            Check.checkArgument(rolls.contains(name));
            Check.checkArgument(!rollToButton.keySet().contains(name));
            // Each roll and each button ID may be bound only once, and a second bind of either
            // fails the argument check, so no mapping is ever overwritten.
            Check.checkArgument(!buttonIdToRoll.keySet().contains(buttonId), "此ID已经出现过了，有问题？");

            final TOfButton btn = (TOfButton) activity.findViewById(buttonId);
            btn.setOnClickListener(listener);

            buttonIdToRoll.put(buttonId, name);
            rollToButton.put(name, btn);
            rollToListener.put(name, listener);
            return this;
        }

        public ButtonBinder<TOfRoll, TOfButton> checkAllBound() {
            // Copies the roll set and removes the bound rolls, so the unbound ones remain. For
            // example, rolls {A, B, C} with A and C bound leave {B}, and the exception message
            // names it.
            final HashSet<TOfRoll> absence = new HashSet<TOfRoll>(rolls);
            absence.removeAll(rollToButton.keySet());
            if (!absence.isEmpty())
                throw new IllegalStateException("not all buttons has been set " + absence);
            return this;
        }

        public TOfButton getButton(int buttonId) {
            // An ID that was never bound gives a null roll, so the result is null unless a null
            // roll was itself bound.
            return rollToButton.get(buttonIdToRoll.get(buttonId));
        }

        public TOfButton getButton(TOfRoll roll) {
            return rollToButton.get(roll);
        }
    }
}
