/*
 * Marks a class whose element types are non-null unless annotated otherwise; documentation only.
 */
package comparators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
@interface ElementTypesAreNonnullByDefault {
}
