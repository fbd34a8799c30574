/*
 * Adapts a Kotlin one-argument function to an androidx Observer so LiveData can deliver values to
 * it, and exposes that function through FunctionAdapter. Equality and hash code follow the wrapped
 * function. Two adapters built around the same function therefore count as the same observer to
 * any registry that compares with equals, such as one looking up an observer to remove.
 */
package cyvivik.coroutine;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Lambda;

public final class ObserverAdapter implements Observer, FunctionAdapter {
    public final int kind;
    public final Function delegate;

    /**
     * For any kind other than 1 the function is cast to Lambda, so a function that is not a Lambda
     * throws ClassCastException here.
     */
    public ObserverAdapter(int kind, Function1 function) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = function;
                break;
            default:
                this.delegate = (Lambda) function;
                break;
        }
    }

    @Override
    public final Function getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            default:
                return this.delegate;
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The observed value is passed unchanged to the wrapped function; its result is discarded.
        switch (this.kind) {
            case 0:
                ((Function1) this.delegate).invoke(obj);
                return;
            default:
                ((Function1) this.delegate).invoke(obj);
                return;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        switch (this.kind) {
            case 0:
                // Only other observers exposing a function via getFunctionDelegate() can be equal, compared by that
                // function.
                if (obj instanceof Observer && obj instanceof FunctionAdapter) {
                    result = this.delegate.equals(((FunctionAdapter) obj).getFunctionDelegate());
                } else {
                    result = false;
                }
                break;
            default:
                result = obj instanceof Observer && obj instanceof FunctionAdapter ? this.delegate.equals(((FunctionAdapter) obj).getFunctionDelegate()) : false;
                break;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Hashes the delegate, matching equals, which compares delegates.
        switch (this.kind) {
            case 0:
                return this.delegate.hashCode();
            default:
                return this.delegate.hashCode();
        }
    }
}
