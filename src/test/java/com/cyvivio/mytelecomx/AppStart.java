/*
 * Works as a runner rather than a test. It asks the package manager for the launch intent, so the
 * manifest decides which activity opens, and it builds that activity through the full lifecycle.
 * It then idles the main looper so posted layout work finishes. Next, it walks the decor view
 * tree, printing each visible view with its resource name and text. Last, it draws the decor view
 * into a bitmap and saves it as a PNG. Native graphics mode gives the drawing real pixels.
 */
package com.cyvivio.mytelecomx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in Robolectric, its host. Opens the launcher activity
 * that the manifest names, as Android would, prints the ids and texts of the views it shows and
 * writes a picture of the screen to target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns the intent that the manifest's launcher activity answers, whose component names
        // that activity's class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs the work that setup posted, such as layout passes, so the sizes and texts read
        // below are final.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The decor view has been measured by now; a zero width or height would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must exist there or
        // opening the stream throws.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Resource ids carry a package byte in their top 8 bits. Ids without one, such as
        // generated ids, have no entry name, and looking one up would throw.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        // Children are printed two spaces deeper than their parent, so the output shows the tree
        // shape.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
