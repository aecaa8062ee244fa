/*
 * Gives the screen tests one shared HomeServer field and two helpers: pull, which feeds a list a
 * synthetic drag gesture, and allowTabHosts, which replaces a platform flag object before a screen
 * using LocalActivityManager is built.
 */
package com.elnenix.home;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.elnenix.home.server.HomeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

// Base of the tests that run screens against the server replacement: started once, back to its
// seed before each test; after each test the screens' threads are let finish, so that none posts
// into the next test.
public abstract class ServerTestBase {

	/**
	 * Static, so the one server from startOnce serves every test class, and reset() brings back
	 * its seed.
	 */
	protected static HomeServer server;

	@BeforeClass
	public static void startServer() {
		server = HomeServer.startOnce();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	@After
	public void settle() {
		Waits.settle();
	}

	/** A finger pulling the list down far past its header and letting go. */
	protected static void pull(AbsListView list) {
		// The finger goes from y 10 to y 900, an 890-pixel drag in a single move, and is lifted at
		// the same point.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** LocalActivityManager under SDK 35 asks the sandbox flag with a null system context. */
	protected static void allowTabHosts() {
		// Every flag of the replacement object reads false; call this before the tab-host activity
		// is built.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((flag, p) -> false));
	}
}
