/*
 * Base for the Robolectric tests. Before each test it resets Picasso's singleton and ThemeLoader's
 * launcher fields, starts a MockWebServer on the loopback address, and points the themes.endpoint
 * system property at it. The dispatcher answers themes.json from the catalog field with the status
 * field, so a test may change either before start() or load() to steer what the app receives;
 * every other path is read from the stubs/catalog files. start() and waitFor drive the main looper
 * by hand, so asynchronous loading finishes only while they idle it.
 */
package com.calleza;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the catalog stand-in (stubs/catalog) served by MockWebServer on 127.0.0.1,
 * which themes.endpoint points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final MockWebServer server = new MockWebServer();
    /**
     * Body served for themes.json. Its fixed base URL is rewritten to this server's URL so that
     * the links it contains reach this server.
     */
    String catalog;
    /**
     * HTTP status used only for themes.json; other paths get 200, or 404 when their file is
     * missing.
     */
    int status = 200;

    @Before
    public void setUpServer() throws Exception {
        // Picasso keeps a static singleton; clearing it by reflection keeps one test's instance
        // from carrying into the next.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Both fields are static and outlive a test, so a launcher named by an earlier catalog
        // would otherwise skip the no-launcher branches.
        ThemeLoader.PACKAGE_NAME = ThemeLoader.CLASS_NAME = null;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                try {
                    if (request.getPath().equals("/themes.json"))
                        return new MockResponse().setResponseCode(status).setBody(catalog);
                    // Any other path maps to a file under stubs/catalog; a missing file throws and
                    // becomes a 404.
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/catalog" + request.getPath()))));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("").toString();
        System.setProperty("themes.endpoint", url);
        // Read after the server has started, since the replacement needs its URL.
        catalog = new String(Files.readAllBytes(Paths.get("stubs/catalog/themes.json")), UTF_8)
                .replace("http://127.0.0.1:8000/", url);
    }

    @After
    public void tearDownServer() throws Exception {
        server.shutdown();
    }

    /** Starts the app as the launcher does and waits until the catalog has been shown. */
    static MainActivity start() {
        return startController().get();
    }

    static ActivityController<MainActivity> startController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() takes the activity through create, start and resume. If empty_msg never hides,
        // waitFor gives up after its 100 steps and the controller is returned anyway.
        waitFor(() -> controller.get().findViewById(R.id.empty_msg).getVisibility() == View.GONE);
        return controller;
    }

    /** Runs the main looper, in steps of 250 ms of its clock, until done or 100 steps have passed. */
    static void waitFor(BooleanSupplier done) {
        // The condition is checked before each step, so a condition that is already true costs no
        // idling; at most 100 × 250 = 25000 ms of looper clock pass.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            idle(250);
    }

    static void idle(long millis) {
        // idleFor moves the looper clock forward and runs what falls due. The short real sleep
        // gives background threads, such as the HTTP call, time to finish and post their results
        // back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Installs a package of that name on the device. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registered only as a package, so getPackageInfo finds it, but none of its activities
        // resolve once activity checking is on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Makes the intent resolve to an activity of that package. */
    static void resolve(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Used with checkActivities(true) to let just this intent start, or, for the HOME intent,
        // to make this package the default home app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The related-theme cards of the grid, in their order. */
    static List<View> cards(Activity activity) {
        List<View> cards = new ArrayList<>();
        collect(activity.findViewById(R.id.recycler_view), cards);
        return cards;
    }

    private static void collect(View view, List<View> cards) {
        // The recursion stops at a card, so views inside a card are never searched; the order is
        // depth first, following child order.
        if (view.getId() == R.id.frame_item)
            cards.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), cards);
    }
}
