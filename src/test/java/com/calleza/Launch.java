package com.calleza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MainActivity in Robolectric, the app's host here (see README). Not a test; the
 * test run leaves it out. It prints what the main screen shows and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void run() throws Exception {
        // Waits for the catalog, then 20 more steps of 250 ms so images can arrive before the
        // screen is read.
        MainActivity activity = AppTest.start();
        for (int i = 0; i < 20; i++)
            AppTest.idle(250);
        System.out.println("Theme: " + activity.getString(R.string.app_activity_name));
        for (View card : AppTest.cards(activity))
            if (card.getVisibility() == View.VISIBLE)
                System.out.println("Related theme: " + ((TextView) card.findViewById(R.id.item_title)).getText());
        System.out.println("Loading text shown: " + (activity.findViewById(R.id.empty_msg).getVisibility() == View.VISIBLE));
        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        View window = activity.getWindow().getDecorView();
        // The window size follows the Config qualifiers: 360 × 640 dp at xhdpi is 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
