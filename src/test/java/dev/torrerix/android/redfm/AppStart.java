package dev.torrerix.android.redfm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as the launcher would, against the backend replacement. It
 * lets the intro video end, prints each activity the app opens and saves a picture of the last
 * screen to target/last-screen.png. Run with {@code mvn test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final long SETTLE_MS = 3000;

    @Test
    public void start() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            Activity screen = AppHost.launch();
            System.out.println("Opened " + screen.getClass().getName());
            AppHost.endIntroVideo(screen);
            while (opensAnother(screen)) {
                screen = AppHost.next(screen);
                System.out.println("Opened " + screen.getClass().getName());
            }
            save(screen.getWindow().getDecorView(), new File("target/last-screen.png"));
            System.out.println("Saved target/last-screen.png");
        } finally {
            backend.stop();
        }
    }

    private static boolean opensAnother(Activity screen) {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            AppHost.waitUntil(() -> true);
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                return true;
            }
        }
        return false;
    }

    private static void save(View root, File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
