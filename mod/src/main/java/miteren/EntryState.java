/*
 * Holds mutable per-entry fields with no behavior. DEFAULT is a single shared instance whose
 * fields keep Java defaults, so its arrays are null. The two empty arrays are shared zero-length
 * values for the array fields.
 */
package miteren;

public class EntryState {

    public static final EntryEffect[] EMPTY_EFFECTS = new EntryEffect[0];
    public static final SizedBuffer[] EMPTY_BOXES = new SizedBuffer[0];

    public boolean visible;
    public SizedBuffer[] boxes;
    public boolean solid;
    public boolean alive;
    public float hardness;
    public byte mode;
    public int age;
    public int maxAge;
    public float offsetX;
    public float offsetY;
    public float speed;
    public EntryEffect[] effects;
    public int lightLevel;
    public float opacity;
    public int ticksLeft;
    public int tickCount;
    public float friction;
    public int[] colorTable;
    public int[] flags;
    public float scale;

    public static final EntryState DEFAULT = new EntryState();
}
