/*
 * An immutable value built by VastLinear from one Companion element; missing or non-numeric sizes
 * arrive as 0, and missing texts as empty strings.
 */
package com.td.core.vast;

/**
 * VAST 伴随广告：静态图片及其点击地址
 */
public final class VastCompanion {
    private final int width;
    private final int height;
    private final String imageUrl;
    private final String clickUrl;

    VastCompanion(int width, int height, String imageUrl, String clickUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
