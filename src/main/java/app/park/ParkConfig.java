/*
 * Mutable environment switch, production by default, that ApiUrls reads when it loads.
 */
package app.park;

public class ParkConfig {
    public static Env env = Env.PRD;

    public enum Env {
        PRD, TEST
    }
}
