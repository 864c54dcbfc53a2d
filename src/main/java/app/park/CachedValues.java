package app.park;

public class CachedValues {
    /**
     * These start as empty strings rather than null, and any code can overwrite them.
     */
    public static String cachedPlate = "";
    public static String cachedUserId = "";
    public static String cachedOrderId = "";
    public static String cachedToken = "";
}
