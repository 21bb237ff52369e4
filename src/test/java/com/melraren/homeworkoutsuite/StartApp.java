/*
 * Boots the home screen through TestUtil.startHome and prints each direct Button child of
 * home_content, with whether it is shown and has a click listener. It then draws the whole decor
 * view into a bitmap and writes it as a PNG. Native graphics mode gives the drawing real pixels.
 * The qualifier fixes the screen at 360 by 640 dp at xhdpi (2x), that is 720 by 1280 pixels.
 */
package com.melraren.homeworkoutsuite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melraren.homeworkoutsuite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, as the launcher does, prints the loaded home screen and saves a
 * picture of it to target/screens/home.png. Not run by a plain `mvn test`:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = TestUtil.startHome().get();

        System.out.println("Screen: " + home.getTitle() + " (data loaded)");
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.home_content);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            // Only direct children are listed; buttons nested inside other groups are skipped.
            if (child instanceof Button) {
                System.out.println("Button '" + ((Button) child).getText() + "': "
                        + (child.isShown() ? "visible" : "hidden") + ", "
                        + (child.hasOnClickListeners() ? "wired" : "not wired"));
            }
        }

        View root = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        // mkdirs creates target/screens on the first run; the relative path resolves against the
        // working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
