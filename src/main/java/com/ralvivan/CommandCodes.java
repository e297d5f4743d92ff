/*
 * Converts command numbers between request and reply; both directions return the number unchanged.
 */
package com.ralvivan;

/**
 * Command numbers of the scanner servers: a reply carries the number of its request.
 */
public final class CommandCodes {
    private CommandCodes() {
    }

    public static int replyCode(int requestCode) {
        return requestCode;
    }

    public static int requestCode(int replyCode) {
        return replyCode;
    }
}
