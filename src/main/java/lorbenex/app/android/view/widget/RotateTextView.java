/*
 * Draws the text rotated by a whole number of degrees, read once from the degree layout attribute.
 * The canvas is turned around the view's centre before the normal TextView drawing runs.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 旋转显示的文字（角标），角度由布局属性degree给出，绕中心旋转
 */
public class RotateTextView extends TextView {

    private int degree;

    public RotateTextView(Context context) {
        this(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // Defaults to 0, which draws the text unrotated; positive values turn it clockwise on
        // screen.
        degree = a.getInt(R.styleable.RotateTextView_degree, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from leaking into whatever is drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
