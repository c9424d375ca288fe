/*
 * Feeds one hand-written RSS string to XMLPullParser and checks every Feed getter against the
 * element or attribute it comes from, plus the nulls a sparse item leaves.
 */
package com.norrarel.plimbilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMLPullParserTest {

    @Test
    public void itemsBecomeFeedsWithEveryFieldAndOtherElementsSkipped() throws Exception {
        // The channel title sits outside any item and must not leak in; <category> holds the text
        // "link" to show that only element names count; the second item has an unlisted <guid> and
        // no enclosure.
        String rss = "<rss><channel><title>Site</title><item><title>A</title><link>http://a</link>"
                + "<description>About A</description><pubDate>Mon</pubDate><author>Ann</author>"
                + "<category>link</category><enclosure url=\"http://a.png\"/></item>"
                + "<item><guid>2</guid><title>B</title></item></channel></rss>";
        List<Feed> feeds = new XMLPullParser().parse(new ByteArrayInputStream(rss.getBytes("UTF-8")));
        assertEquals(2, feeds.size());
        Feed a = feeds.get(0);
        assertEquals("A", a.getmTittle());
        assertEquals("http://a", a.getmUrl());
        assertEquals("About A", a.getmContent());
        assertEquals("Mon", a.getmDate());
        assertEquals("Ann", a.getmAuthor());
        assertEquals("http://a.png", a.getmImgUrl());
        assertEquals("B", feeds.get(1).getmTittle());
        assertNull(feeds.get(1).getmImgUrl());
    }
}
