/*
 * Builds a map-marker style bitmap from an image: a filled rounded rectangle, the image clipped to
 * it, a stroked border and a text label. Sizes, radii and colors come in as arguments, and the
 * density-dependent ones are turned into pixels from the display metrics.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class ImageBitmap {

    /**
     * Draws the bitmap into a rounded marker with a stroke and text. The canvas is markerImageSize
     * minus 11 wide and plus 13 tall, so 100 gives 89x113, and markerImageSize must exceed 11.
     * strokeWidth and cornerRadius are in dp.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, String text, int convertTxtSize, int textSize, int cornerRadius, int strokeWidth, int markerImageSize, int strokeColor, int backgroundColor, Context context) {
        int width = markerImageSize - 11;
        int height = markerImageSize + 13;
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        // Converts to pixels using the display density. The cast truncates, so 1 at density 1.5
        // gives 1 and 1.5 at density 2 gives 3.
        final int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, context.getResources().getDisplayMetrics());
        final int cornerRadiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(convertTxtSize);
        // The layout width equals convertTxtSize, so the label wraps at a pixel width equal to its
        // text size, and longer labels break onto extra lines.
        StaticLayout textLayout = new StaticLayout(
                text, textPaint, convertTxtSize, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawARGB(0, 0, 0, 0);
        // This fill sets the destination alpha that SRC_IN uses below, so the image shows only
        // inside the rounded rectangle.
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);

        // Scale the bitmap to fit the marker
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        float startText =  -paint.ascent() + 0.5f;
        int yPos = (int) (startText);

        // With SRC_IN, each drawn pixel becomes the source scaled by the fill's alpha, so the
        // image replaces the fill's color wherever the rounded shape exists.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        canvas.drawText( text, 0 , yPos , paint);

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);

        // Moves the origin right by a third of the width plus 2 and down by a quarter of the
        // height before the label layout draws. For 89x113 that is 31 and 28.
        canvas.translate(width/3 + 2 , height/4);
        textLayout.draw(canvas);

        return output;
    }
}
