package com.cynolia.start;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.cynolia.http.Constants;

import com.cynolia.test.AppDriver;
import com.cynolia.test.Device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): starts stubs/server, starts the app under Robolectric through the
 * launcher activity on a device with a camera, two pictures in its album and a location fix on
 * People's Square, lets the splash pass and prints the screen it reached; then reads commands from
 * standard input, one a line, and prints the screen after each with the toasts shown meanwhile
 * (see README.md):
 *   click ID|TEXT [N]   row LIST POS [ID]   type ID TEXT   item ID POSITION|TEXT   swipe LIST POS
 *   pull LIST down|up   stars ID N   date YYYY-MM-DD   back   camera   album N   crop
 *   location LAT LNG   restart   png NAME   quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Places.class)
public class StartApp {
    private static int toasts;
    private static boolean quitting;
    /** The intent for another app printed last: it is printed once, when it is sent. */
    private static Intent sentOut;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer server = new StubServer();
        System.setProperty("gongqianduo.server", server.start());
        // The app's System.exit ends the app's process on a phone, not this device: the app closes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) {
                if (!quitting) throw new SecurityException("System.exit");
            }
        });
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        server.stop();
        quitting = true;
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device.install();
        Device.picture("photo1.jpg");
        Device.picture("photo2.jpg");
        Device.location(31.2304, 121.4737);
        AppDriver app = new AppDriver().start();
        show(app, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ", 3);
            if (app.current() == null && !w[0].matches("restart|location|quit|")) {
                System.out.println("! the app is closed: restart starts it again");
                continue;
            }
            try {
                switch (w[0]) {
                    case "click":
                        if (w.length > 2 && w[2].matches("\\d+")) app.click(w[1], Integer.parseInt(w[2]));
                        else app.click(line.trim().substring(6));
                        break;
                    case "row": app.click(w[1], Integer.parseInt(w[2].split(" ")[0]), w[2].contains(" ") ? w[2].split(" ")[1] : null); break;
                    case "swipe": app.swipe(w[1], Integer.parseInt(w[2])); break;
                    case "pull": app.pull(w[1], "up".equals(w[2])); break;
                    case "stars": app.stars(w[1], Float.parseFloat(w[2])); break;
                    case "date":
                        String[] d = w[1].split("-");
                        app.date(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
                        break;
                    case "location": Device.location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "restart": app.restart(); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "item":
                        if (w[2].matches("\\d+")) app.item(w[1], Integer.parseInt(w[2]));
                        else app.item(w[1], w[2]);
                        break;
                    case "back": app.back(); break;
                    case "camera": Device.camera(app); break;
                    case "album": Device.album(app, Device.pictures.get(Integer.parseInt(w[1]) - 1)); break;
                    case "crop": Device.crop(app); break;
                    case "png": break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("? " + line); continue;
                }
                show(app, w[0].equals("png") && w.length > 1 ? w[1] : "screen");
            } catch (Throwable e) {
                if (!"System.exit".equals(e.getMessage())) {
                    System.out.println("! " + e);
                    continue;
                }
                app.settle();
                show(app, "screen");
            }
        }
    }

    private static void show(AppDriver app, String png) throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("== toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        if (app.current() != null) app.rest();
        System.out.println("== " + app.describe());
        if (app.current() == null) return;
        web(app.current().getWindow().getDecorView());
        if (app.outside != null && app.outside != sentOut) {
            Intent sent = sentOut = app.outside, in = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (in == null) in = sent;
            System.out.println("== waiting for another app: " + sent.getAction() + (in != sent ? " of " + in.getAction() : "")
                    + (in.getData() != null ? " " + in.getData() : "") + (in.hasExtra(Intent.EXTRA_TEXT) ? " text: " + in.getStringExtra(Intent.EXTRA_TEXT) : ""));
        }
        System.out.println("== " + app.screenshot(png));
    }

    /** Each web view's page as printed, "address: text": a page is loaded once, as on a phone. */
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    /**
     * Prints each web page shown: the address its web view was given and the page's text, as the
     * phone shows it (a page of the app's server as the server answers it).
     */
    private static void web(View v) throws Exception {
        if (v instanceof WebView && v.isShown()) {
            String url = shadowOf((WebView) v).getLastLoadedUrl(), page = pages.get(v), html = "";
            if (url != null && (page == null || !page.startsWith(url + ": "))) {
                if (url.startsWith(Constants.SERVERURL)) {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
                        html = in.useDelimiter("\\A").hasNext() ? in.next() : "";
                    }
                }
                pages.put((WebView) v, page = url + ": " + html.replaceAll("(?s)<head.*?</head>|<script.*?</script>|<style.*?</style>|<[^>]*>", " ")
                        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                        .replaceAll("\\s+", " ").trim());
            }
            System.out.println("== web page " + page);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) web(((ViewGroup) v).getChildAt(i));
    }
}
