package app.util;

import app.plugin.WaiterNode;
import app.plugin.PendingResult;
import app.plugin.ListenerNode;

/**
 * Abstract access to the value, head and tail of a PendingResult and to the next and thread links
 * of a WaiterNode; subclasses choose the mechanism.
 */
public abstract class QueueAccessor {
    public abstract boolean compareAndSetNext(PendingResult sq, WaiterNode waiter, WaiterNode cast);

    public abstract boolean compareAndSetValue(PendingResult sq, Object value, Object value2);

    public abstract boolean compareAndSetHead(PendingResult sq, ListenerNode headNode, ListenerNode headNode2);

    public abstract ListenerNode getHead(PendingResult sq);

    public abstract WaiterNode getTail(PendingResult sq);

    public abstract void setNext(WaiterNode wn, WaiterNode next);

    public abstract void setThread(WaiterNode wn, Thread thread);
}
