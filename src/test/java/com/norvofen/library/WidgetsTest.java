/*
 * Builds the library's custom widgets inside a FackeActivity from attribute sets made in code,
 * then measures, lays out and draws them into bitmaps so their pixels can be checked; native
 * graphics mode makes that drawing real. The draw helper makes each view the activity's content
 * before sizing it exactly. The stripe test records canvas translations to follow how ProgressBar
 * moves its stripes when progress is above 100.
 */
package com.norvofen.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvofen.library.component.ProgressBar;
import com.norvofen.library.component.SquareImageView;
import com.norvofen.library.ui.CustomFontTextView;
import com.norvofen.library.ui.RecyclingImageView;
import com.norvofen.library.ui.StateListTintableImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** FackeActivity and the library's widgets, made from XML attributes as a layout would give them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly set-up activity.
     */
    private final FackeActivity activity = Robolectric.buildActivity(FackeActivity.class).setup().get();

    private static AttributeSetBuilder icon() {
        // Every image widget below gets the same icon, so a colour difference comes from the
        // widget and not the image.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/ic_gallery");
    }

    /** Shows the view in the activity, lays it out at width x height and draws it into a bitmap. */
    private Bitmap draw(View view, int width, int height) {
        activity.setContentView(view);
        // Runs work posted while attaching, before the view is measured.
        ShadowLooper.idleMainLooper();
        // EXACTLY specs give the view precisely the requested size, whatever it would ask for.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void fackeActivityStartsWithItsLayoutAndMenu() {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof RelativeLayout);
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void widgetsTakeTheirAttributesAndDraw() {
        ProgressBar bar = new ProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FF0000").addAttribute(R.attr.progress, "30").build());
        Bitmap progress = draw(bar, 100, 10);
        // Progress 30 on a 100-pixel width fills up to about x = 30, so x = 25 is filled and x =
        // 35 is not.
        assertEquals(Color.RED, progress.getPixel(25, 5));
        assertEquals(Color.TRANSPARENT, progress.getPixel(35, 5));

        StateListTintableImageButton button = new StateListTintableImageButton(activity,
                icon().addAttribute(R.attr.compatTint, "@color/quiz_reveal").build());
        // With compatTint the centre pixel turns 0xFF1565C0, where the untinted icon below stays
        // 0xFF3F51B5.
        assertEquals(0xFF1565C0, draw(button, 96, 96).getPixel(48, 48));
        // Without the tint attribute the button is not tinted.
        assertEquals(0xFF3F51B5, draw(new StateListTintableImageButton(activity, icon().build()), 96, 96).getPixel(48, 48));
        // The same icon elsewhere keeps its own colour.
        assertEquals(0xFF3F51B5, draw(new RecyclingImageView(activity, icon().build()), 48, 48).getPixel(24, 24));

        SquareImageView square = new SquareImageView(activity, icon().build());
        // Width fixed at 200 and height left free; the expected height is 180.
        square.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(180, square.getMeasuredHeight());

        CustomFontTextView text = new CustomFontTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customFont, "Ranger.ttf").addAttribute(android.R.attr.text, "Namaste").build());
        // The font named in customFont replaces the default typeface.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        // Drawing is only run here, with nothing read back.
        draw(text, 200, 40);
    }

    @Test
    public void stripesAboveHundredMoveOneStepATickHoweverOftenTheyAreDrawn() {
        // Progress 150, above 100, with no colour attribute; layout alone sets the 100-pixel
        // width.
        ProgressBar bar = new ProgressBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.progress, "150").build());
        bar.layout(0, 0, 100, 10);
        List<Float> shifts = new ArrayList<>();
        // Records the x shift of every translate the bar makes while drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                shifts.add(dx);
                super.translate(dx, dy);
            }
        };
        bar.draw(canvas);
        bar.draw(canvas); // a second draw, as a layout pass gives
        // Lets 100 ms of main-looper time pass, so posted animation ticks run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Only the shifts from the next draw are checked.
        shifts.clear();
        // The first shift of this draw is expected to be 5 - 175 = -170.
        bar.draw(canvas);
        // One step is 5% of the width; the first of the stripes, a quarter wide, starts 5 x 1.4 stripes left.
        assertEquals(5 - 5 * 1.4f * 25, shifts.get(0), 0.01f);
    }
}
