/*
 * Bridges the zhaosy SDK's account calls to the QuickSDK notifier callbacks. login asks
 * SdkAdapter's sdk object to log in, and its callback builds a UserInfo that is handed to
 * Connect.login with the login notifier. logout only clears the stored UserInfo and fires the
 * logout notifier. switchAccountSuccessed repeats the login steps but reports to the
 * switch-account notifier. setGameRoleInfo turns the game's role strings into the numbers upRole
 * takes, using the loggedIn flag set by a login or switch to mark the first role report after it.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.sdk.zhaosySDK;

public class UserAdapter implements IUserAdapter {

    private UserInfo userInfo = null;
    String logTag = ActivityAdapter.logTag;
    /**
     * Set true by each successful login or account switch and cleared by the first non-update role
     * report after it, so only that report gets role event 1.
     */
    boolean loggedIn;

    /**
     * Returns the instance held by AdapterHolder, which the class loader creates once, on the
     * first call.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void login(final Activity activity) {
        Log.d(logTag, "login");
        try {
                SdkAdapter.getInstance().sdk.login(new zhaosySDK.ISDKLogin() {
                    @Override
                    public void onSDK(String user_id, String username) {
                        // An empty or null username falls back to the user id, e.g. id "123" with
                        // name "" is stored with name "123"; the token passed on is empty.
                        loginSuccessed(activity, user_id,  (TextUtils.isEmpty(username)? user_id: username), "");
                    }
                });
        } catch (Exception e) {
            // 上报给聚合SDK后台登录错误
            ExCollector.reportError(e,ExNode.LOGIN);
            // The error is sent to ExCollector first, then the login notifier receives the
            // exception message.
            this.loginFailed(e);
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void loginFailed(String msg) {
        Log.e(logTag, "login failed content：" + msg);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null message is passed as an empty string, so the notifier does not receive null
            // from this method.
            QuickSDK.getInstance().getLoginNotifier().onFailed((msg == null ? "" : msg), "");
        }
    }

    public void loginFailed(Throwable e) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void loginSuccessed(Activity activity, String userId,
                               String username, String token) {
        loggedIn = true;
        Log.d(logTag, "login successed");
        // A new UserInfo replaces the previous one, so getUserInfo returns the latest account.
        this.userInfo = new UserInfo();
        this.userInfo.setUID(userId);
        this.userInfo.setUserName(username);
        this.userInfo.setToken(token);

        // Success or failure of the login is reported from Connect.login through the notifier
        // passed here, not from this method.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        try {
                // Logout makes no SDK call and reports success at once, so the catch only sees
                // exceptions from the notifier path.
                logoutSuccessed();
        } catch (Exception e) {
            // 上报给聚合SDK后台登出错误
            ExCollector.reportError(e,ExNode.LOGOUT);
            this.logoutFailed(e);
        }
    }

    public void logoutFailed(String msg) {
        Log.e(logTag, "logout failed content：" + msg);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK
                    .getInstance()
                    .getLogoutNotifier()
                    .onFailed((msg == null ? "" : msg), "");
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // getUserInfo returns null from here until the next login or switch.
        this.userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(final Activity activity, GameRoleInfo gameRole,
                                boolean isUpdate) {
        Log.d(logTag, "setGameRoleInfo");
        /*
         * 游戏角色信息检查，请勿删除此行代码
         */
        CheckGameRoleInfo.setGameRoleInfo(gameRole);

        String gameRoleId = gameRole.getGameRoleID();
        String gameRoleName = gameRole.getGameRoleName();

        String combatNum="1";//战斗力
        String serverName = gameRole.getServerName();//服务器名
        // Chosen per call: an update gives 2; otherwise the first report after a login or switch
        // gives 1 and clears loggedIn, and any later non-update report gives 3. E.g. login,
        // setGameRoleInfo(false) sends 1, and a second setGameRoleInfo(false) sends 3.
        int roleEvent= 0;
        if(isUpdate){
            roleEvent= 2;
        }else{
            if(loggedIn){
                loggedIn = false;
                roleEvent= 1;
            }else{
                roleEvent= 3;
            }
        }
        int serverId= 0;
        // A null or non-numeric server id, level or VIP string leaves the value at 0 instead of
        // stopping the upload; e.g. server id "s1" is sent as 0.
        try {
            serverId=Integer.parseInt(gameRole.getServerID());//服务器id
        }catch (Exception e){ }
        int roleLevel= 0;
        try {
         roleLevel= Integer.parseInt(gameRole.getGameRoleLevel());//角色等级
        }catch (Exception e){ }
        int roleVip= 0;
        try {
            roleVip= Integer.parseInt(gameRole.getVipLevel());//vip等级
        }catch (Exception e){ }
        // Role power replaces the default "1" only when non-empty and is sent as an unparsed
        // string.
        if(!TextUtils.isEmpty(gameRole.getGameRolePower())){
            combatNum=gameRole.getGameRolePower();
        }
        Log.d(logTag,"role_id========="+gameRoleId);
        Log.d(logTag,"role_name========="+gameRoleName);
        Log.d(logTag,"server_id========="+serverId);
        Log.d(logTag,"server_name========="+serverName);
        Log.d(logTag,"role_event========="+roleEvent);
        Log.d(logTag,"role_level========="+roleLevel);
        Log.d(logTag,"role_vip========="+roleVip);
        Log.d(logTag,"combat_num========="+combatNum);
        SdkAdapter.getInstance().sdk.upRole(gameRoleId, gameRoleName, serverId,serverName, roleEvent,roleLevel,roleVip,combatNum,"", new zhaosySDK.ISDKUpRole() {
            @Override
            public void onUpRole(String msg) {
                try {
                    // A reply that is not JSON, or lacks msg or code, throws JSONException, which
                    // is only printed; code 200 is logged as success and any other code as
                    // failure, with no notifier called either way.
                    JSONObject json = new JSONObject(msg);
                    String message = json.getString("msg");
                    int code =json.getInt("code");
                    if(code==200){
                       Log.d(logTag,"上传角色成功,"+message);
                    }else{
                        Log.d(logTag,"上传角色失败,"+message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void switchAccountFailed(String msg) {
        Log.e(logTag, "switchAccount failed content：" + msg);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed((msg == null ? "" : msg), "");
        }
    }

    public void switchAccountSuccessed(Activity activity,
                                       String userId, String username, String token) {
        // Same steps as loginSuccessed, including setting loggedIn, but the result goes to the
        // switch-account notifier.
        loggedIn = true;
        Log.d(logTag, "switchAccount successed");
        this.userInfo = new UserInfo();
        this.userInfo.setUID(userId);
        this.userInfo.setUserName(username);
        this.userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    static class AdapterHolder {

        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {}
    }
}
