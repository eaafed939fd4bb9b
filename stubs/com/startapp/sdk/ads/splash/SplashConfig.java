// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): the splash settings the app passes.
package com.startapp.sdk.ads.splash;

public class SplashConfig {
    public enum Theme { USER_DEFINED }

    public enum MinSplashTime {
        REGULAR(3000);

        public final long millis;

        MinSplashTime(long millis) {
            this.millis = millis;
        }
    }

    public int customScreen;
    public MinSplashTime minSplashTime = MinSplashTime.REGULAR;

    /** The stand-in always shows the custom screen, whatever the theme. */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layout) {
        this.customScreen = layout;
        return this;
    }

    public SplashConfig setMinSplashTime(MinSplashTime time) {
        this.minSplashTime = time;
        return this;
    }
}
