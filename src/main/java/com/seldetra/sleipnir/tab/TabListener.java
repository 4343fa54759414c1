/*
 * Marker interface with no methods.
 */
package com.seldetra.sleipnir.tab;

public interface TabListener
{
}
