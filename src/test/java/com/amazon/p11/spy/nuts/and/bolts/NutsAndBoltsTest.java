package com.amazon.p11.spy.nuts.and.bolts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NutsAndBoltsTest {

    @Test
    public void boundedQueueRefusesPastCapacityAndNull() {
        // Capacity 2: a third add returns false rather than throwing, while null always throws and
        // a capacity of 0 is refused at construction.
        BoundedQueue<String> queue = new BoundedQueue<>(2);
        assertTrue(queue.add("a"));
        assertTrue(queue.add("b"));
        assertFalse(queue.add("c"));
        assertEquals("a", queue.poll());
        assertEquals("cannot add a null element",
                assertThrows(IllegalArgumentException.class, () -> queue.add(null)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> new BoundedQueue<String>(0));
    }

    @Test
    public void blockingPoolLendsEachElementUntilReleased() throws InterruptedException {
        // Elements are lent in array order; size counts those not lent, and a released one is next
        // to be borrowed.
        FixedBlockingPool<String> pool = new FixedBlockingPool<>(new String[] {"a", "b"});
        assertEquals("a", pool.borrow());
        assertEquals("b", pool.borrow());
        assertEquals(0, pool.size());
        pool.release("a");
        assertEquals("a", pool.borrow());
    }

    @Test
    public void streamsCountAndShareTheirBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CountingOutputStream counting = new CountingOutputStream(out);
        counting.write(1);
        counting.write(new byte[] {2, 3});
        // Offset 1, length 2 writes 5 and 6, so the count is 1 + 2 + 2 = 5.
        counting.write(new byte[] {4, 5, 6}, 1, 2);
        assertEquals(5, counting.getBytesWritten());
        assertArrayEquals(new byte[] {1, 2, 3, 5, 6}, out.toByteArray());

        ByteStream bytes = new ByteStream();
        bytes.write(7);
        // Repeated calls return the same array instance, so a caller that changes it changes what
        // later calls see.
        assertSame(bytes.toByteArray(), bytes.toByteArray());
        assertEquals(7, bytes.toByteArray()[0]);
    }

    @Test
    public void causesComeInChainOrder() {
        IllegalStateException root = new IllegalStateException("root");
        Exception top = new Exception("top", new RuntimeException("middle", root));

        // The list starts at the given throwable and ends at the root: top, middle, root.
        List<Throwable> causes = Exceptions.getCauses(top);

        assertEquals(3, causes.size());
        assertSame(top, causes.get(0));
        assertSame(root, causes.get(2));
        assertTrue(Exceptions.getCauses(null).isEmpty());
    }

    @Test
    public void jsonArrayAndStringSetConvertBothWays() {
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        assertEquals(set, JsonArrayToStringSet.toStringSet(StringSetToJsonArray.toJsonArray(set)));
        // Duplicates collapse: three entries give a two-element set.
        assertEquals(set, JsonArrayToStringSet.toStringSet(new JSONArray(Arrays.asList("a", "b", "a"))));
        // Null input gives an empty result, not null, in both directions.
        assertTrue(JsonArrayToStringSet.toStringSet(null).isEmpty());
        assertEquals(0, StringSetToJsonArray.toJsonArray(null).length());
    }

    @Test
    public void objectsParseTextAndPassNull() {
        assertEquals(Boolean.TRUE, Objects.toBoolean("true"));
        assertEquals(Long.valueOf(5), Objects.toLong("5"));
        assertEquals(Integer.valueOf(6), Objects.toInteger("6"));
        assertEquals(Double.valueOf(1.5), Objects.toDouble("1.5"));
        assertNull(Objects.toBoolean(null));
        assertNull(Objects.toLong(null));
        assertNull(Objects.toInteger(null));
        assertNull(Objects.toDouble(null));
        assertEquals("second", Objects.firstNonNull(null, "second"));
        assertEquals("first", Objects.firstNonNull("first", "second"));
    }

    @Test
    public void preconditionsThrowWithTheirMessage() {
        assertEquals("must hold", assertThrows(IllegalArgumentException.class,
                () -> Pre.isTrue(false, "must hold")).getMessage());
        assertEquals("must be set", assertThrows(IllegalArgumentException.class,
                () -> Pre.isNotNull(null, "must be set")).getMessage());
        // Checks that hold return without throwing.
        Pre.isTrue(true, "unused");
        Pre.isNotNull("value", "unused");
    }
}
