/*
 * Predicate over Resources that returns false for every non-null argument in both modes. The two
 * shared instances differ only in mode, 0 and 1. A null argument throws from checkNotNullParameter
 * before any result.
 */
package cyvivik.coroutine;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResourcesPredicate extends Lambda<Boolean> implements Function1<Resources, Boolean> {
    public final int mode;
    public static final ResourcesPredicate STATUS_BAR_NEVER_DARK = new ResourcesPredicate(1, 0);
    public static final ResourcesPredicate NAVIGATION_BAR_NEVER_DARK = new ResourcesPredicate(1, 1);

    /**
     * arity goes to Lambda and is 1 for both shared instances.
     */
    public ResourcesPredicate(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Boolean invoke(Resources resources) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(resources, "it");
                return Boolean.FALSE;
            default:
                Intrinsics.checkNotNullParameter(resources, "it");
                return Boolean.FALSE;
        }
    }
}
