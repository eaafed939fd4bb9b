/*
 * Loads a JSON catalogue of themes over HTTP with Retrofit, caching each successful body under
 * "_json" in the "_theme_cache" preferences and reading that cache back when offline, on failure
 * or on a non-success response. onDone then decodes the "launcher" entry into the static
 * PACKAGE_NAME and CLASS_NAME, which RemindAlertReceiver uses as its default target, and turns
 * "themes" into ThemeApp entries. Installed themes are left out, except that the current app's own
 * entry lends its tags to the delegate's MyThemeApp, and those tags decide the sort. Each path
 * ends by handing a list to onThemesLoaded, an empty one when parsing fails.
 */
package com.calleza;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class ThemeLoader {
    /**
     * Null until a catalogue with a readable "launcher" entry has been parsed in this process.
     */
    public static String CLASS_NAME = null;
    public static String PACKAGE_NAME = null;
    /**
     * Single instance returned by get(); the loading methods are static and do not use it.
     */
    public static ThemeLoader _instance = new ThemeLoader();

    public interface IOnThemeLoadDelegate {
        MyThemeApp getThemeApp();

        void onThemesLoaded(List<ThemeApp> list);
    }

    public interface ApiService {
        public static final String _ENDPOINT = "http://203.0.113.10";

        @GET("/themes.json")
        Call<ResponseBody> loadTheme();
    }

    private ThemeLoader() {
    }

    public static ThemeLoader get() {
        return _instance;
    }

    public static void startLoadThemes(final Context context, final IOnThemeLoadDelegate delegate) {
        final SharedPreferences mPref = context.getSharedPreferences("_theme_cache", Context.MODE_PRIVATE);
        if (!Utils.checkInternetConnection(context)) {
            try {
                onDone(context, new JSONObject(mPref.getString("_json", "{}")), delegate);
            } catch (Exception e) {
                delegate.onThemesLoaded(new ArrayList<ThemeApp>());
            }
        } else {
            // The base URL can be overridden with the "themes.endpoint" system property; a fresh
            // client is built on every call.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("themes.endpoint", ApiService._ENDPOINT)).client(new OkHttpClient.Builder().build()).build();
            ApiService service = retrofit.create(ApiService.class);
            service.loadTheme().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    try {
                        // Network failure falls back to the cached catalogue, or to "{}" when
                        // nothing was cached yet, which yields an empty list.
                        ThemeLoader.onDone(context, new JSONObject(mPref.getString("_json", "{}")), delegate);
                    } catch (Exception e) {
                        delegate.onThemesLoaded(new ArrayList<ThemeApp>());
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject json;
                        if (response.isSuccessful()) {
                            json = new JSONObject(response.body().string());
                            // Parsing happens before caching, so a body that is not valid JSON
                            // throws and never overwrites a good cache.
                            mPref.edit().putString("_json", json.toString()).apply();
                        } else {
                            json = new JSONObject(mPref.getString("_json", "{}"));
                        }
                        ThemeLoader.onDone(context, json, delegate);
                    } catch (Exception e) {
                        delegate.onThemesLoaded(new ArrayList<ThemeApp>());
                    }
                }
            });
        }
    }

    private static void onDone(Context context, JSONObject json, IOnThemeLoadDelegate delegate) {
        // This object collects tags inside the loop and decides the sort below; if it is null, the
        // tag access after the loop throws out of onDone and the caller's catch delivers an empty
        // list.
        MyThemeApp app = delegate.getThemeApp();
        List<ThemeApp> _themes = new ArrayList<>();
        // Without a "launcher" key no themes are parsed at all and an empty list is delivered.
        if (json != null && json.has("launcher")) {
            try {
                // "launcher" holds Base64-encoded JSON with the target launcher's package and class
                String enc = json.getString("launcher");
                System.out.println(enc);
                JSONObject launcher = new JSONObject(new String(Base64.decode(enc, Base64.DEFAULT)));
                PACKAGE_NAME = launcher.getString("packageName");
                CLASS_NAME = launcher.getString("className");
                System.out.println(launcher.toString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String pack = context.getPackageName();
                JSONArray jarr = json.optJSONArray("themes");
                // A missing "themes" array delivers the empty list right away, skipping the sort
                // and padding.
                if (jarr == null) {
                    delegate.onThemesLoaded(_themes);
                    return;
                }
                int size = jarr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    try {
                        ThemeApp p = ThemeApp.parse(obj);
                        // Installed themes are hidden from the list; only the one matching this
                        // app's own package contributes its tags.
                        if (Utils.isInstalled(context, p.packagename)) {
                            if (p.packagename.equals(pack)) {
                                app.tags.addAll(p.tags);
                            }
                        } else {
                            _themes.add(p);
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        // With no tags known, the catalogue order is simply reversed.
        if (app.tags.size() > 0) {
            Collections.sort(_themes, getSimilarComparator(app.tags));
        } else {
            Collections.reverse(_themes);
        }
        // pad to an even count with an empty entry
        if (_themes.size() % 2 == 1) {
            // E.g. 7 themes become 8; the filler has an empty name and null package and cover URL.
            _themes.add(new ThemeApp());
        }
        delegate.onThemesLoaded(_themes);
    }

    /**
     * Orders themes sharing more tags with the given list first; "NEW" and any tag containing
     * "PROMO" are not counted.
     */
    public static final Comparator<ThemeApp> getSimilarComparator(final List<String> tags) {
        final Collator collator = Collator.getInstance();
        return new Comparator<ThemeApp>() {
            @Override
            public final int compare(ThemeApp o1, ThemeApp o2) {
                int countTag1 = 0;
                int countTag2 = 0;
                for (String tag : tags) {
                    if (!tag.equals("NEW") && !tag.contains("PROMO")) {
                        if (o1.tags.contains(tag)) {
                            countTag1++;
                        }
                        if (o2.tags.contains(tag)) {
                            countTag2++;
                        }
                    }
                }
                // Worked case: tags [A, B, NEW], o1 has A and B (2), o2 has only A (1); diff is
                // -1, so o1 sorts first.
                int diff = countTag2 - countTag1;
                if (diff != 0) {
                    return diff;
                }
                // On a tag tie the larger timestamp comes first, then names in locale order via
                // Collator, ignoring surrounding spaces.
                if (o1.timestamp < o2.timestamp) {
                    diff = 1;
                } else if (o1.timestamp > o2.timestamp) {
                    diff = -1;
                }
                if (diff == 0) {
                    return collator.compare(o1.appname.trim(), o2.appname.trim());
                }
                return diff;
            }
        };
    }

    /**
     * One catalogue entry; parse fills it, while the no-argument constructor gives the empty
     * filler used for padding.
     */
    static class ThemeApp {
        public String appname = "";
        public String coverurl;
        public String packagename;
        public List<String> screens = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public long timestamp;
        public int version;

        ThemeApp() {
        }

        public static ThemeApp parse(JSONObject json) throws JSONException {
            ThemeApp app = new ThemeApp();
            // time, name, urlThumb and packageName are required and throw JSONException when
            // absent; screens and tags are optional.
            app.timestamp = json.getLong("time");
            app.appname = json.getString("name");
            app.coverurl = json.getString("urlThumb");
            app.packagename = json.getString("packageName");
            JSONArray screen = json.optJSONArray("screens");
            if (screen != null) {
                int size = screen.length();
                for (int i = 0; i < size; i++) {
                    app.screens.add(screen.getString(i));
                }
            }
            JSONArray tags = json.optJSONArray("tags");
            if (tags != null) {
                int size = tags.length();
                for (int i = 0; i < size; i++) {
                    app.tags.add(tags.getString(i));
                }
            }
            return app;
        }
    }

    /**
     * Describes the running app from bundled assets: its name, a cover image and five screenshots
     * screen_1 to screen_5; tags start empty and are filled by onDone.
     */
    static class MyThemeApp {
        public final String appname;
        public final String coverurl;
        public final List<String> screens = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();

        MyThemeApp(Context c) {
            this.appname = c.getString(R.string.app_activity_name);
            this.coverurl = "file:///android_asset/image/cover.webp";
            for (int i = 1; i <= 5; i++) {
                this.screens.add("file:///android_asset/image/screen_" + i + ".webp");
            }
        }
    }
}
