package app.card.core.common.model;

/** A favourite shop of the card: the shop's id and name. */
public class FavoriteItem {

    /**
     * Both values are kept as given, and null is not rejected.
     */
    private final String shopId;
    private final String name;

    public FavoriteItem(String shopId, String name) {
        this.shopId = shopId;
        this.name = name;
    }

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }
}
