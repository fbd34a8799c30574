package app.card.core.common.model;

/** A row of the member's remainings: a label (string resource), its value, and whether it is shown. */
public class RemainingItem {

    /**
     * A string resource id, passed to setText as such.
     */
    public final int label;
    public String value;
    /**
     * RemainingsAdapter does not read this flag.
     */
    public boolean special;

    public RemainingItem(int label, String value, boolean special) {
        this.label = label;
        this.value = value;
        this.special = special;
    }
}
