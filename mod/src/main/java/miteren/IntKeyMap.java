package miteren;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

public final class IntKeyMap {

    public static final Random random = new Random();

    /**
     * Capacity comes from AsmUtil.tableSizeFor(16) with a threshold of 10. Key slots are filled only
     * when defaultValue is nonzero.
     */
    private IntKeyMap() {
        int capacity = AsmUtil.tableSizeFor(16);
        threshold = 10;
        keys = new int[capacity];
        values = new Object[capacity];
        if (defaultValue != 0) {
            Arrays.fill(keys, defaultValue);
        }
    }

    /**
     * The byte argument is never read; this is the public way to build an empty map.
     */
    public IntKeyMap(byte ignored) {
        this();
    }

    public int size;
    public Object[] values;
    public int[] keys;
    public int defaultValue = 0;
    private int threshold;

    @Override
    public final String toString() {
    	StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (Map.Entry e : (Iterable<Map.Entry>) new IntKeyMapEntryIterator(this, (byte) 0)) {
            // A length above 1 means an entry already follows the brace, so output looks like
            // {1=a, 2=b}.
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(e.getKey());
            builder.append('=');
            builder.append(e.getValue());
        }
        builder.append('}');
        return builder.toString();
    }

}
