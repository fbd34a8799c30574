/*
 * Stand-in for the company's web site that the news, campaign and flyer-top pages show (AP201, AP301, AP401), on
 * 127.0.0.1:18081 beside the app's API: /company/news/ and /company/campaign/ (urlAP201/urlAP301 with the
 * settings domain and companyName) and /flyer/ (urlAP401). It holds the news articles, the campaigns (some of
 * them for members only: shown when the request carries the oaui cookie with a client id) and the shops'
 * flyers (listed while their period includes today); each list links to its entries, an unknown entry is a 404.
 */
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class WebPagesServer {
    public static final int PORT = 18081;
    public static final String COMPANY = "company";

    /** One entry of a list: a news article, a campaign or a flyer. */
    private static final class Entry {
        final String id;
        final String title;
        final String body;
        final boolean membersOnly;
        final LocalDate from;
        final LocalDate to;

        Entry(String id, String title, String body, boolean membersOnly, LocalDate from, LocalDate to) {
            this.id = id;
            this.title = title;
            this.body = body;
            this.membersOnly = membersOnly;
            this.from = from;
            this.to = to;
        }
    }

    private static WebPagesServer instance;
    private final List<Entry> news = new ArrayList<>();
    private final List<Entry> campaigns = new ArrayList<>();
    private final List<Entry> flyers = new ArrayList<>();

    private WebPagesServer() {
        LocalDate today = LocalDate.now();
        news.add(new Entry("n1", "New autumn menu", "Five new items from next Monday.", false, null, null));
        news.add(new Entry("n2", "Opening hours over the holidays", "All shops close at 20:00 on the 31st.", false, null, null));
        campaigns.add(new Entry("c1", "Point double week", "Every purchase earns twice the points this week.", false, null, null));
        campaigns.add(new Entry("c2", "Members' coupon: 100 yen off", "Show this page at the counter.", true, null, null));
        flyers.add(new Entry("f1", "Ekimae shop: weekly flyer", "Coffee refill free all week.", false, today.minusDays(2), today.plusDays(5)));
        flyers.add(new Entry("f2", "Minato shop: opening flyer", "Grand opening next month.", false, today.plusDays(20), today.plusDays(30)));
        flyers.add(new Entry("f3", "Ekimae shop: last week's flyer", "Over.", false, today.minusDays(9), today.minusDays(3)));
    }

    public static synchronized WebPagesServer start() {
        if (instance == null) {
            instance = new WebPagesServer();
            StubServer.on(PORT)
                    .route("/" + COMPANY + "/news/", request -> instance.section("News", "/" + COMPANY + "/news/", instance.news, request))
                    .route("/" + COMPANY + "/campaign/", request -> instance.section("Campaigns", "/" + COMPANY + "/campaign/", instance.campaigns, request))
                    .route("/flyer/", request -> instance.section("Flyers", "/flyer/", instance.flyers, request));
        }
        return instance;
    }

    /** The list of the section (entries the caller may see) or, under it, one entry by its id. */
    private synchronized StubServer.Response section(String name, String base, List<Entry> entries, StubServer.Request request) {
        String clientId = clientId(request.headers.get("cookie"));
        String rest = request.path.substring(base.length()).replace(".html", "");
        StringBuilder html = new StringBuilder("<html><body><h1>").append(name).append("</h1>");
        html.append("<p>").append(clientId.isEmpty() ? "Guest" : "Member " + clientId).append("</p>");
        for (Entry entry : entries) {
            if (!visible(entry, clientId)) {
                continue;
            }
            if (rest.isEmpty()) {
                html.append("<p><a href=\"").append(base).append(entry.id).append(".html\">").append(entry.title).append("</a></p>");
            } else if (rest.equals(entry.id)) {
                return StubServer.Response.html(200, html.append("<h2>").append(entry.title).append("</h2><p>").append(entry.body)
                        .append("</p><p><a href=\"").append(base).append("\">").append(name).append("</a></p></body></html>").toString());
            }
        }
        if (!rest.isEmpty()) {
            return StubServer.Response.html(404, html.append("<p>No such page.</p></body></html>").toString());
        }
        return StubServer.Response.html(200, html.append("</body></html>").toString());
    }

    private static boolean visible(Entry entry, String clientId) {
        LocalDate today = LocalDate.now();
        return (!entry.membersOnly || !clientId.isEmpty())
                && (entry.from == null || !today.isBefore(entry.from)) && (entry.to == null || !today.isAfter(entry.to));
    }

    /** The client id of the oaui cookie the pages set; "" for a guest. */
    private static String clientId(String cookies) {
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair[0].equals("oaui") && pair.length > 1) {
                return pair[1].trim();
            }
        }
        return "";
    }
}
