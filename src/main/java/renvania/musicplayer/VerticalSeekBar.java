/*
 * A SeekBar laid out and operated vertically. It measures with the width and height specs swapped,
 * rotates the canvas by -90 degrees before the base class draws, and turns touch Y positions into
 * progress, with the top meaning the maximum. It keeps its own listener instead of passing it to
 * the base class, so listener callbacks come only from its own onTouchEvent and setProgress.
 */
package renvania.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
    protected int width;
    protected int height;
    protected int oldWidth;
    protected int oldHeight;
    protected SeekBar.OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    protected void onDraw(Canvas c){
        // Rotating by -90 degrees and shifting by the height brings the horizontally drawn bar
        // back inside the view's bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override protected synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // The base class measures a horizontal bar of swapped size, and the result is swapped
        // back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(),getMeasuredWidth());
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The base class receives the swapped size so its track length follows the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) { return false;}
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try{this.getParent().requestDisallowInterceptTouchEvent(true);}catch(Exception e){}
                if (changeListener!=null) changeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_UP:
                try{this.getParent().requestDisallowInterceptTouchEvent(false);}catch(Exception e){}
                if (changeListener!=null) changeListener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Progress grows upward: with max 100 and height 400, a touch at y = 100 gives 100
                // - 25 = 75; positions outside the view give out-of-range values and are ignored.
                int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                if (i<0){
                    break;
                }
                if (i>getMax()){
                    break;
                }
                super.setProgress(i);
                // Calling onSizeChanged again makes the base class reposition the thumb for the
                // new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (changeListener!=null) changeListener.onProgressChanged(this, i, true);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    public synchronized void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Changes made in code reach the listener with fromUser false.
     */
    public void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(width, height, oldWidth, oldHeight);
        if (changeListener!=null) changeListener.onProgressChanged(this, progress, false);
    }

}
