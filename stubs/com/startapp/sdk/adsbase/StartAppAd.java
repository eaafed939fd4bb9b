// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): it shows no ads and uses no
// network. The splash shows the config's custom screen over the activity for its minimum time,
// and nothing on a recreation (saved state).
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        if (savedInstanceState != null)
            return;
        final Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(config.customScreen);
        splash.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splash.isShowing())
                    splash.dismiss();
            }
        }, config.minSplashTime.millis);
    }

    public static void onBackPressed(Activity activity) {
    }
}
