/*
 * Custom view that draws a thermometer picture from an SVG resource, with a mercury column whose
 * height follows a temperature clamped to -29..55. onSizeChanged fits the picture into the view
 * while keeping its aspect ratio, computes the scale and renders both pictures to bitmaps. onDraw
 * then stretches the one-pixel-high mercury bitmap into a rect built from the current degrees.
 * setDegrees and setDegreesAnimated change the value and trigger redraws; in edit mode only a red
 * outline of the bounds is drawn.
 */
package telvalor.thermometerexterieurchokeir;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.melvozo.render.SVGBuilder;

public class ThermometerImage extends View
{
    private RectF bounds = new RectF();
    private RectF mercuryBounds = new RectF();

    public ThermometerImage(Context context)
    {
        super(context);

        init();
    }

    public ThermometerImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public ThermometerImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {
        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffff0000);
        paint.setStrokeWidth(4);

        if (!isInEditMode())
        {
            thermometerPicture = loadPicture(R.raw.thermometer);
            mercuryPicture = loadPicture(R.raw.mercury);
        }
    }

    private Picture loadPicture(int id)
    {
        return new SVGBuilder().readFromResource(getResources(), id).build().getPicture();
    }

    private Paint paint;

    private static RectF tempRect = new RectF();

    public static Bitmap renderToBitmap(Picture picture, float w, float h)
    {
        // The bitmap size is rounded up to whole pixels while the picture is drawn into the exact
        // w by h rect, so a fractional size leaves a transparent edge narrower than one pixel.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(w), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        tempRect.set(0, 0, w, h);
        canvas.drawPicture(picture, tempRect);

        return bitmap;
    }

    private Picture thermometerPicture;
    private Picture mercuryPicture;
    private Bitmap thermometerBitmap;
    private Bitmap mercuryBitmap;
    private float scale;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0)
        {
            float pictureWidth;
            float pictureHeight;

            if (isInEditMode())
            {
                pictureWidth = 98;
                pictureHeight = 322;
            }
            else
            {
                pictureWidth = thermometerPicture.getWidth();
                pictureHeight = thermometerPicture.getHeight();
            }

            float contentWidth;
            float contentHeight;

            // With the edit-mode size 98x322 in a 200x322 view, 0.62 > 0.30, so the height stays
            // 322 and the width becomes 98. Scale is then 1, and centring gives left 51 and top 0.
            if (w / (float) h > pictureWidth / pictureHeight)
            {
                // view is wider than the picture: fit to height
                contentHeight = h;
                contentWidth = pictureWidth / pictureHeight * contentHeight;
            }
            else
            {
                // view is taller than the picture: fit to width
                contentWidth = w;
                contentHeight = pictureHeight / pictureWidth * contentWidth;
            }

            // Both branches keep the aspect ratio, so this height ratio equals the width ratio. It
            // converts picture units to view pixels for the mercury coordinates in onDraw.
            scale = contentHeight / pictureHeight;

            float left = (w - contentWidth) / 2;
            float top = (h - contentHeight) / 2;

            bounds.set(left, top, left + contentWidth, top + contentHeight);

            if (!isInEditMode())
            {
                thermometerBitmap = renderToBitmap(thermometerPicture, bounds.width(), bounds.height());
                // The mercury is rendered only one pixel tall and stretched to the column height
                // in onDraw, so only its width depends on scale.
                mercuryBitmap = renderToBitmap(mercuryPicture, mercuryPicture.getWidth() * scale, 1);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (getVisibility() == View.VISIBLE)
        {
            if (isInEditMode())
            {
                canvas.drawRect(bounds, paint);
            }
            else
            {
                // Bitmaps exist only after a size change with positive width and height, so
                // nothing is drawn before the first layout.
                if (thermometerBitmap != null && mercuryBitmap != null)
                {
                    // Column height in picture units is linear in degrees. 0 gives 78.265 and 55
                    // gives about 229.1, while -29 gives about -1.27, which is clamped to 0 so the
                    // column is empty at the lowest value.
                    float mercuryHeight = Math.max(0, 2.7426f * degrees + 78.265f);

                    // The column's bottom sits at 259.64 picture units and its left edge at 41.85,
                    // both scaled and offset by bounds; the top rises by mercuryHeight.
                    mercuryBounds.set(
                            bounds.left + 41.85f * scale,
                            bounds.top + (259.64f - mercuryHeight) * scale,
                            bounds.left + (41.85f + mercuryPicture.getWidth()) * scale,
                            bounds.top + 259.64f * scale);

                    canvas.drawBitmap(thermometerBitmap, bounds.left, bounds.top, null);
                    canvas.drawBitmap(mercuryBitmap, null, mercuryBounds, null);
                }
            }
        }
    }

    private float degrees = -29;

    public void setDegrees(float degrees)
    {
        // Clamps to -29..55 before redrawing, so out-of-range input pins the column at its lowest
        // or highest.
        this.degrees = Math.max(Math.min(degrees, 55), -29);

        invalidate();
    }

    public void setDegreesAnimated(float degrees)
    {
        final float startDegrees = this.degrees;
        final float targetDegrees = degrees;

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Interpolates linearly in interpolatedTime from the value at the start. The
                // target isn't clamped, but every step passes through setDegrees. Going from -29
                // to 20, an interpolatedTime of 0.5 gives -4.5.
                float newDegrees = startDegrees + (targetDegrees - startDegrees) * interpolatedTime;

                setDegrees(newDegrees);
            }
        };
        animation.setDuration(1000);

        startAnimation(animation);
    }

    public void reset()
    {
        // Jumps to -29 with no animation, which leaves the column empty.
        setDegrees(-29);
    }
}
