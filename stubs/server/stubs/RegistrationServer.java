/*
 * Stand-in for the registration part of the app's API (loopback port 18081, the setting apiBaseUrl) and the policy
 * and usage pages of its web server (the settings domain, companyName, urlAP503 and urlAP502). POST /member/register takes the entry form
 * (memberCardId, pin, ...): no card number and no PIN asks for a new card, which it issues (a new 16-digit number and
 * a 4-digit PIN); a card number of 16 digits with a PIN of 4 digits carries that card over to the new member. A
 * malformed entry is 400, a card some member already holds 409. It stores the member in MemberServer's members and
 * answers its member id ("clientId") with the card number and PIN. GET /web/company/policy.html and
 * /web/company/usage.html are the policy and usage pages it holds.
 */
package stubs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import org.json.JSONObject;

public final class RegistrationServer {
    public static final String POLICY_PATH = "/web/company/policy.html";
    private static final String POLICY = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>プライバシーポリシー</h3>"
            + "<p>お預かりしたカード番号、PINとご利用履歴は、会員サービスの提供にのみ使います。</p></body></html>";
    public static final String USAGE_PATH = "/web/company/usage.html";
    private static final String USAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>使い方</h3>"
            + "<p>お会計の際に、カード画面のバーコードをレジでお見せください。</p>"
            + "<p>PINはカード番号とあわせて、カードの引き継ぎやお問い合わせに使います。</p>"
            + "<p>会員登録は、お持ちのカードを読み取るか、新しいカードの発行で行えます。</p>"
            + "<p>お気に入りのお店は、お店の詳細から登録すると一覧からすぐに開けます。</p></body></html>";
    private static RegistrationServer instance;
    private final Random random = new Random();
    /** The cards it issued so far (for the next number). */
    private int issued;

    public static synchronized RegistrationServer start() {
        if (instance == null) {
            instance = new RegistrationServer();
            StubServer.on(MemberServer.PORT).route("/member/register", instance::register)
                    .route(POLICY_PATH, request -> StubServer.Response.html(200, POLICY))
                    .route(USAGE_PATH, request -> StubServer.Response.html(200, USAGE));
        }
        return instance;
    }

    private StubServer.Response register(StubServer.Request request) throws Exception {
        if (!request.method.equals("POST")) {
            return StubServer.Response.json(405, "{\"error\":\"POST only\"}");
        }
        String card = request.params.getOrDefault("memberCardId", "");
        String pin = request.params.getOrDefault("pin", "");
        if (!(card.isEmpty() && pin.isEmpty() || card.matches("[0-9]{16}") && pin.matches("[0-9]{4}"))) {
            return StubServer.Response.json(400, "{\"error\":\"card number or PIN malformed\"}");
        }
        synchronized (MemberServer.class) {
            for (JSONObject member : MemberServer.members()) {
                if (!card.isEmpty() && card.equals(member.optString("memberCardId"))) {
                    return StubServer.Response.json(409, "{\"error\":\"card already registered\"}");
                }
            }
            if (card.isEmpty()) {
                card = String.format("8000%012d", ++issued);
                pin = String.format("%04d", random.nextInt(10000));
            }
            String expireDate = LocalDate.now().plusYears(1).format(DateTimeFormatter.BASIC_ISO_DATE);
            String id = MemberServer.add(new JSONObject().put("memberCardId", card).put("pin", pin)
                    .put("name", request.params.getOrDefault("name", "")).put("point", 0).put("balance", 0)
                    .put("expiring", 0).put("unpaid", 0).put("expireDate", expireDate)
                    .put("benefitsUntil", "").put("balanceUntil", ""));
            return StubServer.Response.json(200, new JSONObject().put("clientId", id).put("memberCardId", card)
                    .put("pin", pin).toString());
        }
    }
}
