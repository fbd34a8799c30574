package cyvivik.coroutine;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Function returning false for every Resources argument; both modes behave the same and reject a
 * null argument.
 */
public final class ResourcesPredicate extends Lambda<Boolean> implements Function1<Resources, Boolean> {
    public final int mode;
    public static final ResourcesPredicate FALSE_VARIANT_ZERO = new ResourcesPredicate(1, 0);
    public static final ResourcesPredicate FALSE_VARIANT_ONE = new ResourcesPredicate(1, 1);

    public ResourcesPredicate(int i, int i2) {
        super(i);
        this.mode = i2;
    }

    @Override
    public final Boolean invoke(Resources obj) {
        switch (this.mode) {
            case 0:
                Resources resources = (Resources) obj;
                Intrinsics.checkNotNullParameter(resources, "it");
                return Boolean.FALSE;
            default:
                Resources resources2 = (Resources) obj;
                Intrinsics.checkNotNullParameter(resources2, "it");
                return Boolean.FALSE;
        }
    }
}
