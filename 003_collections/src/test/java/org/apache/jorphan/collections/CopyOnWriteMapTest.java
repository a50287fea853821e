/*
 * Pins down CopyOnWriteMap's rules using two boxes that share one map, holding "shared" under key
 * k; the copy function counts its calls in copies. get copies a shared value once into the box's
 * modified map and then keeps returning that copy. set returns the prior value, and null masks the
 * shared entry for that box only. Reads that find nothing to copy leave the box without a modified
 * map.
 */
package org.apache.jorphan.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class CopyOnWriteMapTest {

    /** A container holding a shared map and its own modified map. */
    static class Box {
        Object shared;
        Object modified;
    }

    private int copies;
    private Box first;
    private Box second;
    private Map<String, StringBuilder> shared;
    private CopyOnWriteMap<Box, String, StringBuilder> map;

    @Before
    public void setUp() {
        // copies starts at 0 in each test, because JUnit builds a new instance for every test and
        // setUp builds a fresh map.
        map = new CopyOnWriteMap<Box, String, StringBuilder>(HashMap::new,
                v -> { copies++; return new StringBuilder(v); },
                b -> b.shared, (b, m) -> b.shared = m,
                b -> b.modified, (b, m) -> b.modified = m);
        shared = new HashMap<String, StringBuilder>();
        shared.put("k", new StringBuilder("shared"));
        first = new Box();
        second = new Box();
        first.shared = shared;
        second.shared = shared;
    }

    @Test
    public void getCopiesSharedValueOnceAndKeepsTheCopy() {
        StringBuilder copy = map.get(first, "k");
        copy.append("!");

        assertNotSame(shared.get("k"), copy);
        assertSame(copy, map.get(first, "k"));
        assertEquals(1, copies);
        assertEquals("shared", shared.get("k").toString());
        // The other box still reads the original, and its modified map stays null because it never
        // copied.
        assertEquals("shared", map.getReadOnly(second, "k").toString());
        assertNull(second.modified);
    }

    @Test
    public void setReturnsPreviousValueAndNullHidesSharedEntry() {
        StringBuilder own = new StringBuilder("own");

        assertSame(shared.get("k"), map.set(first, "k", own));
        // Setting null returns own, the value set before; after that, get and getReadOnly both
        // return null rather than falling back to the shared value.
        assertSame(own, map.set(first, "k", null));
        assertNull(map.get(first, "k"));
        assertNull(map.getReadOnly(first, "k"));
        assertSame(shared.get("k"), map.getReadOnly(second, "k"));
    }

    @Test
    public void readsThatFindNothingToCopyCreateNoModifiedMap() {
        assertSame(shared.get("k"), map.getReadOnly(first, "k"));
        // An absent key gives null and, like the read-only read, creates no modified map.
        assertNull(map.get(first, "absent"));

        assertNull(first.modified);
        assertEquals(0, copies);
    }
}
