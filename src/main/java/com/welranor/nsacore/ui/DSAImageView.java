/*
 * Image view that reshapes what it shows. Non-GIF drawables can be rescaled to a set size and
 * given rounded corners, and GIFs get a corner-radius transform. Color and gradient backgrounds
 * are turned into gradient drawables carrying cornerRadius and the view's alpha. setImageDrawable,
 * setBackground, setAlpha and setImageAlpha all route the background through updateBg, so radius
 * and alpha set earlier take effect at those calls. draw paints the normal content first, then
 * overlays an oval or rounded rectangle filled through a bitmap shader, plus an optional stroked
 * border.
 */
package com.welranor.nsacore.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.glidebitmappool.GlideBitmapPool;
import com.makeramen.roundedimageview.RoundedDrawable;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.transforms.CornerRadiusTransform;

/**
 * Simple Image View class - has an overriding functions
 */

public class DSAImageView extends AppCompatImageView {

    /**
     * Set only in init; updateBg treats a null value as "init has not run yet".
     */
    Context context;
    int fillerColor;
    /**
     * Alpha in the 0–255 range, 255 by default, applied to each background that passes through
     * updateBg.
     */
    int alpha;



    boolean isOval;
    /**
     * Last GIF passed to setImageDrawable. A later non-GIF image does not clear it, so setAlpha
     * and setImageAlpha keep sending alpha to it.
     */
    GifDrawable gifDrawable;

    Paint paint;
    Paint borderPaint;
    /**
     * Inset in pixels, on every side, of the shapes drawn in draw; stays 0 unless assigned.
     */
    int mMargin;
    int borderColor;
    int borderWidth;

    public DSAImageView(Context context) {
        super(context);
        init(context);
    }

    public DSAImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DSAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        fillerColor = Color.WHITE;
        alpha = 255;
        // Sizes the shared bitmap pool at 10 × 1024 × 1024 = 10,485,760 bytes; draw takes its
        // bitmaps from this pool.
        GlideBitmapPool.initialize(10 * 1024 * 1024);
        borderWidth = 0;
        paint = new Paint();
        borderPaint = new Paint();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    int cornerRadius;

