/** Stand-in for the legacy AdMob SDK's Ad: what an AdListener is told about. */
package com.google.ads;

public interface Ad
{
}
