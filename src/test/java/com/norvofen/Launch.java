package com.norvofen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.dictionary.DmainStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts an app through its manifest, saves a screenshot to target/screens/<app>.png and prints
 * the texts on screen. Run one by name, e.g. mvn -q test -Dtest=Launch#dictionary
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /** The stand-in server of stubs/ runs for each start, with the apps' settings pointed at it. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void dictionary() throws Exception {
        show("dictionary", DmainStart.startMainActivity());
    }

    /** The word-search game from its launcher, on the packs of the stand-in server. */
    @Test
    @Config(manifest = "game/AndroidManifest.xml")
    public void game() throws Exception {
        show("game", startLauncher("com.norvofen.game"));
    }

    /** The English-phrases app from its launcher, on the phrase categories of the stand-in server. */
    @Test
    @Config(manifest = "phrases/AndroidManifest.xml")
    public void phrases() throws Exception {
        show("phrases", startLauncher("com.norvofen.phrases"));
    }

    /** Starts the app's launcher and lets it fetch its data from the server and show it. */
    private static Activity startLauncher(String app) throws Exception {
        Activity activity = DmainStart.startLauncher(app);
        StandInServerRule.fetch();
        StandInServerRule.idleUntil(() -> false);
        return activity;
    }

    private static void show(String app, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + app + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
