package com.norvofen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.dictionary.DmainStart;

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

    @Test
    public void dictionary() throws Exception {
        show("dictionary", DmainStart.startMainActivity());
    }

    /**
     * The word-search game from its launcher, on the packs of the stand-in server (stubs/data).
     * Its manifest needs @RunWith(AppTestRunner.class), which runs the other apps as before.
     */
    @Test
    @Config(manifest = "game/AndroidManifest.xml")
    @SuppressWarnings("unchecked")
    public void game() throws Exception {
        com.norvofen.server.StandInServer server = new com.norvofen.server.StandInServer(0, new File("stubs/data"));
        com.norvofen.library.config.AppConfig.baseUrl = server.baseUrl();
        try {
            android.content.Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.norvofen.game");
            Activity game = org.robolectric.Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
            // The start screen asks for its packs; this runs that request as the service does.
            android.content.Intent fetch = org.robolectric.Shadows.shadowOf(game.getApplication()).getNextStartedService();
            org.robolectric.Robolectric.buildIntentService(com.norvofen.library.sync.KeyValueUpdateService.class, fetch)
                    .create().handleIntent();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(5);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            show("game", game);
        } finally {
            server.stop();
        }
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
