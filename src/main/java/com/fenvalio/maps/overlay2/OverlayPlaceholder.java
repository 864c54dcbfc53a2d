/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenvalio.maps.overlay2;

class OverlayPlaceholder {}
