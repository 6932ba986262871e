/*
 * Base of Robolectric tests that run the app against a local AirDataServer. It starts once per
 * class and is stopped after it, and before each test the app's "server" preference is pointed at
 * it. Helpers step the main looper until a condition holds, start a container and wait for its
 * lists, ask the server directly for expected answers, and set up per-test HttpServers that answer
 * or hold requests.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalterio.airqualityly.util.MapApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import airdata.AirDataServer;

/** Runs the app against the replacement data server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * A static field shared by all tests of a class. It is reset to null in stopServer, so the
	 * next class starts a new one.
	 */
	protected static AirDataServer server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			// Port 0 lets the system choose a free port; base() gives the URL to use.
			server = AirDataServer.start(0);
		}
		// commit writes synchronously, so the next request reads the new URL. This also undoes any
		// redirection by serve or held in the previous test.
		MapApplication.systemSet.edit().putString("server", server.base()).commit();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds (requests finish on pool threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs the tasks queued on the main looper, such as callbacks posted by finished
			// requests. The sleep gives pool threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Starts a container as its launcher entry does and waits for its area and site lists. */
	protected static <T extends FragmentActivity> T start(Class<T> container) throws Exception {
		return start(Robolectric.buildActivity(container).setup().get());
	}

	protected static <T extends FragmentActivity> T start(T a) throws Exception {
		// category2 is a public field read by reflection. The wait ends when it is set and a
		// fragment fills cen_frame.
		waitFor(() -> a.getClass().getField("category2").get(a) != null
				&& a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) != null);
		return a;
	}

	/** Asks the replacement server directly, as the app would. */
	protected static String ask(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		// The "\\A" delimiter makes next() return the whole stream as one token. An empty body
		// makes it throw.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The body a server of the test answers to a request's path and form. */
	protected interface Answer {
		String body(String path, String form) throws Exception;
	}

	/**
	 * Points the app at a server of the test that answers one request at a time (until the next
	 * test points it back); ask(path, form) passes a request on to the replacement server.
	 */
	protected static HttpServer serve(Answer answer) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context on "/" catches every path, so one handler sees all the app's requests.
		s.createContext("/", x -> {
			byte[] body = new byte[0];
			try {
				// Any exception from answer, including an interrupted wait, leaves the body empty.
				body = answer.body(x.getRequestURI().getPath(), new String(x.getRequestBody().readAllBytes(), "UTF-8"))
						.getBytes("UTF-8");
			} catch (Exception e) {
			}
			// A length of -1 tells HttpServer that no body follows; otherwise the exact length is
			// sent.
			x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		s.start();
		// The redirection holds until the next @Before points the app back.
		MapApplication.systemSet.edit().putString("server", "http://127.0.0.1:" + s.getAddress().getPort()).commit();
		return s;
	}

	/** Points the app at a server of the test that passes each request on once the gate opens. */
	protected static HttpServer held(CountDownLatch gate) throws Exception {
		return serve((path, form) -> {
			// Blocking here keeps the app's requests pending until the gate opens; after that they
			// are forwarded unchanged.
			gate.await();
			return ask(path, form);
		});
	}

	/** The texts of every TextView under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			// TextView subclasses such as buttons count too. Children are walked depth first,
			// which gives layout order.
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
