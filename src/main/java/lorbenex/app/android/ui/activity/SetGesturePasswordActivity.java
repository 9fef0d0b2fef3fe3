/*
 * Records a gesture drawn twice on a 3x3 grid and stores its MD5 digest once both drawings agree.
 * GestureLockView turns touches into an ordered string of point digits and hands each finished
 * stroke to the activity's listener. The listener enforces the minimum length and the two-step
 * confirmation held in firstPassword. matches compares a later drawing with the stored digest.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;

/**
 * 设置手势密码: the pattern is drawn twice; when both match it is kept (MD5) under
 * "gesturePassword" and the gesture lock is switched on (ifset "0", is_login "0",
 * ifloginUserPassword "0"), which MainActivity reads to show VerificationPasswordActivity.
 * Extras: login "1" after a login (the step may be skipped); result 20 tells
 * AccountProtectActivity that a gesture was set.
 */
public class SetGesturePasswordActivity extends BaseActivity {
    /** 手势密码在本地保存的键 */
    public static final String KEY_GESTURE = "gesturePassword";
    private Context context;
    private CustomToast customToast;
    private TextView tvTop, tv_tip, tv_skip;
    private ImageView ivReturn;
    private GestureLockView gestureView;
    /**
     * Null while waiting for the first drawing; holds that drawing while waiting for the
     * confirming one.
     */
    private String firstPassword;
    private String ifstart;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_set_gesture_password);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Kept only to pass back unchanged in the broadcast sent by save.
        ifstart = getIntent().getStringExtra("ifstart");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        gestureView = (GestureLockView) findViewById(R.id.gestureView);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("设置手势密码");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ivReturn.setOnClickListener(close);
        // 登录后进入时可以跳过, 此时仍是不带手势的登录状态(is_login "1")
        tv_skip.setVisibility("1".equals(getIntent().getStringExtra("login")) ? View.VISIBLE : View.GONE);
        tv_skip.setOnClickListener(close);
        gestureView.setOnCompleteListener(new GestureLockView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // Each point adds one digit, so the length counts points. Fewer than four are
                // rejected without touching firstPassword.
                if (password.length() < 4) {
                    gestureView.showError();
                    tv_tip.setText("至少连接4个点，请重新绘制");
                } else if (firstPassword == null) {
                    firstPassword = password;
                    // The view is cleared right away so the confirming stroke starts on an empty
                    // grid.
                    gestureView.clear();
                    tv_tip.setText("请再次绘制手势密码");
                } else if (firstPassword.equals(password)) {
                    save(password);
                } else {
                    // A mismatch discards the first drawing too, so the user starts over from step
                    // one.
                    firstPassword = null;
                    gestureView.showError();
                    tv_tip.setText("与上次绘制不一致，请重新绘制");
                }
            }
        });
    }

    private void save(String password) {
        // Only the digest is stored, so matches must hash a new attempt the same way before
        // comparing.
        SharedPreferenceUtil.putInfoString(context, KEY_GESTURE, MD5Util.toMD5(password));
        SharedPreferenceUtil.putInfoString(context, "ifset", "0");
        SharedPreferenceUtil.putInfoString(context, "is_login", "0");
        SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
        Intent intent = new Intent();
        intent.setAction("loginsucceed");
        intent.putExtra("is_login", "0");
        intent.putExtra("ifset", "0");
        intent.putExtra("ifstart", ifstart);
        intent.putExtra("ifyanzhneglogin", "1");
        sendBroadcast(intent);
        customToast.show("手势密码设置成功", 10);
        // The result code is set before finish so the calling screen receives 20.
        setResult(20);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetGesturePasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetGesturePasswordActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 九宫格手势: 3x3 points numbered 0..8 row by row; a finished stroke is reported as the
     * digits of the points in the order they were joined, e.g. "0124".
     */
    public static class GestureLockView extends View {
        public interface OnCompleteListener {
            void onComplete(String password);
        }

        /**
         * Indexes of the joined points in the order they were reached, with no repeats.
         */
        private final List<Integer> path = new ArrayList<Integer>();
        /**
         * Centres of the nine points, filled in onSizeChanged and read by hit and onDraw.
         */
        private final float[] cx = new float[9];
        private final float[] cy = new float[9];
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float radius, moveX, moveY;
        private boolean drawing, error;
        private OnCompleteListener listener;
        /**
         * Posted by showError and removed on the next touch-down, so a pending error flash cannot
         * wipe a stroke that has already started.
         */
        private final Runnable clearTask = new Runnable() {
            @Override
            public void run() {
                clear();
            }
        };

        public GestureLockView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStrokeWidth(6);
        }

        public void setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
        }

        public void clear() {
            path.clear();
            error = false;
            invalidate();
        }

        /** 画错时以红色显示片刻后清除 */
        public void showError() {
            error = true;
            invalidate();
            postDelayed(clearTask, 800);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Cells are square and the grid is centred in the view. E.g. a 1080x900 view gives
            // cells of 300, a left margin of 90 and a point radius of 60.
            float cell = Math.min(w, h) / 3f;
            float left = (w - cell * 3) / 2, top = (h - cell * 3) / 2;
            radius = cell / 5;
            for (int i = 0; i < 9; i++) {
                // Point i sits in column i % 3 and row i / 3, so point 5 is in row 1, column 2.
                cx[i] = left + cell * (i % 3) + cell / 2;
                cy[i] = top + cell * (i / 3) + cell / 2;
            }
        }

        private int hit(float x, float y) {
            for (int i = 0; i < 9; i++) {
                float dx = x - cx[i], dy = y - cy[i];
                // A touch counts within 1.5 times the drawn radius, since 2.25 is 1.5 squared;
                // e.g. 90 pixels when the radius is 60.
                if (dx * dx + dy * dy <= radius * radius * 2.25f) {
                    return i;
                }
            }
            return -1;
        }

        private void add(int i) {
            // Touches between points (-1) and points already in the path are ignored, so each
            // point appears once.
            if (i < 0 || path.contains(i)) {
                return;
            }
            // 跨过中间点时(如 0 到 2)把中间点也连上
            if (!path.isEmpty()) {
                int last = path.get(path.size() - 1);
                // Two points have a point midway between them only when both their columns and
                // their rows share parity: 0 and 8 give 4, 2 and 6 give 4, and 0 and 1 give none.
                if ((last % 3 + i % 3) % 2 == 0 && (last / 3 + i / 3) % 2 == 0) {
                    int mid = (last + i) / 2;
                    if (!path.contains(mid)) {
                        path.add(mid);
                    }
                }
            }
            path.add(i);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            moveX = event.getX();
            moveY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke first cancels any pending delayed clear and resets the red
                    // state.
                    removeCallbacks(clearTask);
                    clear();
                    drawing = true;
                    add(hit(moveX, moveY));
                    break;
                case MotionEvent.ACTION_MOVE:
                    add(hit(moveX, moveY));
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    // A stroke that touched no point reports nothing.
                    if (!path.isEmpty() && listener != null) {
                        StringBuilder sb = new StringBuilder();
                        for (int i : path) {
                            sb.append(i);
                        }
                        listener.onComplete(sb.toString());
                    }
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int normal = getResources().getColor(R.color.bg_color_cccccc);
            int on = getResources().getColor(error ? R.color.font_color_f80606 : R.color.title_color);
            paint.setColor(on);
            // Segments join consecutive path points; while the finger is down a further line runs
            // from the last point to the finger.
            for (int k = 1; k < path.size(); k++) {
                int a = path.get(k - 1), b = path.get(k);
                canvas.drawLine(cx[a], cy[a], cx[b], cy[b], paint);
            }
            if (drawing && !path.isEmpty()) {
                int last = path.get(path.size() - 1);
                canvas.drawLine(cx[last], cy[last], moveX, moveY, paint);
            }
            for (int i = 0; i < 9; i++) {
                // Every point gets an outline. Joined points take the active colour (red after an
                // error) and a filled centre a third of the radius.
                boolean picked = path.contains(i);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(picked ? on : normal);
                canvas.drawCircle(cx[i], cy[i], radius, paint);
                if (picked) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /** 已保存的手势与本次绘制是否一致 */
    static boolean matches(Context context, String password) {
        // An empty saved value means no gesture exists, so every drawing fails to match.
        String saved = SharedPreferenceUtil.getInfoString(context, KEY_GESTURE);
        return !TextUtils.isEmpty(saved) && saved.equals(MD5Util.toMD5(password));
    }
}
