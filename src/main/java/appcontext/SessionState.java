/*
 * Keeps static session values: enable and disable flip a boolean and also store a fixed code (3 or
 * 7), which setCode can overwrite on its own.
 */
package appcontext;

public abstract class SessionState {
    private static boolean enabled;

    /**
     * Starts at 4 until enable, disable or setCode replaces it.
     */
    private static int code = 4;

    private static String label = "";

    public static void enable() {
        enabled = true;
        setCode(3);
    }

    public static void setCode(int code) {
        SessionState.code = code;
    }

    public static void setLabel(String label) {
        SessionState.label = label;
    }

    public static void disable() {
        enabled = false;
        setCode(7);
    }
}
