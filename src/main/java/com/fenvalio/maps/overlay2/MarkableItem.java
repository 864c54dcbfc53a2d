/*
 * Base for overlay items carrying a mark flag that reset clears.
 */
package com.fenvalio.maps.overlay2;

abstract class MarkableItem
{
    boolean marked;

    void reset()
    {
        marked = false;
    }
}
