/*
 * Runs a single-argument function whose behaviour depends on the kind fixed at construction. Kinds
 * 0 to 4 ignore the argument and return a fixed value. The other kinds cast, test or pass the
 * argument through, and any kind above 8 falls to the default branch.
 */
package app.webview;

import android.util.Log;

import androidx.datastore.core.CorruptionException;

import context.DeferredValue;
import core.FossEmptyData;
import functions.UnaryFunction;
import jobs.DeferredJob;
import sequences.ItemSequence;
import sessions.UnitResult;

public final class MultiCaseFunction implements UnaryFunction {

    /**
     * Selects the branch in invoke. It is final, so one instance always behaves the same way.
     */
    public final int kind;

    public MultiCaseFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {

        DeferredJob job;
        switch (kind) {
            case 0: {
                // Reading the static field keeps the owning class initialised.
                int marker = UnitReplySource.marker;
                return FossEmptyData.INSTANCE;
            }

            case 1: {
                return null;
            }

            case 2: {
                int marker = SilentReplySource.marker;
                return null;
            }

            case 3: {
                int marker = WebViewClientInstance.marker;
                return null;
            }

            case 4: {
                int marker = IgnoredReplySource.marker;
                return null;
            }

            case 5: {
                // The cast throws ClassCastException if the argument is not a CorruptionException.
                // A matching exception is logged as a warning and replaced by the default result
                // instead of being rethrown.
                CorruptionException ex = (CorruptionException) obj;
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex);
                return UnitResult.DEFAULT;
            }

            case 6: {
                ItemSequence seq = (ItemSequence) obj;
                return seq.iterator();
            }

            case 7: {
                return obj;
            }

            case 8: {
                // Returns a boxed Boolean that is true only for a null argument.
                return obj == null;
            }

            default: {
                DeferredValue deferredValue = (DeferredValue) obj;
                // A DeferredValue that is not a DeferredJob yields null. A null argument also
                // yields null, because instanceof is false for null.
                job = deferredValue instanceof DeferredJob ? (DeferredJob) deferredValue : null;
                break;
            }
        }
        return job;
    }
}