    /**
     * Both default to 0. Every non-GIF drawable is scaled to this size once both are set; until
     * then, and for null, the drawable is set as it is.
     */
    int scaledWidth, scaledHeight;


    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Only invalidates the view: drawables and backgrounds already set keep their old radius until
     * the next setImageDrawable or updateBg, while draw reads the new value at once.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * Accepts strings that Color.parseColor understands, such as "#RRGGBB"; anything unparseable
     * is logged and replaced by cyan.
     */
    public void setBorderColor(String color){
        try {

            borderColor = Color.parseColor(color);
        }catch(IllegalArgumentException e){
            Log.e(this.getClass().getSimpleName(),e.getMessage());
            borderColor = Color.parseColor("#00FFFF");
        }

        invalidate();
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    /**
     * Takes effect only at the next setImageDrawable; no redraw is triggered here.
     */
    public void setScaledWidth(int scaledWidth) {
        this.scaledWidth = scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public void setScaledHeight(int scaledHeight) {
        this.scaledHeight = scaledHeight;
    }

    public int getFillerColor() {
        return fillerColor;
    }

    /**
     * Read only by setOval, which uses it to back transparent pixels of the oval image.
     */
    public void setFillerColor(int fillerColor) {
        this.fillerColor = fillerColor;
    }





    @Override
    public void setImageDrawable(Drawable drawable) {
        // GIFs keep their animation: they are stored for playback and alpha, rounded with the
        // current cornerRadius, and never rescaled.
        if(drawable instanceof GifDrawable){

            gifDrawable = (GifDrawable) drawable;
            transformGifDrawable(gifDrawable);
        } else if (drawable != null && scaledWidth > 0 && scaledHeight > 0) {
            Bitmap bitmap = RoundedDrawable.drawableToBitmap(drawable);
            bitmap = Bitmap.createScaledBitmap(bitmap, getScaledWidth(), getScaledHeight(), false);
            RoundedDrawable roundedDrawable = RoundedDrawable.fromBitmap(bitmap);
            roundedDrawable.setCornerRadius(cornerRadius);
            roundedDrawable.setScaleType(ImageView.ScaleType.FIT_XY);

            drawable = RoundedDrawable.fromDrawable(roundedDrawable);
        }
        // Re-runs the current background through updateBg so the current alpha and corner radius
        // apply to it along with the new image.
        updateBg(getBackground());
        super.setImageDrawable(drawable);
    }

    private void transformGifDrawable(GifDrawable gifDrawable) {
        CornerRadiusTransform cornerRadiusTransform = new CornerRadiusTransform(cornerRadius);
        gifDrawable.setTransform(cornerRadiusTransform);
    }

    /**
     * Sets how often the stored GIF loops and restarts it. If no GIF has been set, the null
     * dereference is caught and logged.
     */
    public void playGifDrawable(int loopCount) {
        try {
            gifDrawable.setLoopCount(loopCount);
            gifDrawable.reset();
        }
        catch (NullPointerException e) {
            Log.e(this.getClass().getSimpleName(),"Gif Drawable is null in "+this.getClass().getSimpleName());
        }
    }

    @Override
    public void setBackground(Drawable d) {
        // Every background goes through updateBg, and only GradientDrawable or ColorDrawable
        // backgrounds reach the base view; other types and null are not applied.
        updateBg(d);
    }

    private void updateBg(Drawable d){
        // context is null while the base constructor applies an XML background, before init has
        // set alpha; that background keeps its own alpha.
        if(d != null && context != null) {
            d.setAlpha(alpha);
        }
        // API 16 and below use the older setBackgroundDrawable call; both branches otherwise do
        // the same thing.
        if (Build.VERSION.SDK_INT <= 16) {
            if (d instanceof GradientDrawable) {
                ((GradientDrawable) d).setCornerRadius(cornerRadius);
                super.setBackgroundDrawable(d);
            } else if (d instanceof ColorDrawable) {
                // A ColorDrawable cannot have corners, so its color is copied into a
                // GradientDrawable. For example, solid red with cornerRadius 12 becomes a red
                // rectangle rounded by 12 pixels.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(((ColorDrawable) d).getColor());
                gradientDrawable.setCornerRadius(cornerRadius);
                super.setBackgroundDrawable(gradientDrawable);
            }
        }else {
            if (d instanceof GradientDrawable) {
                ((GradientDrawable) d).setCornerRadius(cornerRadius);
                super.setBackground(d);

            }else if (d instanceof ColorDrawable){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(((ColorDrawable) d).getColor());
                gradientDrawable.setCornerRadius(cornerRadius);
                super.setBackground(gradientDrawable);
            }
        }
    }

    public boolean getIsOval(){
        return isOval;
    }

    /**
     * When true, rasterizes the drawable, clips it to an oval and sets that bitmap with a
     * transparent background. The DST_OVER filter draws fillerColor (white by default) behind the
     * image, so transparent pixels inside the oval show it. When false, the drawable takes the
     * normal setImageDrawable path with scaling and rounding.
     */
    public void setOval(boolean isOval,Drawable drawable) {
        this.isOval = isOval;
        if (isOval) {
            Bitmap bitmap = RoundedDrawable.drawableToBitmap(drawable);
            RoundedDrawable roundedDrawable = RoundedDrawable.fromBitmap(bitmap);

            roundedDrawable.setOval(isOval);
            roundedDrawable.setColorFilter(fillerColor, PorterDuff.Mode.DST_OVER);
            bitmap = RoundedDrawable.drawableToBitmap(roundedDrawable);
            setImageBitmap(bitmap);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setImageDrawable(drawable);
        }
        invalidate();
    }

    private void setColor(int color) {

        GradientDrawable shape = (GradientDrawable) this.getDrawable();
        shape.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if(gifDrawable!= null) {
            gifDrawable.setAlpha(alpha);
        }
        else {
            super.setAlpha(alpha);
        }
        updateBg(getBackground());
    }

    @Override
    public void setImageAlpha(int alpha) {
        // Same routing as setAlpha, but through the image-alpha call of the base view.
        this.alpha = alpha;
        if(gifDrawable!= null) {
            gifDrawable.setAlpha(alpha);
        }
        else {
            super.setImageAlpha(alpha);
        }
        updateBg(getBackground());
    }



    @Override
    public void draw(Canvas canvas) {
        // Overlay drawing happens after the normal content, so the shape and border sit on top of
        // it.
        super.draw(canvas);
        final int w = getWidth();
        final int h = getHeight();

        final float x2 =  w - mMargin;
        final float y2 =  h - mMargin;
        // Reuses a w×h ARGB_8888 bitmap from the pool and creates one only when the pool returns
        // null; the shader below samples it.
        Bitmap output = GlideBitmapPool.getBitmap(w, h, Bitmap.Config.ARGB_8888);
        if(output == null){

            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // The stroke is centered on its path, so the border shape is inset by half its width.
        // Example: w=100, h=60, mMargin 0, borderWidth 4 gives the rectangle (2,2,98,58), keeping
        // the 4-pixel stroke inside the view.
        float borderHalfWidth =  borderWidth / 2;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);

        if (isOval) {
            canvas.drawOval(new RectF(mMargin, mMargin, x2,y2), paint);
            if (borderWidth > 0) {
                canvas.drawOval(new RectF(mMargin+borderHalfWidth, mMargin+borderHalfWidth, x2-borderHalfWidth, y2-borderHalfWidth), borderPaint);
            }
        } else {
            canvas.drawRoundRect(new RectF(mMargin, mMargin, x2, y2), cornerRadius, cornerRadius, paint);
            if (borderWidth > 0) {

                // With no corner radius a plain rectangle is drawn; otherwise the radius is
                // reduced by the same half width so the border curve follows the filled shape.
                if (cornerRadius == 0) {
                    canvas.drawRect(new RectF(mMargin + borderHalfWidth, mMargin + borderHalfWidth, x2 - borderHalfWidth, y2 - borderHalfWidth), borderPaint);
                } else {
                    canvas.drawRoundRect(new RectF(mMargin + borderHalfWidth, mMargin + borderHalfWidth, x2 - borderHalfWidth, y2 - borderHalfWidth), cornerRadius - borderHalfWidth, cornerRadius - borderHalfWidth, borderPaint);
                }
            }

        }
    }
}
