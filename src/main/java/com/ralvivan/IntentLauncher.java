/*
 * Builds the argument string for the Android am command and runs it through ShellUtils.exec,
 * either as an activity start or as a broadcast. IntentBuilder collects an action, a component and
 * string extras, and toArgs turns them into flags with each value single-quoted.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

public final class IntentLauncher {
    public static final class IntentBuilder {
        String action = null;
        HashMap<String, String> extras = null;
        String component = null;

        /**
         * Flags come out in the fixed order action, component, extras, and extras follow HashMap
         * iteration order, which is unspecified. Unset parts add nothing, so an empty builder
         * yields an empty string and the command becomes just "am start ".
         */
        private String toArgs() {
            StringBuilder sb = new StringBuilder();

            if (action != null) {
                sb.append(" -a " + quote(action) + " ");
            }

            if (component != null) {
                sb.append(" -n " + quote(component) + " ");
            }
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    sb.append(" --es " + quote(entry.getKey()) + " " + quote(entry.getValue()) + " ");
                }
            }
            return sb.toString();
        }

        /**
         * Wraps s in single quotes and turns each inner quote into '\'' (close, escaped quote,
         * reopen); for example, it's becomes 'it'\''s'.
         */
        private static String quote(String s) {
            return "'" + s.replace("'", "'\\''") + "'";
        }

        /**
         * Null or blank input throws IllegalArgumentException. A second call on the same builder
         * throws IllegalStateException, unlike setComponent, which simply replaces its value.
         */
        public IntentBuilder setAction(String action) throws IllegalArgumentException {
            if (action == null || action.trim().length() == 0) {
                throw new IllegalArgumentException("无效的action");
            }
            if (this.action != null) {
                throw new IllegalStateException();
            }
            this.action = action;
            return this;
        }

        public IntentBuilder setComponent(String component) throws IllegalArgumentException {
            if (component == null || component.trim().length() == 0) {
                throw new IllegalArgumentException("无效的component");
            }
            this.component = component;
            return this;
        }

        /**
         * Both strings are trimmed before storing, and the name must still be non-empty afterwards
         * while an empty value is allowed. A repeated name replaces the earlier value.
         */
        public IntentBuilder putExtra(String n, String v) throws IllegalArgumentException {
            if (n == null || v == null) {
                throw new IllegalArgumentException();
            }
            n = n.trim();
            v = v.trim();
            if (n.isEmpty()) {
                throw new IllegalArgumentException();
            }
            if (extras == null) {
                extras = new HashMap<String, String>();
            }
            extras.put(n, v);
            return this;
        }
    }


    public static void startActivity(IntentBuilder intent) {
        // The whole command goes to ShellUtils.exec as one line. The quoting in toArgs keeps each
        // value a single word.
        ShellUtils.exec("am start " + intent.toArgs());
    }

    public static void sendBroadcast(IntentBuilder intent) {
        ShellUtils.exec("am broadcast " + intent.toArgs());
    }
}
