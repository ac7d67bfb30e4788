/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
	String callFunction(Activity activity, int funcId);

	boolean isFunctionSupported(int funcId);
}
