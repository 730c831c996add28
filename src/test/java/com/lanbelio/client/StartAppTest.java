/*
 * Runs the app's launcher under Robolectric with native graphics on a 480×800 dp screen. One test
 * follows WelcomeActivity to MainActivity for a signed-in user of the chosen role and lays the
 * screen out until the home tiles show pictures. It then prints the visible texts and saves the
 * screen as a PNG. The other test signs a student and then a teacher out and checks which login
 * screen the launcher opens each time.
 */
package com.lanbelio.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.home.adapter.TeacherAdapter;
import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the launcher for a signed-in user of the role in -Drole (teacher, student, parent),
 * the texts on MainActivity's screen printed and, once the home tiles on it show their pictures, a PNG of it
 * written to target/start-ROLE.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensMainActivity() throws Exception {
        // The role comes from a system property, so one run covers one role. signIn replaces the
        // teacher that the base class signed in.
        String role = System.getProperty("role", "teacher");
        signIn(role);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        // Robolectric records the started intent instead of opening it, so the test builds
        // MainActivity from that intent itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        View root = main.getWindow().getDecorView();
        waitFor(() -> {
            // Measure and layout run on every poll, so views added or filled in since the last
            // pass are placed before the check.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return picturesShown(root);
        });
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen of " + role + ":" + texts);
        // The bitmap uses the same pixel size as the layout above.
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start-" + role + ".png")) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Signed out, the launcher opens the login screen that the stored login answer asks for (showauthcode). */
    @Test
    public void launcherWithoutUserOpensTheLoginScreenTheLoginAsks() {
        signIn("student");
        // Each login stores its own showauthcode, and clearUser removes only the user. The student
        // and the teacher therefore expect different login screens.
        GlobalConstants.clearUser();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(AuthCodeLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        signIn("teacher");
        GlobalConstants.clearUser();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Every home tile on the screen (TeacherAdapter's cells) shows its picture. */
    private static boolean picturesShown(View v) {
        // Hidden branches count as done, so invisible tiles never hold up the wait.
        if (v.getVisibility() != View.VISIBLE) return true;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TeacherAdapter) {
            RecyclerView grid = (RecyclerView) v;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Each cell's first child is taken to be its ImageView; a cell without a drawable
                // yet means the picture is still loading.
                if (((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getDrawable() == null) return false;
            }
            // An empty grid returns false, so waiting goes on until tiles are bound.
            return grid.getChildCount() > 0;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (!picturesShown(((ViewGroup) v).getChildAt(i))) return false;
        }
        return true;
    }

    private static void collectTexts(View v, StringBuilder out) {
        // Hidden views and everything under them are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty text goes on its own indented line, in depth-first view order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
