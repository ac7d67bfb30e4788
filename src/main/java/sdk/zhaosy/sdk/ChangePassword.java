/*
 * Password change page: the typed old password must equal zhaosySDK.it.password() and the two new
 * entries must match before anything is sent. The username and new password are posted,
 * URL-encoded as one data field, to base_url + /sdkapi/changepwd through a Loading dialog, and the
 * reply's status decides whether the stored password is updated.
 */
package sdk.zhaosy.sdk;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;
import sdk.zhaosy.utils.Http;

public class ChangePassword extends ISDKActivity {

    public ChangePassword(Context context) {
		super(context);
	}

	@Override
    protected void onCreate() {
        activity.setLayout("change_password_layout");

		// The back button closes the page without sending anything.
		activity.findViewByName("backBtn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		final EditText oldPassword=(EditText)activity.findViewByName("pwssword");
		final EditText newPassword=(EditText)activity.findViewByName("pwssword1");
		final EditText confirmPassword=(EditText)activity.findViewByName("pwssword2");
		activity.findViewByName("button").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jiu= oldPassword.getText().toString();
				String xin= newPassword.getText().toString();
				String queren= confirmPassword.getText().toString();
				// Checks run in order and a failing one only shows a toast; e.g. a correct old
				// password with new "abc" and confirm "abd" shows the mismatch toast and sends
				// nothing.
				if(!jiu.equals(zhaosySDK.it.password())){
					toast("旧密码不对！");
				}else if(!xin.equals(queren)){
					toast("确认新密码不一至！");
				}else {
					String url = zhaosySDK.it.base_url + "/sdkapi/changepwd";
					// The confirm field equals the new field here; the joined string is encoded as
					// a whole, so its & and = reach the server as one value.
					final String data = "username=" + zhaosySDK.it.username() + "&password=" + queren;
					Loading dialog = new Loading( activity, "加载中。。。");
					dialog.http(url, "data=" + Encode.URLEncode(data), new Http.IHttp() {
						@Override
						public void onHttp(String msg) {
							try {
								JSONObject json = new JSONObject(msg);
								int code = json.getInt("status");
								// Status 100 stores the new password and shows the server's msg;
								// 200 shows msg without storing; any other status or an unparsable
								// reply shows the fixed failure toast.
								if (code == 100) {
									zhaosySDK.it.password(newPassword.getText().toString());
									String message = json.getString("msg");
									toast(message);
								} else if (code == 200) {
									String message = json.getString("msg");
									toast(message);
								} else {
									toast("登录失败！");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								toast("登录失败！");
							}

						}
					});
				}
			}
		});
    }
    
}
