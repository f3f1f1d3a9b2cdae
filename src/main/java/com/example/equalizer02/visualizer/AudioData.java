/*
 * Holds one byte array in a public field, kept as passed, not copied.
 */
package com.example.equalizer02.visualizer;

public class AudioData {
    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
