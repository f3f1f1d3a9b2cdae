package com.example.equalizer02.utils;

/**
 * Formatting helpers for song times.
 */
public class Utilities {

    /**
     * Turns milliseconds into "mm:ss"; for example 185000 gives "03:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
