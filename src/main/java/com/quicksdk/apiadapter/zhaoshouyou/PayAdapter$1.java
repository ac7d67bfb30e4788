package com.quicksdk.apiadapter.zhaoshouyou;

import sdk.zhaosy.sdk.zhaosySDK;

class PayAdapter$1 implements zhaosySDK.ISDKPay {
  final PayAdapter adapter;
  
  PayAdapter$1(PayAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onPay(int resultCode)
  {
    // Only result code 100 counts as success. Every other code is reported through payFailed and
    // never through payCanceled.
    if (resultCode == 100)
    {
      this.adapter.paySuccessed();
      return;
    }
    this.adapter.payFailed("充值失败");
  }
}
