/*
 * A login POST through NetWorkTools must succeed first. Then every failure, from a failing server
 * or from a proxy port where nothing listens, must return the very "error" literal.
 */
package com.elnenix.home.tools;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnenix.home.ServerTestBase;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends ServerTestBase {

	private static final String LOGIN = "http://203.0.113.10/APP/htyz.php?s=/Index/App/login.html";

	@Test
	public void networkFailuresAnswerTheErrorLiteral() throws Exception {
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("username", "test");
		login.put("pwd", "123456");
		assertTrue(NetWorkTools.POSTMethod(login, LOGIN).contains("测试用户"));

		// the callers compare with != "error": the very literal must come back
		server.setFailing(true);
		// assertSame compares references, so a new String with the same text would fail here.
		assertSame("error", NetWorkTools.POSTMethod(login, LOGIN));
		assertSame("error", NetWorkTools.getNetContents(LOGIN));
		server.setFailing(false);

		// nothing listening on the proxy's port: refused
		String port = System.getProperty("http.proxyPort");
		// Port 0 makes the system choose a free port. Closing the socket at once leaves nothing
		// listening there.
		ServerSocket free = new ServerSocket(0);
		free.close();
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		try {
			assertSame("error", NetWorkTools.POSTMethod(login, LOGIN));
		} finally {
			// The finally block restores the property, so later requests go through the working
			// proxy again even if the assertion fails.
			System.setProperty("http.proxyPort", port);
		}
	}
}
