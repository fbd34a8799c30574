/*
 * Implementations take the callback that receives a metadata load's outcome.
 */
package app.core2;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

public interface LoadResultListener {
    void attach(MetadataRepoLoaderCallback callback);
}
