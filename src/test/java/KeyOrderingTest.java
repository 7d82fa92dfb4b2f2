/*
 * Checks that KeyOrdering compares two values by the key a function gives, here string length, so
 * equal lengths compare as 0, and that two instances are equal only when function and ordering
 * both are.
 */
import static org.junit.Assert.*;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import org.junit.Test;

import comparators.KeyOrdering;

public class KeyOrderingTest {
    @Test
    public void ordersByKeyAndEqualsByParts() {
        Function<String, Integer> length = String::length;
        KeyOrdering<String, Integer> byLength = new KeyOrdering<>(length, Ordering.natural());
        assertTrue(byLength.compare("ab", "xyz") < 0);
        assertEquals(0, byLength.compare("ab", "cd"));
        assertEquals(byLength, new KeyOrdering<>(length, Ordering.natural()));
        assertNotEquals(byLength, new KeyOrdering<>(length, Ordering.natural().reverse()));
    }
}
