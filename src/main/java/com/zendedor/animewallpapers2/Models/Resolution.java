/*
 * Holds a width and height parsed from a "WIDTHxHEIGHT" string.
 */
package com.zendedor.animewallpapers2.Models;

public class Resolution {
    private int width, height;
    public static final String DEFAULT_RESOLUTION = "1080x1920";

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Resolution extract(String resolution) {
        // For "1080x1920" the text before the first x gives 1080 and the rest gives 1920; a string
        // with no x makes indexOf return -1 and substring throw.
        int width = Integer.parseInt(resolution.substring(0, resolution.indexOf("x")));
        int height = Integer.parseInt(resolution.substring(resolution.indexOf("x") + 1));
        return new Resolution(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
