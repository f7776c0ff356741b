/*
 * Records finger strokes into a single Path and draws it with a 5-pixel black, round-joined,
 * anti-aliased stroke. A touch-down starts a new subpath. Move and up events append the batched
 * historical points and the current point, grow the dirty rectangle, repaint only that area, and
 * report the signature as done to the listener. clearSignature empties the path and reports it as
 * not done. setListener must be called before any touch or clear, because both use the listener
 * directly.
 */
package app.pos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import result.ResultCallback;

public class SignatureView extends FrameLayout {

    public ResultCallback listener;

    public Paint paint = new Paint();

    public Path path = new Path();

    public float lastX, lastY;

    public final RectF bounds = new RectF();

    public SignatureView(Context context) {

        super(context,null);

        setup();

    }

    public final void setup() {

        // Lets the drawn strokes be read back through the view's drawing cache.
        setDrawingCacheEnabled(true);

        this.paint.setAntiAlias(true);

        this.paint.setColor(Color.BLACK);

        this.paint.setStyle(Paint.Style.STROKE);

        this.paint.setStrokeJoin(Paint.Join.ROUND);

        this.paint.setStrokeWidth(5f);

    }

    /**
     * Grows the rectangle so it includes the point. The else-if is sufficient because, with left
     * not greater than right, one point cannot lie beyond both sides of the same axis.
     */
    public final void expandBounds(float x, float y) {

        if (x < bounds.left) {

            bounds.left = x;

        } else if (x > bounds.right) {

            bounds.right = x;
        }

        if (y < bounds.top) {

            bounds.top = y;

        } else if (y > bounds.bottom) {

            bounds.bottom = y;
        }

    }

    public void setListener(ResultCallback listener) {

        this.listener = listener;

    }

    /**
     * Resets the rectangle to the segment from the last point to the current one, so each event
     * starts a fresh dirty area before expandBounds adds the historical points.
     */
    public final void updateBounds(float x, float y) {

        bounds.left = Math.min(this.lastX, x);

        bounds.right = Math.max(this.lastX, x);

        bounds.top = Math.min(this.lastY, y);

        bounds.bottom = Math.max(this.lastY, y);

    }

    public void clearSignature() {

        this.path.reset();

        this.invalidate();

        listener.setSignatureDone(false);

    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawPath(this.path, this.paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final float x = event.getX();

        final float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                this.path.moveTo(x, y);

                this.lastX = x;

                this.lastY = y;

                // Returning true on the down event is what makes the view receive the following
                // move and up events.
                return true;

            case MotionEvent.ACTION_MOVE:

            // Up shares the move handling so the final point of the stroke is also drawn.
            case MotionEvent.ACTION_UP:

                updateBounds(x, y);

                final int historySize = event.getHistorySize();

                for (int i = 0; i < historySize; i++) {

                    float historicalX = event.getHistoricalX(i);

                    float historicalY = event.getHistoricalY(i);

                    expandBounds(historicalX, historicalY);

                    this.path.lineTo(historicalX, historicalY);

                }

                this.path.lineTo(x, y);

                break;

            default:

                return false;

        }

        // Each side is padded by 2.5 pixels, half the stroke width, so the edges of the line are
        // repainted. For example, a left bound of 100.0 becomes 97 after the int cast.
        this.invalidate(

                (int)(bounds.left - 2.5f),

                (int)(bounds.top - 2.5f),

                (int)(bounds.right + 2.5f),

                (int)(bounds.bottom + 2.5f));

        // The current point becomes the start of the next event's updateBounds segment.
        this.lastX = x;

        this.lastY = y;

        // The listener is told the signature is done on every move and up event, not only the
        // first.
        listener.setSignatureDone(true);

        return true;

    }

}
