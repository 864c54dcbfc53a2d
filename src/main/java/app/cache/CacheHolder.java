/*
 * Exposes one shared text cache and one shared drawable cache as static fields.
 */
package app.cache;

public class CacheHolder {
	public static TextCache textCache = new TextCache();
	public static DrawableCache drawableCache = new DrawableCache();
}
