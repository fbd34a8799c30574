package app.card.core.common.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop as the shop server gives it: its fields ("id", "name", "address", "tel", "url",
 * "latitude", "longitude", ...) in data, and its flyers once its details are loaded. A separator
 * is a heading row of a list (a region of the prefecture list), not a shop.
 */
public class ShopData {

    public final Bundle data;
    /**
     * Separators carry only an id and a name, with none of the server fields.
     */
    public final boolean isSeparator;
    public final List<FlyerData> flyers = new ArrayList<>();

    public ShopData(String id, String name, boolean isSeparator) {
        this.data = new Bundle();
        this.isSeparator = isSeparator;
        data.putString("id", id);
        data.putString("name", name);
    }

    public ShopData(Bundle data) {
        this.data = data;
        // A Bundle from the server always makes a shop, never a separator.
        this.isSeparator = false;
    }

    public String getId() {
        // Null when the key is absent, unlike MemberResponse's "" default.
        return data.getString("id");
    }

    public String getName() {
        return data.getString("name");
    }
}
