/*
 * Draws a loading indicator of three white dots: one fixed at the centre and two that slide in
 * from the edges and back out. onSizeChanged stores the size that onDraw uses. A repeating
 * ValueAnimator, started on attach and ended on detach, drives progress and invalidates the view
 * on each frame.
 */
package telvalor.thermometerexterieurchokeir;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class MyIndicator extends View
{
    private Paint paint = new Paint();
    private ValueAnimator animator;

    /**
     * Animated value that runs from 0 up to 0.9 and back; at 0 the outer dots sit at the edges.
     */
    private float progress;
    private float width;
    private float height;

    public MyIndicator(Context context)
    {
        super(context);
        initPaint();
    }

    public MyIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public MyIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint()
    {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float radius = height / 2;
        float cx = width / 2;
        float cy = height / 2;
        canvas.drawCircle(cx, cy, radius, paint);

        // With w=100 and h=20, radius is 10 and the centre is 50. The left dot moves from x 10 at
        // progress 0 to 28 at 0.9, and the right dot mirrors it from 90 to 72, so the outer dots
        // never reach the centre dot.
        float x1 = (cx - radius * 2 - radius) * progress + radius;
        canvas.drawCircle(x1, cy, radius, paint);

        float x2 = width - radius - (width - radius - cx - radius * 2) * progress;
        canvas.drawCircle(x2, cy, radius, paint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        stopAnimation();

        super.onDetachedFromWindow();
    }

    private void startAnimation()
    {
        // Each 1100 ms cycle moves the dots in and back out. The animator is rebuilt on every
        // attach and set to null on detach, so no frames are posted while the view is off the
        // window.
        animator = ValueAnimator.ofFloat(0, 0.9F, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                progress = (float) animation.getAnimatedValue();

                postInvalidate();
            }
        });
        animator.setDuration(1100);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void stopAnimation()
    {
        if (animator != null)
        {
            animator.end();
            animator = null;
        }
    }
}
