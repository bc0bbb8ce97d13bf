package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

// Field names are matched by Gson against the stored JSON keys.
public class white {
	/**
	 * Gson fills these from the "cords" JSON. Keys absent from the JSON leave strings null and
	 * longs zero.
	 */
	public long campaign;
	public String elilarasan;
	public String ghetto;
	public String horror;
	public long indeed;
	public long pissed;
	public long sagar;
	public long skiing;
	public String sooner11;
	public String sooner12;
	public String sooner21;
	public String sooner22;
	public String sooner31;
	public String sooner32;
	public String sooner41;
	public String sooner42;
	public String wigan;
}
