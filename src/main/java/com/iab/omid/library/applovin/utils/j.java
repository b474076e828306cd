/*
 * An empty abstract class that declares no members and no behaviour.
 */
package com.iab.omid.library.applovin.utils;

public abstract class j
{
}
