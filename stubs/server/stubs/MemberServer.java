/*
 * Stand-in for the app's member server (the member part of the app's API, loopback port 18081, the setting
 * apiBaseUrl): GET /member/info?memberId=..[&registrationId=..] answers the member's card, points, balances and
 * expiry dates from the members it holds, and stores the device's push registration id on the member. A member it
 * does not hold is 404, a request without memberId 400, and while under maintenance every answer is 503.
 * Other stand-ins on this port can share its members (member, add).
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public final class MemberServer {
    public static final int PORT = 18081;
    private static MemberServer instance;

    /** Members by member id (the "clientId" the app stores at registration). */
    private final Map<String, JSONObject> members = new LinkedHashMap<>();
    /** While true the server answers 503 (a server error for the app). */
    public static volatile boolean maintenance;

    private MemberServer() {
        members.put("M0001", member("1234567890123456", "1234", 1200, 3500, 500, 0, "20261231", "2026/03/31", "20260630"));
        members.put("M0002", member("9876543210987654", "4321", 80, 0, 0, 2400, "20260930", "2025/12/31", "20251231"));
    }

    private static JSONObject member(String card, String pin, int point, int balance, int expiring, int unpaid,
            String expireDate, String benefitsUntil, String balanceUntil) {
        try {
            return new JSONObject().put("memberCardId", card).put("pin", pin).put("point", point).put("balance", balance)
                    .put("expiring", expiring).put("unpaid", unpaid).put("expireDate", expireDate)
                    .put("benefitsUntil", benefitsUntil).put("balanceUntil", balanceUntil);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized MemberServer start() {
        if (instance == null) {
            instance = new MemberServer();
            StubServer.on(PORT).route("/member/info", instance::info);
        }
        return instance;
    }

    /** The member held under this id (the live record), or null. */
    public static synchronized JSONObject member(String memberId) {
        return start().members.get(memberId);
    }

    /** Every member it holds (the live records). */
    public static synchronized java.util.Collection<JSONObject> members() {
        return start().members.values();
    }

    /** The member holding this card number (the live record), or null. */
    public static synchronized JSONObject byCard(String cardId) {
        return members().stream().filter(m -> m.optString("memberCardId").equals(cardId)).findFirst().orElse(null);
    }

    /** Holds a new member with these fields; returns its member id. */
    public static synchronized String add(JSONObject fields) {
        String id = String.format("M%04d", start().members.size() + 1);
        instance.members.put(id, fields);
        return id;
    }

    private StubServer.Response info(StubServer.Request request) throws Exception {
        if (maintenance) {
            return StubServer.Response.json(503, "{\"error\":\"maintenance\"}");
        }
        String memberId = request.param("memberId");
        if (memberId == null || memberId.isEmpty()) {
            return StubServer.Response.json(400, "{\"error\":\"memberId missing\"}");
        }
        synchronized (MemberServer.class) {
            JSONObject member = members.get(memberId);
            if (member == null) {
                return StubServer.Response.json(404, "{\"error\":\"no such member\",\"login\":false}");
            }
            String registrationId = request.param("registrationId");
            if (registrationId != null && !registrationId.isEmpty()) {
                member.put("registrationId", registrationId);
            }
            // The app's fields: freeText2 the balance, freeText4 the amount that expires, freeText5 the end of the
            // benefits, freeText6 "1" while an amount is unpaid, freeText7 the end of the balance.
            JSONObject answer = new JSONObject()
                    .put("login", true)
                    .put("memberId", memberId)
                    .put("memberCardId", member.optString("memberCardId"))
                    .put("pin", member.optString("pin"))
                    .put("point", String.valueOf(member.optInt("point")))
                    .put("expireDate", member.optString("expireDate"))
                    .put("freeText2", member.optString("balance"))
                    .put("freeText4", member.optString("expiring"))
                    .put("freeText5", member.optString("benefitsUntil"))
                    .put("freeText6", member.optInt("unpaid") > 0 ? "1" : "0")
                    .put("freeText7", member.optString("balanceUntil"));
            return StubServer.Response.json(200, answer.toString());
        }
    }
}
