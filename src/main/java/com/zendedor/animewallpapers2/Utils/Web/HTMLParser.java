/*
 * Fetches pages with jsoup and picks elements out of them by tag and by attribute, where the
 * attribute filters walk each tag match's attributes by hand instead of using a selector.
 * getDocument is the only network call and turns an I/O failure into null, so callers check the
 * document before passing it to the select methods, which read it directly. The attribute-value
 * filters test containment, not equality, and the single-element variants return null rather than
 * throwing when nothing matches.
 */
package com.zendedor.animewallpapers2.Utils.Web;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HTMLParser {


    /**
     * Sentinel attName for selectSingle that means "an element with no attributes at all", not an
     * attribute literally named this.
     */
    public static final String NONE = "none";


    /**
     * Performs a blocking network fetch, which is why the callers in this package run it on worker
     * threads; returns null when jsoup raises an IOException.
     */
    public Document getDocument(String url) {
        try {
            return Jsoup.connect(url).get();
        } catch (IOException e) {
            return null;
        }
    }


    public Elements select(Document doc, String tag) {
        return doc.select(tag);
    }

    // With NONE as attName, returns the first element that has no attributes
    public Element selectSingle(Document doc, String tag, String attName) {
        Elements elements = doc.select(tag);
        for (Element element : elements) {
            if (attName.equals(NONE)) {
                if (element.attributes() == null || element.attributes().isEmpty()) {
                    return element;
                }
            } else {
                for (Attribute attribute : element.attributes()) {
                    if (attribute.getKey().equals(attName)) {
                        return element;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Collects each tag match that carries an attribute with key attName, whatever its value.
     */
    public Elements select(Document doc, String tag, String attName) {
        Elements elements = doc.select(tag);
        Elements results = new Elements();
        for (Element element : elements) {
            for (Attribute attribute : element.attributes()) {
                if (attribute.getKey().equals(attName)) {
                    results.add(element);
                }
            }
        }
        return results;
    }

    /**
     * The value test is a substring check: attValue "fa-download" matches class="fa fa-download"
     * and also any longer class text that contains it.
     */
    public Elements select(Document doc, String tag, String attName, String attValue) {
        Elements elements = doc.select(tag);
        Elements results = new Elements();
        for (Element element : elements) {
            for (Attribute attribute : element.attributes()) {
                if (attribute.getKey().equals(attName)) {
                    if (attribute.getValue().contains(attValue)) {
                        results.add(element);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Gathers matches exactly like the four-argument select, then takes one end: with three
     * matches, last=true returns index 2 and last=false returns index 0; no matches gives null.
     */
    public Element selectSingle(Document doc, String tag, String attName, String attValue, boolean last) {
        Elements elements = doc.select(tag);
        Elements results = new Elements();
        for (Element element : elements) {
            for (Attribute attribute : element.attributes()) {
                if (attribute.getKey().equals(attName)) {
                    if (attribute.getValue().contains(attValue)) {
                        results.add(element);
                    }
                }
            }
        }
        if (results.size() > 0) {
            return last ? results.get(results.size() - 1) : results.get(0);
        } else {
            return null;
        }
    }

    public String getAttributeValue(Element element, String attName) {
        return element.attr(attName);
    }


    /**
     * jsoup's select searches all descendants, and e itself if it matches, not only direct
     * children.
     */
    public Elements childs(Element e, String tagName) {
        return e.select(tagName);
    }


    /**
     * jsoup's first() and last() return null when nothing matches, so callers must handle a null
     * result.
     */
    public Element child(Element e, String tagName, boolean last) {
        return last ? e.select(tagName).last() : e.select(tagName).first();
    }

}
