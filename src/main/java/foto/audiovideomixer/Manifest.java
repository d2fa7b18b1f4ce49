/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package foto.audiovideomixer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "foto.screenrecorder.permission.C2D_MESSAGE";
    }
}
