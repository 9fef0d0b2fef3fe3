package lorbenex.app.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import stubs.server.StubServer;

/**
 * Robolectric with the server replacement: one server per JVM on 127.0.0.1, loaded outside the
 * sandbox so that every test class sees the same one (StubServer.shared()), and the app's server
 * setting pointed at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        try {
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
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                // one Gson for the app and the server, so tests can read the server's records
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
