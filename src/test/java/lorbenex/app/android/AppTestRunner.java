package lorbenex.app.android;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import stubs.server.StubServer;

/**
 * Robolectric with the server replacement: one server per JVM on 127.0.0.1, loaded outside the
 * sandbox so that every test class sees the same one (StubServer.shared()), and the app's server
 * setting pointed at it. Each test starts as a new process would: the server's state afresh and
 * the app's static state as at its start.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        try {
            // Set once when the runner class loads, before any test, so the app reads the server's
            // address. If the server cannot start, the runner class fails to initialise.
            System.setProperty("lorbenex.server", StubServer.shared().baseUrl());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Left to the system class loader, so all sandboxes share one server object and its state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                // one Gson for the app and the server, so tests can read the server's records
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Every test then gets the resets done in FreshProcess.
        return FreshProcess.class;
    }

    /**
     * Runs in the sandbox before each test. The sandbox keeps the app's classes between tests
     * while Robolectric's clock starts again, so what a new process would have afresh is reset:
     * the double-tap guard has seen no tap, the HTTP cache holds no answer, the home's notices
     * and product-tab jump are as at the start.
     */
    public static class FreshProcess extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // The server's data is reset first, then the app's statics. A renamed field ends every
            // test with an IllegalStateException instead of leaving old state behind.
            Jobs.server().reset();
            try {
                setStatic("lorbenex.app.android.utils.ButtonClickUtils", "lastClickTime", -500L);
                setStatic("lorbenex.app.android.bean.HomeJumpBean", "jumpId", "0");
                ((Map<?, ?>) getStatic("com.lidroid.xutils.HttpUtils", "CACHE")).clear();
                ((java.util.List<?>) getStatic("lorbenex.app.android.ui.fragment.HomeFragment", "gonggaoList")).clear();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static Field field(String type, String name) throws Exception {
            Field f = Class.forName(type).getDeclaredField(name);
            // Needed because the fields are private.
            f.setAccessible(true);
            return f;
        }

        private static Object getStatic(String type, String name) throws Exception {
            return field(type, name).get(null);
        }

        private static void setStatic(String type, String name, Object value) throws Exception {
            field(type, name).set(null, value);
        }
    }
}
