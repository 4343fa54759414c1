/*
 * Marker interface that declares no methods for implementers to provide.
 */
package com.seldetra.sleipnir.tab;

public interface TabCallback
{
}
