package jp.co.valvilio.api.rae.engine.model;

import static org.junit.Assert.assertEquals;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Set;
import jp.co.valvilio.api.rae.idinformation.model.GetEncryptedEasyIdResult;
import org.junit.Test;
import sdk.auth.core.api.base.model.grant.GrantType;

public class RaeModelsTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();

    @Test
    public void tokenModelsRoundTripThroughGson() {
        TokenParam param = new AutoParcelGson_TokenParam(Set.of("memberinfo_read_point"), GrantType.REFRESH_TOKEN,
                null, null, "rt-1", null, null, "s1", null);
        assertEquals(param, gson.fromJson(gson.toJson(param), TokenParam.class));

        TokenResult result = gson.fromJson("{\"accessToken\":\"at\",\"refreshToken\":\"rt\",\"tokenType\":\"BEARER\","
                + "\"expiresIn\":3600,\"scopes\":[\"a\"],\"firstTime\":true}", TokenResult.class);
        assertEquals(new AutoParcelGson_TokenResult("at", "rt", "BEARER", 3600, Set.of("a"), true), result);

        GetEncryptedEasyIdResult easyId = gson.fromJson("{\"easyId\":\"e-1\"}", GetEncryptedEasyIdResult.class);
        assertEquals("{\"easyId\":\"e-1\"}", gson.toJson(easyId));
    }
}
