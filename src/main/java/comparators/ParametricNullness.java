/*
 * Marks a value whose nullness follows its type parameter; documentation only.
 */
package comparators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@interface ParametricNullness {
}
