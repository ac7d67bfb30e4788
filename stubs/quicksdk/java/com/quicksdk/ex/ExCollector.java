/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.ex;

import android.util.Log;

/** Collects the adapter's caught errors; the host sends them to its backend, this one logs them. */
public class ExCollector {
	public static void reportError(Throwable throwable, ExNode node) {
		Log.e("ExCollector", "error at " + node, throwable);
	}
}
