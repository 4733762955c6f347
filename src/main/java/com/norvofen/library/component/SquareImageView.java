/*
 * Measures an ImageView from its parent's measure specs. In portrait, height is 90% of the
 * resolved width. In landscape, the view becomes a square based on the resolved height. A
 * dimension with no size constraint resolves to a fixed 200 pixels.
 */
package com.norvofen.library.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For AT_MOST and EXACTLY specs the given size is used as is, so only UNSPECIFIED falls back
     * to the preferred size.
     */
    private int resolveDimension(int defaultSize, int specMode){
        if(MeasureSpec.AT_MOST == specMode || MeasureSpec.EXACTLY == specMode){
            return defaultSize;
        }else{
            return getPreferredSize();
        }
    }

    private int getPreferredSize()
    {
        return 200;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = resolveDimension(specWidthSize, specWidthMode);
        int height = resolveDimension(specHeightSize, specHeightMode);
        // in landscape the view is a square fitted to the available height
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            setMeasuredDimension(height,height);
        }else{
            // The cast truncates the height, so a width of 300 gives 270 and a width of 199 gives
            // 179.
            setMeasuredDimension(width, (int)(width*.90f));
        }
    }

}
