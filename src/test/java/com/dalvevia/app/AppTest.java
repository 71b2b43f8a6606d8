package com.dalvevia.app;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the job tests: the app on Robolectric, the stand-in server started once and reset for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected final Phone phone = new Phone();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
