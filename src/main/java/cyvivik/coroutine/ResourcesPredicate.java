package cyvivik.coroutine;

import android.content.res.Resources;

/**
 * Function returning false for every Resources argument; both modes behave the same and reject a
 * null argument.
 */
public final class ResourcesPredicate extends i6.m_2 implements h6.b_2 {
    public final int mode;
    public static final ResourcesPredicate FALSE_VARIANT_ZERO = new ResourcesPredicate(1, 0);
    public static final ResourcesPredicate FALSE_VARIANT_ONE = new ResourcesPredicate(1, 1);

    public ResourcesPredicate(int i, int i2) {
        super(i);
        this.mode = i2;
    }

    @Override
    public final Object e(Object obj) {
        switch (this.mode) {
            case 0:
                Resources resources = (Resources) obj;
                i6.k_2.e("it", resources);
                return Boolean.FALSE;
            default:
                Resources resources2 = (Resources) obj;
                i6.k_2.e("it", resources2);
                return Boolean.FALSE;
        }
    }
}
