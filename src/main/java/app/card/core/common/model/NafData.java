package app.card.core.common.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a flyer: the size its pages are shown at and the URLs of its pages, in order.
 * The shop server gives it as {@code <naf width=".." height=".."><page src="path"/>...</naf>}.
 */
public class NafData {

    public int width;
    public int height;
    public final List<String> pages = new ArrayList<>();

    /** Reads the contents document; the page paths are taken relative to baseUrl. */
    public static NafData parse(String xml, String baseUrl) throws Exception {
        NafData naf = new NafData();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Walks every start tag. Other events, unknown tags and nesting are ignored, and page
        // order is document order.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("naf")) {
                // A later naf tag overrides the size. A missing or non-numeric attribute throws
                // NumberFormatException.
                naf.width = Integer.parseInt(parser.getAttributeValue(null, "width"));
                naf.height = Integer.parseInt(parser.getAttributeValue(null, "height"));
            } else if (parser.getName().equals("page")) {
                // Plain concatenation: baseUrl "a/b/" and src "1" give "a/b/1", so baseUrl must
                // end with its separator.
                naf.pages.add(baseUrl + parser.getAttributeValue(null, "src"));
            }
        }
        return naf;
    }
}
