package com.quicksdk.apiadapter.zhaoshouyou;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	@Test
	public void initMakesTheSdkAndReportsSuccess() throws Exception {
		GameHost host = new GameHost();
		host.factory.adtSdk().init(host.game);
		assertEquals("init.onSuccess", host.last());
	}
}
