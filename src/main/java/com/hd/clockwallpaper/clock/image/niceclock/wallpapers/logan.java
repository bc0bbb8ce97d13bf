package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

public class logan {

    long level;
    long code;
    long count;
    long start;
    long interval;
    long window;
    String kind;
    String target;

    /**
     * Parses a comma-separated line with at least eight fields: level, code, count, start,
     * interval, window, kind, target. Spaces are stripped, and kind is lowercased. Short or
     * non-numeric input gives zeros and empty strings.
     */
    public logan (String sooner) {
        String[] sooners = sooner.split(",");
        if (sooners.length > 7) {
            // Every numeric field must hold a whole number, or the line gives zeros.
            if (isNumeric(sooners[0].replace(" ", "")) && isNumeric(sooners[1].replace(" ", "")) && isNumeric(sooners[2].replace(" ", "")) && isNumeric(sooners[3].replace(" ", "")) && isNumeric(sooners[4].replace(" ", "")) && isNumeric(sooners[5].replace(" ", ""))) {
                level = Long.parseLong(sooners[0].replace(" ", ""));
                code = Long.parseLong(sooners[1].replace(" ", ""));
                count = Long.parseLong(sooners[2].replace(" ", ""));
                start = Long.parseLong(sooners[3].replace(" ", ""));
                interval = Long.parseLong(sooners[4].replace(" ", ""));
                // For example, "3,7,2,100,0,50,Full,x" gives interval 1 and kind "full". The
                // fallback paths leave interval at 0.
                if (interval < 1) {
                    interval = 1;
                }
                window = Long.parseLong(sooners[5].replace(" ", ""));
                kind = sooners[6].replace(" ", "").toLowerCase();
                target = sooners[7].replace(" ", "");
            } else {
                level = 0l;
                code = 0l;
                count = 0l;
                start = 0l;
                interval = 0l;
                window = 0l;
                kind = "";
                target = "";
            }
        } else {
            level = 0l;
            code = 0l;
            count = 0l;
            start = 0l;
            interval = 0l;
            window = 0l;
            kind = "";
            target = "";
        }
    }

    /**
     * Accepts whatever Long.parseLong takes, including a leading sign. An empty string returns
     * false.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

}
