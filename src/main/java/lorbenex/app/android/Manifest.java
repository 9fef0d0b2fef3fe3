/*
 * Holds the custom JPush message permission name as a compile-time constant.
 */
package lorbenex.app.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="lorbenex.app.android.permission.JPUSH_MESSAGE";
    }
}
