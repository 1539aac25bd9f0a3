/*
 * Resolves the launcher activity class by reflection from the package manager's launch intent,
 * builds it through its create-to-resume lifecycle with that same intent, and drains the main
 * looper before reading anything. It then prints the text of the activity's view tree, and of the
 * latest dialog if it is still showing. Both are drawn into one bitmap, with the dialog centred
 * over a dimmed screen, and that bitmap is written as a PNG.
 */
package com.fast.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does: the application is created, the manifest's launcher activity
 * is launched and the main looper idles; then the shown screen is printed and saved to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs everything already posted to the main looper, so work the activity queues during
        // setup, such as showing a dialog, is done before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.print(texts(root));
        // The latest dialog is the last one created, which may already be dismissed; a dismissed
        // one is treated as absent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("dialog:");
            System.out.print(texts(dialogRoot));
        }

        // The bitmap takes the laid-out size of the root; a root of width or height 0 makes
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Alpha 0x80 is about half-opaque black, dimming the screen under the dialog. The
            // translation centres the dialog: a 1080-wide root and a 900-wide dialog give an x
            // offset of (1080 - 900) / 2 = 90.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
