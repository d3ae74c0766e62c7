/*
 * Starts the local test server and the app's launcher screen under Robolectric as a runnable
 * start-up example. The server URL goes into the bookshop.api.url system property before the
 * activity is built. The seed's shop code and user logins are printed, then the visible texts of
 * the screen, and finally the screen is rendered to a PNG.
 */
package com.drarevex.bookshop.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevex.bookshop.ui.activities.GeneralAuthenticationActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.Server;

/**
 * The start (README): the backend stand-in on a loopback port, the app pointed at it, and the launcher
 * screen under Robolectric; prints the screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = Server.start();
        // This is set before the activity is built, so the property is already in place when the
        // screen starts.
        System.setProperty("bookshop.api.url", server.url());
        // seed.json is read from the test classpath as UTF-8; if the resource is missing, the
        // stream is null and InputStreamReader fails.
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StartApp.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        System.out.println("Backend stand-in: " + server.url() + "  shop code: " + seed.getAsJsonObject("shop").get("code").getAsString());
        for (JsonElement user : seed.getAsJsonArray("users"))
            System.out.println("  user " + user.getAsJsonObject().get("username").getAsString()
                    + " / " + user.getAsJsonObject().get("password").getAsString());

        // setup takes the activity through create, start, resume and visible; idling the main
        // looper then runs any posted work, so the screen is in its settled state before it is
        // read.
        GeneralAuthenticationActivity activity = Robolectric.buildActivity(GeneralAuthenticationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        printTexts(root);

        // The bitmap uses the decor view's laid-out size; the qualifiers fix 360x640 dp at xhdpi
        // (2x), which gives 720x1280 pixels, and NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each shown TextView, including subclasses such as
     * buttons and edit texts, with its id entry name and any hint; returning early on a hidden
     * view skips its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print an empty name, because getResourceEntryName cannot resolve
            // NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
