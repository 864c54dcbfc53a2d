/*
 * Holds one raw resource id, set in a static initializer rather than inline.
 */
package app.resources;

public final class RawIds {
    public static final int beep;

    static {
        beep = 0x7f0d0000;
    }
}
