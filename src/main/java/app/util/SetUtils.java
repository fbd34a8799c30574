/*
 * Provides two set helpers: a hash code computed as the sum of the elements' hash codes, and bulk
 * removal of a collection from an ElementSet.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import app.plugin.ElementSet;

public abstract class SetUtils {
    /**
     * Null elements count as 0, and the int sum wraps on overflow, as in the Set.hashCode
     * contract.
     */
    public static int sumHashCodes(Set set) {
        int hash = 0;
        for (Object item : set) {
            hash += (item != null) ? item.hashCode() : 0;
        }
        return hash;
    }

    public static boolean removeAll(ElementSet set, Collection collection) {
        Objects.requireNonNull(collection);
        boolean changed = false;
        // When the argument is a Set larger than this set, the code walks this set and removes the
        // matches; otherwise it removes each argument element from this set. For example, removing
        // a 1000-element set from a 10-element set does 10 lookups instead of 1000 removals.
        if (collection instanceof Set && collection.size() > set.size()) {
            Iterator it = set.iterator();
            while (it.hasNext()) {
                if (collection.contains(it.next())) {
                    it.remove();
                    changed = true;
                }
            }
        } else {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                changed |= set.remove(it.next());
            }
        }
        return changed;
    }
}
