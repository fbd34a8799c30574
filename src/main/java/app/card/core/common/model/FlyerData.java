package app.card.core.common.model;

import android.os.Bundle;

/** A flyer of a shop: its "title" and "contentsXml" (the path of its contents on the shop server). */
public class FlyerData {

    /**
     * Read by key. "title" is the text of the flyer list row.
     */
    public final Bundle data;

    public FlyerData(Bundle data) {
        this.data = data;
    }
}
