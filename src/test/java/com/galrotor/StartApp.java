package com.galrotor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrotor.ui.MainFragmentActivity;
import com.galrotor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the launcher activity against the server
 * replacement, prints the texts on the screen and writes its picture to target/start.png.
 * Its name keeps a plain `mvn test` from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends SiteTestBase {

    @Test
    public void start() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Three seconds let the requests sent at launch come back before the guide is checked.
        settle(3000);
        View guide = activity.findViewById(R.id.guidelayout);
        // The guide is only clicked when it shows. The next two seconds let what the click starts
        // run out.
        if (guide.getVisibility() == View.VISIBLE) {
            guide.performClick();
        }
        settle(2000);
        System.out.println("==== 房房网: the screen's texts ====");
        System.out.print(texts(activity));
        View root = activity.getWindow().getDecorView();
        // The size follows the qualifier: 360x640 dp at xhdpi (2x) gives a 720x1280 px picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project directory under mvn.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== picture: " + png.getAbsolutePath() + " ====");
    }
}
