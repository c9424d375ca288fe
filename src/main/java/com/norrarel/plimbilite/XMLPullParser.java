/*
 * Walks the parser's events once: each <item> start opens a map, known child elements add their
 * text (an enclosure adds its url attribute), and the matching end tag turns the map into a Feed.
 * Outside an item the map is null, so channel-level elements are ignored.
 */
package com.norrarel.plimbilite;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Reads an RSS 2.0 feed: each <item> becomes a Feed; elements that Feed has no field for are skipped.
public class XMLPullParser {

    private static final List<String> FIELDS = Arrays.asList("title", "link", "description", "pubDate", "author");

    public List<Feed> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<Feed> feeds = new ArrayList<>();
        Map<String, String> item = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Null on text events, but it is only compared for start and end tags, where it is
            // set.
            String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (name.equals("item")) {
                    item = new HashMap<>();
                } else if (item != null && name.equals("enclosure")) {
                    item.put(name, parser.getAttributeValue(null, "url"));
                } else if (item != null && FIELDS.contains(name)) {
                    // nextText leaves the parser on the element's end tag; a repeated element
                    // overwrites the earlier value.
                    item.put(name, parser.nextText());
                }
            } else if (parser.getEventType() == XmlPullParser.END_TAG && name.equals("item")) {
                feeds.add(new Feed(item.get("title"), item.get("description"), item.get("pubDate"),
                        item.get("author"), item.get("link"), item.get("enclosure")));
                item = null;
            }
        }
        return feeds;
    }
}
