/*
 * Robolectric tests of ThemeLoader: loading the served catalog, falling back to the last good copy
 * when offline or on failure, leaving out installed themes, and ranking related themes. load()
 * calls startLoadThemes with a delegate that wraps one shared MyThemeApp, then idles the main
 * looper until onThemesLoaded has run.
 */
package com.calleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThemeLoaderTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * After load(), its tags list holds this app's own tags, which
     * installedThemesAreLeftOutAndOwnTagsTaken checks.
     */
    private final ThemeLoader.MyThemeApp app = new ThemeLoader.MyThemeApp(context);

    /** Loads the catalog as the main screen does and returns the names it lists. */
    private List<String> load() {
        final List<String> names = new ArrayList<>();
        ThemeLoader.startLoadThemes(context, new ThemeLoader.IOnThemeLoadDelegate() {
            @Override
            public ThemeLoader.MyThemeApp getThemeApp() {
                return app;
            }

            @Override
            public void onThemesLoaded(List<ThemeLoader.ThemeApp> list) {
                // A marker goes in first so that an empty result still ends the wait; subList then
                // drops it.
                names.add("loaded");
                for (ThemeLoader.ThemeApp theme : list)
                    names.add(theme.appname);
            }
        });
        // If the callback never runs, names stays empty and subList(1, 0) throws, so the test
        // fails there.
        waitFor(() -> !names.isEmpty());
        return names.subList(1, names.size());
    }

    private static ThemeLoader.ThemeApp theme(String name, long time, String... tags) {
        ThemeLoader.ThemeApp theme = new ThemeLoader.ThemeApp();
        theme.appname = name;
        theme.timestamp = time;
        theme.tags.addAll(Arrays.asList(tags));
        return theme;
    }

    @Test
    public void mainScreenShowsRelatedThemesInOrder() throws Exception {
        MainActivity activity = start();
        List<String> titles = new ArrayList<>();
        for (View card : cards(activity))
            titles.add(((TextView) card.findViewById(R.id.item_title)).getText().toString());
        // Six cards: five themes with the most related first, then an empty, invisible filler
        // card.
        assertEquals(Arrays.asList("Nocturne", "Aurora", "Marble", "Verde", "Pastel", ""), titles);
        assertEquals(View.INVISIBLE, cards(activity).get(5).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_center).getVisibility());
        final ImageView thumb = cards(activity).get(0).findViewById(R.id.item_thumb);
        waitFor(() -> thumb.getDrawable() != null);
        assertNotNull(thumb.getDrawable());
        // The first recorded request is the catalog fetch.
        assertEquals("/themes.json", server.takeRequest().getPath());
    }

    @Test
    public void offlineFailedAndRefusedLoadsReadTheLastGoodCatalog() throws Exception {
        List<String> good = load();
        // From here on the server answers an empty catalog, so getting the first result back in
        // each case shows that the stored copy was read.
        catalog = "{}";
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(good, load());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        status = 503;
        assertEquals(good, load());
        // With the server shut down, the request itself fails.
        server.shutdown();
        assertEquals(good, load());
    }

    @Test
    public void answerThatIsNotJsonListsNothingAndHidesLoading() {
        // A body that is not JSON lists nothing, yet loading still ends: empty_msg hides and no
        // cards appear.
        catalog = "<html>busy</html>";
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_msg).getVisibility());
        assertTrue(cards(activity).isEmpty());
    }

    @Test
    public void catalogWithoutLauncherListsNothing() {
        // Renaming the first launcher key leaves the catalog with none, and no themes are listed.
        catalog = catalog.replaceFirst("\"launcher\"", "\"other\"");
        assertEquals(Arrays.asList(), load());
    }

    @Test
    public void installedThemesAreLeftOutAndOwnTagsTaken() {
        install("com.example.theme.verde");
        // Verde is installed, so it is dropped from the list; the other four keep their order.
        assertEquals(Arrays.asList("Nocturne", "Aurora", "Marble", "Pastel"), load());
        assertEquals(Arrays.asList("NEW", "dark", "minimal", "green"), app.tags);
    }

    @Test
    public void comparatorCountsSharedTagsThenNewerThenName() {
        List<ThemeLoader.ThemeApp> themes = new ArrayList<>(Arrays.asList(
                theme("Promo", 9, "NEW", "PROMO10"), theme("Old", 1, "dark"), theme("Beta", 5, "dark"),
                theme("Alpha", 5, "dark"), theme("Both", 0, "dark", "green")));
        // Shared tags rank first: Both shares two, while Alpha, Beta and Old share dark. Promo's
        // NEW and PROMO10 count for nothing, so it ranks last despite the newest time. Ties go to
        // the newer timestamp (Alpha and Beta at 5 ahead of Old at 1), then to the name, so Alpha
        // comes before Beta.
        themes.sort(ThemeLoader.getSimilarComparator(Arrays.asList("NEW", "PROMO10", "dark", "green")));
        List<String> names = new ArrayList<>();
        for (ThemeLoader.ThemeApp theme : themes)
            names.add(theme.appname);
        assertEquals(Arrays.asList("Both", "Alpha", "Beta", "Old", "Promo"), names);
    }
}
