/*
 * Pairs a white setting with a long duration; public fields only, no logic.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

public class payday {

    public white setting;
    public long duration;

}
