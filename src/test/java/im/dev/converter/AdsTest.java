/*
 * Robolectric tests of the ads area on the speed screen, with a local HTTP server standing in for
 * the ads host. Each test starts the server with the two answers it wants, opens the screen, and
 * then lets background work and main-looper posts settle before it checks visibility, the banner
 * image and its click. The server is shared state: only one can hold port 80, so it must be
 * stopped before another is served, and @After always stops it.
 */
package im.dev.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private HttpServer server;

	// answers as the ads server on this machine (stubs/hosts points converter-ads.example here);
	// the link and the banner image come from the stand-in server's files
	private void serve(final String chek, final String banner) throws IOException {
		// Binding port 80 on loopback needs that port free, which is why a second serve in one
		// test must follow stop().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// Requests ending in ads_chek.txt or banner.txt get the given answers; any other
				// path is read from stubs/ads-server plus the request path, e.g. /x.png maps to
				// stubs/ads-server/x.png.
				byte[] body = path.endsWith("ads_chek.txt") ? chek.getBytes()
						: path.endsWith("banner.txt") ? banner.getBytes()
						: Files.readAllBytes(Paths.get("stubs/ads-server" + path));
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// stop() may run twice in one test (called directly, then by @After), and the null check
		// keeps the second run harmless.
		if (server != null)
			server.stop(0);
		server = null;
	}

	// opens a category screen, lets its threads and tasks run, then runs what they handed to the screen
	private static DataActivity settledScreen() throws Exception {
		DataActivity screen = ConverterTest.open(R.id.lbSpeed);
		// Twenty rounds of 100 ms give background threads about two seconds, and each round idles
		// the main looper so that results they posted run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	private static int adsArea() throws Exception {
		return settledScreen().findViewById(R.id.adm).getVisibility();
	}

	@Test
	public void houseBannerShowsAndOpensItsLink() throws Exception {
		serve("2", "0");
		DataActivity screen = settledScreen();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adm).getVisibility());
		ImageView banner = (ImageView) screen.findViewById(R.id.adsqwer);
		assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
		banner.performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/", view.getDataString());
	}

	@Test
	public void adMobBannerFollowsTheBannerAnswer() throws Exception {
		serve("1", "1");
		assertEquals(View.VISIBLE, adsArea());
		// The first server is stopped before the second serve because it still holds port 80.
		stop();
		serve("1", "0");
		assertEquals(View.GONE, adsArea());
	}

	@Test
	public void unreachableServerKeepsTheAreaHidden() throws Exception {
		// No server is started here, so the request fails and the area must stay GONE.
		assertEquals(View.GONE, adsArea());
	}
}
