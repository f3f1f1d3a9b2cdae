package com.example.equalizer02.visualizer;

/**
 * Data class holding a byte array
 */
public class FFTData {
    /**
     * Stores the given array by reference, so later writes show through.
     */
    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
