/*
 * Launches the app as the launcher would, prints every visible non-empty text and saves a PNG of
 * the screen to target/start.png. The activity window is drawn first, then each showing dialog
 * onto the same bitmap, so dialogs appear layered over the screen. NATIVE graphics mode makes
 * drawing produce real pixels in the bitmap.
 */
package main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.ServerStandIn;

/**
 * The start: launches the app as the launcher does, prints the texts on screen and saves a picture
 * of the screen as target/start.png. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ServerStandIn.install();
        MainActivity activity = Screens.launch();
        Screens.idle(500);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes its size from the activity's decor view, so anything a dialog draws
        // beyond those bounds is cut off.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        print(screen);
        // Dialogs that were shown but have since closed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View dialogView = dialog.getWindow().getDecorView();
            dialogView.draw(canvas);
            print(dialogView);
        }
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first in child order, printing each text view that is shown and
     * has text.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
