/*
 * Empty abstract base that the texture-backed markers extend.
 */
package com.fenvalio.maps.drawable;

public abstract class Marker
{
}
