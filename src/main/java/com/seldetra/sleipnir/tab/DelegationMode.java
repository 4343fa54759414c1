/*
 * Enum of three delegation states: Delegated, NotDelegated and KnownScheme.
 */
package com.seldetra.sleipnir.tab;

public enum DelegationMode
{
    Delegated, NotDelegated, KnownScheme
}
