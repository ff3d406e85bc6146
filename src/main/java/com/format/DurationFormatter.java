package com.format;

public class DurationFormatter {

    /**
     * Formats an elapsed recording time in milliseconds the way the record panel shows it: seconds
     * with a trailing '"', and minutes with a "'" in front from one minute on. For example 5000
     * gives 5" and 65000 gives 1'5".
     */
    public static String format(long ms) {
        long totalSeconds = ms / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes > 0) {
            return minutes + "'" + seconds + "\"";
        }
        return seconds + "\"";
    }
}
