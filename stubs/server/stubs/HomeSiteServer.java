/*
 * Stand-in for the shop's own web site that the home page embeds and its in-app web page shows, on 127.0.0.1:18081
 * beside the app's API (settings miterdonutsTop, ownSiteUrl, netOrder, dpointCardUniversalLink): /site/ is the top
 * page, listing the topics it holds inside the site's header, menu and footer (the home page hides those);
 * /site/topics/<id>.html is a topic, linking to the other topics and to a page elsewhere (OUTSIDE); /site/order/ and
 * /site/dpoint/ are the net-order and partner-points pages. Any other page is a 404.
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HomeSiteServer {
    public static final int PORT = 18081;
    /** A page off the own site that topics link to (the app hands it to the browser; nothing fetches it). */
    public static final String OUTSIDE = "https://www.example.com/shops";

    private static HomeSiteServer instance;
    /** Pages by their path under /site/: title and body. */
    private final Map<String, String[]> pages = new LinkedHashMap<>();

    private HomeSiteServer() {
        pages.put("topics/autumn.html", new String[] {"Autumn menu", "Five new items from Monday."});
        pages.put("topics/points.html", new String[] {"Double points week", "Every purchase earns twice the points."});
        pages.put("order/", new String[] {"Net order", "Order online and pick up at your shop."});
        pages.put("dpoint/", new String[] {"Partner points", "Show your partner point card at the counter."});
    }

    public static synchronized HomeSiteServer start() {
        if (instance == null) {
            instance = new HomeSiteServer();
            StubServer.on(PORT).route("/site/", instance::page);
        }
        return instance;
    }

    private synchronized StubServer.Response page(StubServer.Request request) {
        String path = request.path.substring("/site/".length());
        StringBuilder body = new StringBuilder();
        String title;
        if (path.isEmpty()) {
            title = "Top";
            pages.forEach((key, page) -> body.append("<p><a href=\"/site/").append(key).append("\">").append(page[0]).append("</a></p>"));
        } else if (pages.containsKey(path)) {
            title = pages.get(path)[0];
            body.append("<p>").append(pages.get(path)[1]).append("</p>");
            for (Map.Entry<String, String[]> other : pages.entrySet()) {
                if (path.startsWith("topics/") && other.getKey().startsWith("topics/") && !other.getKey().equals(path)) {
                    body.append("<p><a href=\"/site/").append(other.getKey()).append("\">").append(other.getValue()[0]).append("</a></p>");
                }
            }
            body.append("<p><a href=\"").append(OUTSIDE).append("\">Find a shop</a></p>");
        } else {
            return StubServer.Response.html(404, "<html><body><p>No such page.</p></body></html>");
        }
        return StubServer.Response.html(200, "<html><head><title>" + title + "</title></head><body>"
                + "<div id=\"md_header\">Shop</div><div class=\"md_header_menu\"><a href=\"/site/\">Top</a></div>"
                + "<h1>" + title + "</h1>" + body + "<div id=\"md_all_bg\">Shop, all rights reserved</div></body></html>");
    }
}
