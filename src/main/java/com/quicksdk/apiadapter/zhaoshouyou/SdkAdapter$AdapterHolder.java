package com.quicksdk.apiadapter.zhaoshouyou;

class SdkAdapter$AdapterHolder {
	
        /**
         * Created once, the first time getInstance loads this holder class.
         */
        static SdkAdapter instance = new SdkAdapter();

        private SdkAdapter$AdapterHolder() {}
}
