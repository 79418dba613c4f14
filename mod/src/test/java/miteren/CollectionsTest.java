package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.Test;

class CollectionsTest {

    @Test
    void objectHashMapGrowsAndCloseRunsOnRemoval() {
        ObjectHashMap map = new ObjectHashMap((byte) 0);
        // Only four hashes, so the keys form long probe runs that removal has to close again.
        for (int i = 0; i < 40; i++) {
            assertNull(map.put(i, i % 4, "v" + i));
        }
        assertEquals(40, map.size());
        // 40 = 64 * 10 / 16 still fits: the table doubled from 16 twice.
        assertEquals(64, map.keys.length);
        assertEquals("v7", map.put(7, 3, "seven"));
        assertEquals(40, map.size());
        assertNull(map.get(7, 2));

        int seen = 0;
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); seen++) {
            MapEntry entry = (MapEntry) it.next();
            if ((Integer) entry.getKey() % 2 == 0) {
                it.remove();
            }
        }
        assertEquals(40, seen);
        MapEntry one = (MapEntry) map.entrySet().iterator().next();
        assertTrue(map.entrySet().remove(one));
        assertEquals(19, map.size());
        for (int i = 1; i < 40; i += 2) {
            assertEquals(i == (Integer) one.getKey() ? null : i == 7 ? "seven" : "v" + i, map.get(i, i % 4));
            assertNull(map.get(i - 1, (i - 1) % 4));
        }
    }

    @Test
    void objectHashSetGrowsAndRemoves() {
        Set set = new ObjectHashSet((byte) 0);
        for (int i = 0; i < 100; i++) {
            assertTrue(set.add("e" + i));
        }
        assertFalse(set.add("e5"));
        assertEquals(100, set.size());
        for (int i = 0; i < 100; i += 3) {
            assertTrue(set.remove("e" + i));
        }
        assertFalse(set.remove("e0"));
        List keep = new ArrayList();
        for (int i = 0; i < 50; i++) {
            keep.add("e" + i);
        }
        // A list of 20 or more takes the marking path of retainAll.
        assertTrue(set.retainAll(keep));
        for (Iterator it = set.iterator(); it.hasNext();) {
            if (it.next().equals("e1")) {
                it.remove();
            }
        }
        for (int i = 0; i < 100; i++) {
            assertEquals(i < 50 && i % 3 != 0 && i != 1, set.contains("e" + i), "e" + i);
        }
        assertEquals(32, set.size());
    }

    @Test
    void tableGrowsRemovesAndEqualsAnyMap() {
        Map table = new Table(4);
        Map expected = new HashMap();
        for (int i = 0; i < 60; i++) {
            table.put(i * 16, i);
            expected.put(i * 16, i);
        }
        assertEquals(expected, table);
        assertEquals(table, expected);
        assertEquals(expected.hashCode(), table.hashCode());
        for (Iterator it = table.values().iterator(); it.hasNext();) {
            if ((Integer) it.next() % 2 == 0) {
                it.remove();
            }
        }
        assertTrue(table.keySet().remove(16));
        assertFalse(table.keySet().remove(32));
        assertEquals(1, table.remove(17 * 16) == null ? 0 : 1);
        expected.values().removeIf(v -> (Integer) v % 2 == 0 || (Integer) v == 1 || (Integer) v == 17);
        assertEquals(expected, table);
        assertEquals(28, table.size());
        assertEquals(new Table(expected), table);
    }

    @Test
    void tableKeySetIteratesKeys() {
        Table table = new Table(4);
        table.put("key", "value");
        assertEquals(List.of("key"), new ArrayList(table.keySet()));
    }

    @Test
    void blockingFutureWaitsForCompletionOrTimesOut() throws Exception {
        BlockingFuture late = new BlockingFuture();
        long start = System.nanoTime();
        assertThrows(TimeoutException.class, () -> late.get(50, TimeUnit.MILLISECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));

        BlockingFuture future = new BlockingFuture();
        new Thread(() -> future.complete("done")).start();
        assertEquals("done", future.get(10, TimeUnit.SECONDS));
        assertThrows(IllegalStateException.class, () -> future.complete("again"));
    }
}
