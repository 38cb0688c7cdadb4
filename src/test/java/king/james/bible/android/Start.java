/*
 * Starts the launcher activity under Robolectric, lets its startup work finish, prints every
 * visible text and draws the window to a PNG file. The main looper is idled twenty times, with
 * short sleeps in between, so that work from other threads can post back to the screen before it
 * is read. print walks the view tree depth first and skips hidden branches. Native graphics mode
 * is needed so that drawing into the bitmap produces real pixels.
 */
package king.james.bible.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import king.james.bible.android.activity.MainFragmentActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would (mvn -B test -Dtest=Start), prints the texts
 * on the screen and writes a picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Each sleep gives background threads time to post their results, and each idle runs what
        // they posted on the main thread, about one second in total.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView();
        print(window);
        // The bitmap has the size of the decor view, which has been laid out during setup and the
        // idles.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any parent is not visible, so returning here skips the
        // whole branch.
        if (!view.isShown()) {
            return;
        }
        // Only texts that are not empty are printed, one line each.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
