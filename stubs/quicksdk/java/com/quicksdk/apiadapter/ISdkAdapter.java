/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);

	void exit(Activity activity);

	String getChannelSdkVersion();

	String getSdkSubVersion();

	boolean isShowExitDialog();

	void checkUpdate(Activity activity);
}
