/*
 * Draws a left-aligned bar filled in one color to a fraction of the view width, or, once progress
 * goes above 100, an indeterminate animation of sliding blocks. Color and starting progress come
 * from styled XML attributes read in the constructor. For the animation, onDraw and the Handler
 * pass control back and forth: each draw queues a delayed message, and each message advances the
 * shared offset and requests another draw.
 */
package com.norvofen.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.norvofen.library.R;

public class ProgressBar extends View{

    private int progressColor;
    private Paint paint;
    private int progress;
    private Rect bounds = new Rect();
    private int width = 0, height = 0;
    private int animationOffset = 0;
    /**
     * A Handler built with no arguments posts to the Looper of the thread that creates the view.
     * Each message moves the blocks one step and forces a new onDraw.
     */
    Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            animationOffset++ ;
            invalidate();
        }
    };

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //read attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBar, 0, 0);
        try {
            // When the attributes are not set, the color falls back to the parsed hex value and
            // progress falls back to 50.
            progressColor = a.getColor(R.styleable.ProgressBar_progressColor, Color.parseColor("#81966A"));
            progress = a.getInt(R.styleable.ProgressBar_progress, 50);
        } finally {
            // TypedArray instances are pooled, so the array is released in finally even if reading
            // an attribute throws.
            a.recycle();
        }

        initPaint();

    }
    private void initPaint() {


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);

    }


    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(progress<=100) {
            // The multiplication comes before the integer division so precision is kept. For
            // example, width 400 and progress 25 give right = 10000 / 100 = 100.
            bounds.right = (this.getWidth() * progress) / 100;
            bounds.bottom = this.getHeight();
            canvas.drawRect(bounds, paint);
        }else{

            // The offset cycles from 0 to 10 and wraps back to 0 on the frame after it reaches 11.
            if(animationOffset>10) {
                animationOffset = 0;
            }

            width = getWidth();
            height = getHeight();


            // Each block is a quarter of the view width, starting at x = 0 before it is
            // translated.
            bounds.right = width/4;

            // Ten copies are drawn, for i from -5 to 4, spaced 1.4 block widths apart. With width
            // 400, blocks are 100 wide and each copy's x shift is offset*20 + 140*i.
            for(int i=-5;i<5;i++){
                // Saving and restoring around each translate keeps the shifts from adding up
                // across copies.
                canvas.save();
                canvas.translate(animationOffset*width*0.05f + bounds.width()*i*1.4f , 0);
                canvas.drawRect(bounds,paint);
                canvas.restore();
            }

            // Each frame queues the next tick 100 ms later unless one is already queued; the
            // handler bumps the offset and redraws, so the loop keeps going while progress stays
            // above 100.
            if(!animationHandler.hasMessages(0)) {
                animationHandler.sendEmptyMessageDelayed(0,100);
            }
         }
    }

    /**
     * A value above 100 switches the next draw to the animation. A value of 100 or below draws the
     * proportional bar.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
