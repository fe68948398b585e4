/*
 * Renders the app's first real screen without a device. The launcher intent comes from the package
 * manager, each activity is built from its intent by class name, and the paused main looper is
 * driven by hand so that delayed posts fire. Only one hop past the launcher is followed: the one
 * queued during two seconds of looper time. Texts are gathered depth first from the decor view,
 * and the same view is drawn into a bitmap, which gets real pixels because the class runs in
 * native graphics mode.
 */
package com.renvenia.onlive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README's start command runs this class alone; `mvn test` leaves it out): starts the
 * stand-in server, launches the activity that the manifest names for MAIN/LAUNCHER, runs the main
 * looper through the splash delay, opens the screen the app starts next, prints its visible texts
 * and saves a PNG of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        System.out.println("launcher: " + screen.getClass().getName());
        // Moves Robolectric's paused clock forward 2 s, so work the launcher posted with a delay
        // of up to 2 s runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pops the intent the launcher started, or null if it started none; a launcher that opens
        // nothing leaves the launcher itself as the screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = open(next);
        }
        // The condition is true at once, so this runs exactly one looper pass, letting answers
        // already back from the server reach the screen.
        TestServer.idleUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen: " + screen.getClass().getName() + "\ntexts:" + texts);

        // The decor view has the size given by setup's layout on Robolectric's default display.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; asSubclass throws ClassCastException if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Both INVISIBLE and GONE views are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so an empty EditText prints what it prompts
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("\n  ").append(shown);
            }
        }
        // Children are visited in index order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
