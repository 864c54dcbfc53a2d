/*
 * Process-wide mutable strings held in static fields, each starting empty, not null.
 */
package app.park;

public class CachedValues {
    public static String cachedParkUserId = "";
    public static String cachedUserOpenId = "";
    public static String cachedMobileNumber = "";
    public static String cachedFirstInstall = "";
}
