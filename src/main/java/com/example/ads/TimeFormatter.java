package com.example.ads;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Formats a play position in milliseconds as mm:ss, or hh:mm:ss from one hour on. For example
     * 65000 gives "01:05" and 3725000 gives "01:02:05".
     */
    public static String format(int ms) {
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTime(int ms) {
        return format(ms);
    }
}
