/*
 * Detects whether the most recent keys pushed form a given key code sequence. pushKey appends each
 * key and trims the history to the sequence's length, so the history acts as a sliding window.
 * matches then compares that window with the sequence element by element.
 */
package com.ralvivan.barcode.helper;

import java.util.ArrayList;

public class KeySequenceMatcher {
    private final int sequence[];
    private final ArrayList<Integer> keyHistory = new ArrayList<Integer>();

    public KeySequenceMatcher(int... sequence) {
        if (sequence == null) {
            throw new IllegalArgumentException();
        }
        if (sequence.length == 0) {
            throw new IllegalArgumentException();
        }
        // Copies the caller's array, so later changes to it do not alter what is matched.
        this.sequence = sequence.clone();
    }

    public static final KeySequenceMatcher of(int... sequence) {
        return new KeySequenceMatcher(sequence);
    }

    public boolean pushKey(int keyCode) {
        keyHistory.add(keyCode);
        {
            // keep only the most recent keys, as many as the sequence is long
            int diff = keyHistory.size() - sequence.length;
            if (diff > 0) {
                // With the sequence {1,2,3} and the pushes 1,1,2,3, the first 1 is dropped and the
                // window [1,2,3] matches.
                keyHistory.subList(0, diff).clear();
            }
        }
        return matches();
    }

    /**
     * Gives false until the window is full, so fewer pushes than the sequence's length can never
     * match.
     */
    private boolean matches() {
        if (keyHistory.size() == sequence.length) {
            for (int i = 0; i < sequence.length; i++) {
                if (sequence[i] != keyHistory.get(i)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
