/*
 * Stand-in for the old AdMob SDK (an ad service that is not in this source): an ad.
 */
package com.google.ads;

public interface Ad {
}
