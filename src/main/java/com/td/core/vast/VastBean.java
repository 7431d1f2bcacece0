/*
 * Parses VAST XML with the platform DOM parser and keeps data from the first Ad element. Lookups
 * use getElementsByTagName, which searches all descendants, so the first match in document order
 * wins at any depth. VastLinear reuses the static helpers.
 */
package com.td.core.vast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 一个 VAST 广告（取第一个 Ad）：标题、广告标签地址、展示上报地址与线性视频
 */
public final class VastBean {
    private final String adTitle;
    private final String adTagUrl;
    private final List<String> impressions;
    private final VastLinear linear;

    private VastBean(Element ad) {
        adTitle = text(ad, "AdTitle");
        adTagUrl = text(ad, "VASTAdTagURI");
        impressions = texts(ad, "Impression");
        Element linearElement = first(ad, "Linear");
        // CompanionAds is searched across the whole Ad, not only inside Linear.
        VastLinear parsed = linearElement == null ? null : new VastLinear(linearElement, first(ad, "CompanionAds"));
        // A linear without a media URL is dropped, and BaseBean then treats the ad as invalid.
        linear = parsed == null || parsed.getMediaUrl().isEmpty() ? null : parsed;
    }

    /**
     * @return 解析结果，不是 VAST 或没有 Ad 时为 null
     */
    public static VastBean parse(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            // Any other root element yields null, even if it contains Ad elements.
            Element ad = "VAST".equals(root.getTagName()) ? first(root, "Ad") : null;
            return ad == null ? null : new VastBean(ad);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 有媒体地址的线性视频，没有时为 null
     */
    public VastLinear getLinear() {
        return linear;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        // Returns null when no descendant has the tag.
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    static String text(Element parent, String tag) {
        Element element = parent == null ? null : first(parent, tag);
        // A missing parent or element gives an empty string, not null.
        return element == null ? "" : element.getTextContent().trim();
    }

    static List<String> texts(Element parent, String tag) {
        List<String> result = new ArrayList<>();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            String text = list.item(i).getTextContent().trim();
            // Blank entries are skipped, so the list holds only non-empty texts.
            if (!text.isEmpty()) {
                result.add(text);
            }
        }
        return result;
    }

    static int intAttr(Node node, String name) {
        try {
            // A missing attribute reads as an empty string, which fails to parse and gives 0; "
            // 640 " becomes 640.
            return Integer.parseInt(((Element) node).getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
