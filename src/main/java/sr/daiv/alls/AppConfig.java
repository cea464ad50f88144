package sr.daiv.alls;

/**
 * App-wide settings.
 */
public class AppConfig {
    /** Index into R.array.a_s_t of the detail screen's toolbar title. */
    public static int titleIndex = 0;
}
