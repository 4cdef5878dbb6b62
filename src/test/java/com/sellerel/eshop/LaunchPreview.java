/*
 * Starts the app's launcher screen, or the activity named by -Dpreview.activity, inside
 * Robolectric. It prints every shown non-empty text with its id and writes the drawn screen to a
 * PNG. It then advances the main looper 2 s and, if the screen started another activity, does the
 * same for that one. main runs the same test through JUnitCore without Maven and turns the result
 * into the exit code.
 */
package com.sellerel.eshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a unit test (the name is outside surefire's *Test pattern): boots Robolectric as the
 * app's host, starts the launcher StartActivity (or -Dpreview.activity=FQCN), prints the visible texts and
 * draws the screen to target/preview.png; then lets the splash's 2 s pass and does the same for the screen it
 * opens (target/preview-next.png). -Dwaiter.server=http://127.0.0.1:PORT/ points the app at the server stand-in.
 *   mvn -q test -Dtest=LaunchPreview
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchPreview {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("preview.activity");
        // A missing or empty property falls back to the package's launch intent.
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = show(intent, "target/preview.png");
        // The 2 s give the splash's delayed start time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Null when the first screen started nothing, and then there is no second preview.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            show(next, "target/preview-next.png");
        }
    }

    private static Activity show(Intent intent, String path) throws Exception {
        // Both kinds of intent carry an explicit component, and its class name is loaded by
        // reflection.
        String name = intent.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before drawing.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "");

        File png = new File(path);
        // The bitmap takes the decor view's laid-out size, so the PNG shows the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is created when missing, so the write does not fail on a clean
        // checkout.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath() + " (" + png.length() + " bytes)");
        return activity;
    }

    private static void dump(View v, String indent) {
        // A hidden view or one with no on-screen area is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Only positive ids are looked up; views without an id print no name.
                String id = v.getId() > 0 ? idName(v) : "";
                System.out.println(indent + v.getClass().getSimpleName() + id + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Same, without surefire: java -cp ... com.sellerel.eshop.LaunchPreview */
    public static void main(String[] args) {
        // Set before the run so that Robolectric reads it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(LaunchPreview.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exits with 0 on success and 1 on any failure, so scripts can test the result.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
