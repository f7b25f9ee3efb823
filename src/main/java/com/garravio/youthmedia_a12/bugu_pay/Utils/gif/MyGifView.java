/*
 * Loads a raw GIF resource and draws it scaled to fit and centred in the view. setMovieResource
 * clears all three fields, decodes the bytes into a Movie and, when that yields no frames, into a
 * single Bitmap instead, then asks for a new layout and a redraw. onMeasure gives wrap_content the
 * size of whichever image exists. onDraw picks the Movie frame from elapsed uptime modulo the
 * duration and invalidates itself at the end, so the animation keeps redrawing for as long as a
 * Movie is set.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 res/raw 下的 GIF，按控件大小等比缩放居中，循环播放
 */
public class MyGifView extends View {

    /**
     * When non-null this is the animated path, and frame stays null.
     */
    private Movie movie;
    /** The first frame, drawn where Movie can't decode the GIF (it gives no frames in some hosts). */
    private Bitmap frame;
    /**
     * Uptime of the first drawn frame; 0 means not started, so resetting it to 0 restarts the
     * animation from time 0.
     */
    private long movieStart;

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware-accelerated canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要播放的 GIF（raw 资源 id），-1 停止播放并清空
     */
    public void setMovieResource(int id) {
        // Clearing first means that id -1 or a failed read leaves the view empty, and onDraw then
        // draws nothing.
        movie = null;
        frame = null;
        movieStart = 0;
        if (id != -1) {
            InputStream is = getResources().openRawResource(id);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // The whole resource is buffered in memory because both decoders below need the
                // same byte array.
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                byte[] data = out.toByteArray();
                movie = Movie.decodeByteArray(data, 0, data.length);
                // A width of 0 or less is treated like a failed decode. The Bitmap decode can also
                // return null, and then nothing is drawn.
                if (movie == null || movie.width() <= 0) {
                    movie = null;
                    frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (IOException e) {
                // After an IOException, movie and frame both stay null.
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The measured size depends on the new image, so a redraw alone would keep the old size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            if (frame == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // resolveSize lets an exact spec win and caps at an AT_MOST size; for example, a
                // 200 px wide image under AT_MOST 150 measures 150.
                setMeasuredDimension(resolveSize(frame.getWidth(), widthMeasureSpec),
                        resolveSize(frame.getHeight(), heightMeasureSpec));
            }
            return;
        }
        // wrap_content takes the GIF's own size.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            if (frame != null) {
                // The smaller ratio keeps the aspect ratio; for example, a 300x200 view with a
                // 100x100 image gives scale 2, a 200x200 drawing, and offsets of 50 left and 0
                // top.
                float scale = Math.min(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
                canvas.save();
                canvas.translate((getWidth() - frame.getWidth() * scale) / 2, (getHeight() - frame.getHeight() * scale) / 2);
                canvas.scale(scale, scale);
                canvas.drawBitmap(frame, 0, 0, null);
                canvas.restore();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // A single-frame GIF reports 0.
        if (duration == 0) {
            // This avoids a modulo by zero below; with a single frame, any time value shows that
            // same frame.
            duration = 1000;
        }
        // The modulo loops playback; for example, with a duration of 1200 and 2500 ms elapsed this
        // calls setTime(100).
        movie.setTime((int) ((now - movieStart) % duration));

        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        float left = (getWidth() - movie.width() * scale) / 2;
        float top = (getHeight() - movie.height() * scale) / 2;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // This schedules the next onDraw, giving continuous playback. The bitmap path returns
        // before this point, so it draws only once.
        invalidate();
    }
}
