package com.lanterel.fastcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanterel.fastcall.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;

/**
 * The start (README): the server replacement on a free local port, the app pointed at it, the launcher activity
 * started through App as the manifest joins them; prints the screen it settles on and writes a picture of it to
 * target/start-screen.png. Not a test: mvn runs it only when named (-Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Started before the activity so the splash screen's first requests have a server to
        // reach.
        AppServer server = AppServer.start();
        Activity screen = new Screens().start(SplashActivity.class);

        System.out.println("== FastCall on " + server.baseUrl());
        System.out.println("screen: " + screen.getClass().getName());
        // Prints in layout order, hidden views left out.
        for (String text : Screens.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        View window = screen.getWindow().getDecorView();
        // Before layout the decor view can be 0 by 0, and createBitmap refuses a zero size, so no
        // picture is written then.
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // Relative to the working directory; target/ has to exist there or the stream fails to
            // open.
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath());
        }
    }
}
