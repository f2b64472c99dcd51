/*
 * start follows the chain of started intents, at most ten hops. It builds each activity fully and
 * idles the looper so that delayed redirects fire. printTexts then recurses through the final
 * window's view tree. The native graphics mode makes root.draw produce real pixels for the PNG.
 */
package com.bridarex.kika;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command (README), not a test of the default run: starts the app in its host,
 * Robolectric, from the manifest's launcher, follows the app's own routing to the first screen
 * that stays, prints that activity's name and visible texts, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Assert.assertNotNull("the manifest names no launcher", launch);
        Activity activity = null;
        Intent next = launch;
        // The limit of ten hops stops two screens that start each other from looping forever. The
        // last activity built is the one reported.
        for (int hops = 0; next != null && hops < 10; hops++) {
            Class<?> screen;
            try {
                screen = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + next.getComponent().getClassName() + " does not compile yet");
                throw e;
            }
            activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
            // Runs tasks posted up to four seconds ahead, so a screen that forwards after a delay
            // has done so before the check below.
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            // This is null when the activity started nothing, which ends the loop with this
            // activity as the screen that stays.
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("START: first screen " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Exact specs of 720 by 1280 give the decor view a fixed size before layout and draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START:   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
