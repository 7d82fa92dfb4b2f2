/*
 * Orders values of F by mapping each one through a function to a key of type T and comparing the
 * two keys with a second ordering. Both parts are fixed at construction and checked non-null.
 * Equality, hashing and the text form come only from this pair, so instances built from equal
 * parts act as one ordering.
 */
package comparators;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.io.Serializable;

import javax.annotation.CheckForNull;

/**
 * 先对两个元素应用function，再用ordering比较结果。
 * 重写了这个类的equals、toString、hashCode
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible(serializable = true)
public final class KeyOrdering<F, T> extends Ordering<F> implements Serializable {
    public final Function<F, ? extends T> function;
    public final Ordering<T> ordering;

    public KeyOrdering(Function<F, ? extends T> function, Ordering<T> ordering) {
        this.function = Preconditions.checkNotNull(function);
        this.ordering = Preconditions.checkNotNull(ordering);
    }

    @Override
    public int compare(@ParametricNullness F left, @ParametricNullness F right) {
        // Each side is mapped once per comparison. For example, with a length function and natural
        // order, comparing "ab" with "xyz" compares 2 with 3 and returns a negative number.
        return ordering.compare(function.apply(left), function.apply(right));
    }

    @Override
    public boolean equals(@CheckForNull Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof KeyOrdering) {
            KeyOrdering<?, ?> that = (KeyOrdering<?, ?>) object;
            return this.function.equals(that.function) && this.ordering.equals(that.ordering);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(function, ordering);
    }

    @Override
    public String toString() {
        return ordering + ".onResultOf(" + function + ")";
    }

    private static final long serialVersionUID = 0;
}
