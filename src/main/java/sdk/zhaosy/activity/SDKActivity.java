/*
 * Hosts one ISDKActivity page at a time. Start parks the page in a static field and launches this
 * activity; onCreate takes the page, clears the field and calls init. Resume and back-key events
 * are forwarded to the page, and the helpers find layouts and views by resource name.
 */
package sdk.zhaosy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class SDKActivity extends Activity {
	private ISDKActivity sdk;
	private static ISDKActivity isdk;
	/**
	 * A second Start made before the first page's onCreate runs finds the slot taken, returns
	 * false and drops its page.
	 */
	static public boolean Start(Context context,ISDKActivity isdk) {
		if (SDKActivity.isdk == null) 
			{SDKActivity.isdk = isdk;
			context.startActivity(new Intent(context, SDKActivity.class));
			return true;
			}
		return false;
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = isdk;
		// Clearing the slot lets the next Start succeed and keeps a recreated activity from
		// reusing this page.
		isdk = null;
		// recreated without a pending page (e.g. after rotation): nothing to show
		if (sdk == null) {
			finish();
			return;
		}
		sdk.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sdk != null)
			sdk.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page's onBackKey returns true, super.onKeyDown is skipped, so the default back
		// handling that finishes the activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (sdk != null && sdk.onBackKey())
				return false;
		return super.onKeyDown(keyCode, event);
	}

	public void setLayout(String name) {
		// Names are resolved at runtime with getIdentifier, which returns 0 for an unknown name.
		setContentView(getResources().getIdentifier(name, "layout", getPackageName()));
	}
	public View findViewByName(String name) {
		return findViewById(findViewByNameToID( name));
	}

	public int findViewByNameToID(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	public View  getLayout(String name) {
		return getLayoutInflater().inflate(getResources().getIdentifier(name, "layout", getPackageName()), null);
	}
}
