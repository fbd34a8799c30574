package cyvivik.coroutine;

import androidx.lifecycle.Observer;

/**
 * Wraps a function as a LiveData Observer; equality and hashCode follow the wrapped function, so
 * two adapters around the same function count as one observer.
 */
public final class ObserverAdapter implements Observer, i6.g {
    public final int kind;
    public final U5.a_2 delegate;

    /**
     * kind only changes the cast of the stored function; both branches keep the same object.
     */
    public ObserverAdapter(int i, h6.b_2 function1) {
        this.kind = i;
        switch (i) {
            case 1:
                this.delegate = function1;
                break;
            default:
                this.delegate = (i6.m_2) function1;
                break;
        }
    }

    @Override
    public final U5.a_2 a() {
        switch (this.kind) {
            case 0:
                return (i6.m_2) this.delegate;
            default:
                return (U5.a_2) (h6.b_2) this.delegate;
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ((h6.b_2) ((i6.m_2) this.delegate)).e(obj);
                return;
            default:
                ((h6.b_2) this.delegate).e(obj);
                return;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        switch (this.kind) {
            case 0:
                // Only other observers exposing a function via a() can be equal, compared by that
                // function.
                if (obj instanceof Observer && obj instanceof i6.g) {
                    result = ((i6.m_2) this.delegate).equals(((i6.g) obj).a());
                } else {
                    result = false;
                }
                break;
            default:
                result = obj instanceof Observer && obj instanceof i6.g ? ((U5.a_2) (h6.b_2) this.delegate).equals(((i6.g) obj).a()) : false;
                break;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return ((i6.m_2) this.delegate).hashCode();
            default:
                return ((U5.a_2) (h6.b_2) this.delegate).hashCode();
        }
    }
}
