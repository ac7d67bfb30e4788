package com.quicksdk.apiadapter.zhaoshouyou;

class ExtendAdapter$AdapterHolder {
	
        /**
         * Created once, the first time getInstance loads this holder class.
         */
        static ExtendAdapter instance = new ExtendAdapter();

        private ExtendAdapter$AdapterHolder() {}
}
