/*
 * Receives the outcome of an emoji metadata load for the EmojiManager kept in a ListenerHolder.
 * Failure goes straight to the manager; success stores the repo and a MetadataProcessor in the
 * holder, marks the manager loaded and hands the waiting InitCallbacks to a DispatchTask on the
 * manager's main handler.
 */
package app.core2;

import android.os.Build;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.MetadataRepo;

import app.channels.MetadataProcessor;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

public final class EmojiLoadCallback extends MetadataRepoLoaderCallback {
    public final ListenerHolder state;

    public EmojiLoadCallback(ListenerHolder holder) {
        state = holder;
    }

    @Override
    public void onFailed(Throwable throwable) {
        ((EmojiManager) state.executor).onLoadFailed(throwable);
    }

    @Override
    public void onLoaded(MetadataRepo metadataRepo) {
        ListenerHolder holder = state;
        holder.status = metadataRepo;
        final EmojiManager emojiCompat = (EmojiManager) holder.executor;
        holder.listener = new MetadataProcessor(
                (MetadataRepo) holder.status, emojiCompat.spanFactory, emojiCompat.glyphChecker,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? Api34Impl.create() :
                        android.support.v4.media.session.a_2.a());

        emojiCompat.getClass();
        final ArrayList initCallbacks = new ArrayList();
        // Setting the state and moving pendingCallbacks into the local list happen under one
        // write-lock hold; the callbacks are notified only after the lock is released.
        final Lock writeLock = ((ReadWriteLock) emojiCompat.lock).writeLock();
        writeLock.lock();

        try {
            // State 1 marks the metadata as loaded.
            emojiCompat.loadState = 1;
            initCallbacks.addAll(emojiCompat.pendingCallbacks);
            emojiCompat.pendingCallbacks.clear();
        } finally {
            writeLock.unlock();
        }

        // With loadState 1, the posted task calls onInitialized on each copied callback on the
        // handler's thread.
        emojiCompat.mainHandler.post(new DispatchTask(initCallbacks, emojiCompat.loadState, null));
    }
}
