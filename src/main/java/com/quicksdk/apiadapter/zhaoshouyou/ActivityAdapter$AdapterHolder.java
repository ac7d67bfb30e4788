package com.quicksdk.apiadapter.zhaoshouyou;

class ActivityAdapter$AdapterHolder {
	
        /**
         * Created once, the first time getInstance loads this holder class.
         */
        static ActivityAdapter instance = new ActivityAdapter();

        private ActivityAdapter$AdapterHolder() {}
}
