/*
 * Collects objects into a growable Object array and freezes them into a FrozenList that shares
 * that array instead of copying it. The shared flag records that the current array belongs to a
 * built list, so the next ensureCapacity copies it before any write, which lets add and build
 * interleave. In the listener role, buffer holds the view, size is an int handed to
 * ActionBarContextView.b, and shared marks a cancelled animation.
 */
package nullability;

import androidx.appcompat.widget.ActionBarContextView;

import animation.AnimatorListener;

import collect.FrozenCollection;
import collect.FrozenIterator;
import collect.FrozenList;

import java.util.Arrays;

/**
 * Growable array builder. The same class also acts as an animation listener
 * for an ActionBarContextView, in which case buffer holds the view.
 */
public final class ArrayBuilder implements AnimatorListener {
    public Object buffer;
    public int size;
    public boolean shared;

    public ArrayBuilder() {
        this.buffer = new Object[4];
        this.size = 0;
    }

    public ArrayBuilder(ActionBarContextView buffer, int size, boolean shared) {
        this.buffer = buffer;
        this.size = size;
        this.shared = shared;
    }

    /**
     * Runs only if no cancel arrived since the last start, because onAnimationCancel sets shared
     * and onAnimationStart clears it.
     */
    @Override // animation.AnimatorListener
    public void onAnimationEnd() {
        if (this.shared) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.buffer;
        actionBarContextView.f0 = null;
        ActionBarContextView.b(actionBarContextView, this.size);
    }

    @Override // animation.AnimatorListener
    public void onAnimationCancel() {
        this.shared = true;
    }

    @Override // animation.AnimatorListener
    public void onAnimationStart() {
        ActionBarContextView.a((ActionBarContextView) this.buffer);
        this.shared = false;
    }

    public void add(Object element) {
        // A null element throws NullPointerException here, before size or capacity change.
        element.getClass();
        ensureCapacity(this.size + 1);
        Object[] objArr = (Object[]) this.buffer;
        int i = this.size;
        this.size = i + 1;
        objArr[i] = element;
    }

    public void ensureCapacity(int minCapacity) {
        Object[] objArr = (Object[]) this.buffer;
        if (objArr.length < minCapacity) {
            int length = objArr.length;
            // Grows by half plus one; a length of 4 gives 4 + 2 + 1 = 7.
            int newCapacity = length + (length >> 1) + 1;
            if (newCapacity < minCapacity) {
                // If that is still too small, round minCapacity up to a power of two; for example,
                // minCapacity=20 gives highestOneBit(19)=16, so 32.
                int highestOneBit = Integer.highestOneBit(minCapacity - 1);
                newCapacity = highestOneBit + highestOneBit;
            }
            // The sum overflowed and went negative, so the capacity is capped at the largest int.
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            this.buffer = Arrays.copyOf(objArr, newCapacity);
            this.shared = false;
            return;
        }
        // Capacity suffices, but build handed this array to a list; cloning keeps that list's
        // contents unchanged.
        if (this.shared) {
            this.buffer = (Object[]) objArr.clone();
            this.shared = false;
        }
    }

    public FrozenList build() {
        // Marking the array shared makes the next add copy it first.
        this.shared = true;
        Object[] objArr = (Object[]) this.buffer;
        int i = this.size;
        FrozenIterator emptyIterator = FrozenCollection.EMPTY_ITERATOR;
        return i == 0 ? FrozenList.EMPTY : new FrozenList(i, objArr);
    }

    public ArrayBuilder(int i) {}
}
