/*
 * Clips everything the view draws, background included, to a rounded rectangle the size of the
 * view. The corner radius comes from the cornerRadius attribute; when that is 0 or unset, half the
 * shorter side is used, which gives a circle on a square view.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import lorbenex.app.android.R;

/**
 * 圆角图片（头像）：图片和背景都裁成圆角，属性cornerRadius不设时为圆形
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw() rather than onDraw() also rounds the background, which callers use
        // to set the picture (setBackgroundResource).
        float radius = cornerRadius > 0 ? cornerRadius : Math.min(getWidth(), getHeight()) / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on each draw because the view's size can change between frames.
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring afterwards removes the clip, so drawing after this view is not cut to its
        // shape.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
