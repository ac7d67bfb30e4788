package com.quicksdk.apiadapter.zhaoshouyou;

class PayAdapter$AdapterHolder {
	
        /**
         * Created once, the first time getInstance loads this holder class.
         */
        static PayAdapter instance = new PayAdapter();

        private PayAdapter$AdapterHolder() {}
}
