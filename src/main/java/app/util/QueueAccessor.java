/*
 * Declares the operations on a PendingResult and its waiter nodes that subclasses must supply.
 * These are compare-and-set on the value, on the listener head and on a waiter link; reads of the
 * head and the tail; and plain writes of a waiter's next link and thread.
 */
package app.util;

import app.plugin.WaiterNode;
import app.plugin.PendingResult;
import app.plugin.ListenerNode;

public abstract class QueueAccessor {
    public abstract boolean compareAndSetNext(PendingResult future, WaiterNode expected, WaiterNode update);

    public abstract boolean compareAndSetValue(PendingResult future, Object expected, Object update);

    public abstract boolean compareAndSetHead(PendingResult future, ListenerNode expected, ListenerNode update);

    public abstract ListenerNode getHead(PendingResult future);

    public abstract WaiterNode getTail(PendingResult future);

    /**
     * Plain write, unlike the compare-and-set operations above.
     */
    public abstract void setNext(WaiterNode waiter, WaiterNode next);

    public abstract void setThread(WaiterNode waiter, Thread thread);
}
