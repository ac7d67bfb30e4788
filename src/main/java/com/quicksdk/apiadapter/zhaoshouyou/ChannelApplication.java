/*
 * Empty Application subclass that inherits all of its behavior from android.app.Application.
 */
package com.quicksdk.apiadapter.zhaoshouyou;

import android.app.Application;

public class ChannelApplication extends Application {
}
