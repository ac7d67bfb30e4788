/*
 * Base for pages hosted by SDKActivity: constructing a subclass launches the host, which later
 * calls init to attach itself and run the subclass's onCreate. The activity field is null until
 * init, so subclasses use it only from onCreate on.
 */
package sdk.zhaosy.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public abstract class ISDKActivity {
	protected SDKActivity activity;

    public ISDKActivity( Context context) {
        SDKActivity.Start(context,this);
    }

    public final void init(SDKActivity activity) {
		this.activity=activity;
		onCreate();
	}

	public void finish() {
		activity.finish();
	}
	protected abstract void onCreate();

	public void onResume() {
	}

	public boolean onBackKey() {
		return false;
	}

	protected void toast(String text) {
		Toast( activity,text);
	}

	/**
	 * Posting to the UI thread lets callers on other threads show a toast.
	 */
	public static void Toast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
