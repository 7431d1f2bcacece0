/*
 * VastBean builds this from one Linear element plus the Ad's CompanionAds. The constructor picks
 * one media file, then reads duration, click-through, click trackings, tracking events grouped by
 * event name in document order, and one companion per Companion element. The getters return the
 * lists as they are; tracking events come back as a read-only view.
 */
package com.td.core.vast;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * VAST 线性视频：媒体文件（优先 mp4）及其尺寸、时长（秒）、点击地址、跟踪事件和伴随广告
 */
public final class VastLinear {
    private final String mediaUrl;
    private final int width;
    private final int height;
    private final long duration;
    private final String clickUrl;
    private final List<String> clickTrackings;
    private final Map<String, List<String>> trackingEvents = new LinkedHashMap<>();
    private final List<VastCompanion> companions = new ArrayList<>();

    VastLinear(Element linear, Element companionAds) {
        Element media = null;
        NodeList files = linear.getElementsByTagName("MediaFile");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            if (file.getTextContent().trim().isEmpty()) continue;
            // The first non-blank file wins unless a later mp4 appears while the current pick is
            // not mp4; e.g. webm, mp4, mp4 picks the first mp4.
            if (media == null || (file.getAttribute("type").contains("mp4") && !media.getAttribute("type").contains("mp4"))) {
                media = file;
            }
        }
        // No usable file leaves an empty URL, and VastBean then treats that as no linear.
        mediaUrl = media == null ? "" : media.getTextContent().trim();
        // Sizes come from the chosen file's attributes and are 0 when missing or not integers.
        width = media == null ? 0 : VastBean.intAttr(media, "width");
        height = media == null ? 0 : VastBean.intAttr(media, "height");
        duration = parseDuration(VastBean.text(linear, "Duration"));
        clickUrl = VastBean.text(linear, "ClickThrough");
        clickTrackings = VastBean.texts(linear, "ClickTracking");
        NodeList tracking = linear.getElementsByTagName("Tracking");
        for (int i = 0; i < tracking.getLength(); i++) {
            Element event = (Element) tracking.item(i);
            // Events without an event attribute are grouped under the empty string.
            List<String> urls = trackingEvents.get(event.getAttribute("event"));
            if (urls == null) {
                urls = new ArrayList<>();
                trackingEvents.put(event.getAttribute("event"), urls);
            }
            // Blank tracking URLs are kept here, unlike in texts, which drops them.
            urls.add(event.getTextContent().trim());
        }
        if (companionAds != null) {
            NodeList list = companionAds.getElementsByTagName("Companion");
            for (int i = 0; i < list.getLength(); i++) {
                Element companion = (Element) list.item(i);
                companions.add(new VastCompanion(VastBean.intAttr(companion, "width"), VastBean.intAttr(companion, "height"),
                        VastBean.text(companion, "StaticResource"), VastBean.text(companion, "CompanionClickThrough")));
            }
        }
    }

    /**
     * "HH:MM:SS" 或 "HH:MM:SS.mmm" 转为秒，格式不对时为 0
     */
    static long parseDuration(String text) {
        String[] parts = text.split(":");
        // Anything other than three colon-separated parts, such as "90", yields 0.
        if (parts.length != 3) return 0;
        try {
            // Fractional seconds are truncated: "00:01:30.750" gives 60 + 30 = 90.
            return Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1].trim()) * 60
                    + (long) Double.parseDouble(parts[2].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    /**
     * 事件名（start、firstQuartile、complete 等）到上报地址
     */
    public Map<String, List<String>> getTrackingEvents() {
        // A read-only view of the map; the lists inside it can still be changed.
        return Collections.unmodifiableMap(trackingEvents);
    }

    public List<VastCompanion> getCompanions() {
        return companions;
    }
}
