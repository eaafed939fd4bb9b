package com.calleza;

/**
 * The launcher activity: the base screen with this app's ad app id.
 */
public class MainActivity extends BaseThemeActivity {

    @Override
    protected String getId() {
        // Overrides only the base screen's id; nothing else differs here.
        return "201042917";
    }
}
