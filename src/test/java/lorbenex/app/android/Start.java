package lorbenex.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import lorbenex.app.android.view.widget.GuideScrollLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): Robolectric plays the phone. It launches the manifest's launcher
 * activity as the launcher would, lets the welcome animation run out, follows each screen the app
 * opens, and prints the screen that is showing (activity and visible texts) with a picture of it
 * under target/screens. A first-run guide is left by its button, as a first-time user does.
 * Not a test: .ci/run leaves it out (surefire excludes it unless asked for with -Dtest=Start).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that answers MAIN/LAUNCHER. get(0) throws if the
        // manifest has none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = open(launch);
        // At most four screens are followed after the first, so a chain of screens that keeps
        // opening new ones still ends.
        for (int screens = 0; screens < 4; screens++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The guide opens nothing by itself. Its start button is pressed only after moving
            // through all the pages.
            if (next == null && activity instanceof GuideActivity) {
                // swipe through the pages to the last one, then its button
                GuideScrollLayout pages = activity.findViewById(R.id.scrollLayout);
                for (int i = 1; i < pages.getChildCount(); i++) {
                    pages.snapToScreen(i);
                    // One second of looper time lets each page's scroll finish before the next
                    // one.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                activity.findViewById(R.id.bt_guide_start).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // let the animations run out and the server's answers arrive
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + "\n" + texts);
        // The mdpi qualifier makes 1 dp one pixel, so 360 × 640 px matches the configured screen.
        int w = 360, h = 640;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so transparent areas show as white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by activity class, so a screen shown twice overwrites its earlier picture.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
