/*
 * Starts sh -c with the command, closes its input, reads its merged output line by line to the end
 * and then waits for it to exit. Logging of each command with its lines can be switched off and
 * back through a one-level saved flag.
 */
package com.ralvivan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one command line through the shell and gives back the lines it printed (standard output and
 * standard error). A command that fails or can't start gives what it printed, or nothing.
 */
public final class ShellUtils {
	private static final String TAG = "ShellUtils";
	private static boolean logEnabled = true;
	private static boolean savedLogEnabled = true;

	private ShellUtils() {
	}

	public static synchronized void setLogEnabled(boolean enabled) {
		// Only one earlier value is kept. Example: from true, setLogEnabled(false) twice and then
		// restore gives false, the value between the two calls.
		savedLogEnabled = logEnabled;
		logEnabled = enabled;
	}

	public static synchronized void restoreLogEnabled() {
		logEnabled = savedLogEnabled;
	}

	public static List<String> exec(String command) {
		List<String> lines = new ArrayList<>();
		try {
			Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
			// Closing standard input gives the command an immediate end of input, so one that
			// reads input won't block waiting.
			process.getOutputStream().close();
			// Output is read to the end before waitFor, so a process that fills its pipe can't
			// stall.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			}
			process.waitFor();
		} catch (IOException e) {
			DebugLog.log(TAG, e);
		} catch (InterruptedException e) {
			// The interrupt flag is set again, and the lines read so far are still returned.
			Thread.currentThread().interrupt();
		}
		if (logEnabled && DebugLog.isEnabled()) {
			DebugLog.debug(TAG, command, " -> ", lines);
		}
		return lines;
	}
}
