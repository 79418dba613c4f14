/*
 * Allocates the working storage for chunk rendering around a center: a task array of
 * side*side*height slots, a chunk array of side*side, parallel long and short arrays, index
 * buffers and work lists sized from the task count. The constructor also reserves buffers through
 * ChunkAccessHelper, choosing which reservations by mode. It creates the sections table only when
 * ChunkAccessHelper.usesSections reports true. All sizes come from the radius and height given at
 * construction, even though radius, side, tasks and chunks stay mutable fields.
 */
package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.world.chunk.Chunk;

/**
 * side is 2 * radius + 1. Radius 8 gives side 17 and 289 chunk slots, and with height 16 there are
 * 17 * 17 * 16 = 4624 task slots.
 */
final class ChunkBuffer {

    public ChunkBuffer(int radius, int height, byte mode) {
        // Only single calls are synchronized; iterating pendingTasks needs a lock on the list itself.
        this.pendingTasks = Collections.synchronizedList(new ArrayList());
        this.setN = new ObjectHashSet((byte) 0);
        this.radius = radius;
        this.height = height;
        this.side = (this.radius << 1) + 1;
        this.tasks = new ChunkRenderTask[this.side * this.side * height];
        int side = this.side;
        this.chunks = new Chunk[side * side];
        // longs and shorts run parallel to tasks, one entry per task slot.
        this.longs = new long[this.tasks.length];
        this.shorts = new short[this.tasks.length];
        // Capacity tasks.length / 16 equals side*side when height is 16: 4624 / 16 = 289 for
        // radius 8.
        this.indexX = new IntRingBuffer(this.tasks.length / 16);
        this.indexZ = new IntArrayList(this.tasks.length / 16);
        // listL and listM name one list, as do listR with listB and listK with listU (initial
        // capacity 4624 / 256 = 18 for radius 8), so changes through one name show through the
        // other until a non-final alias is reassigned.
        this.listL = this.listM = new ArrayList(this.tasks.length / 16);
        this.listR = this.listB = new ArrayList(this.tasks.length / 16);
        this.listK = this.listU = new ArrayList(this.tasks.length / 256);
        // listV, listO and setQ exist only when RenderGlobals.asyncCulling is true; otherwise
        // they are null.
        this.listV = RenderGlobals.asyncCulling
                ? new ArrayList(this.tasks.length / 16) : null;
        this.listO = RenderGlobals.asyncCulling
                ? new ArrayList(this.tasks.length / 16) : null;
        this.listC = new ArrayList(this.tasks.length / 256);
        this.mode = mode;
        int bufferCount;
        if (ChunkAccessHelper.usesSections(this)) {
            bufferCount = 16;
        } else {
            // side * side << 2 >> 1 parses as ((side*side) << 2) >> 1, which is twice side*side:
            // 578 for radius 8. That goes to Helpers.divide with 4, and at least 4 buffers are
            // reserved either way.
            bufferCount = Math.max(4, Helpers.divide(this.side * this.side << 2 >> 1, 4));
        }

        // Modes 1 and 3 reserve primary buffers, 2 and 4 reserve primary and secondary, and any
        // other mode reserves default buffers, asserting mode 0 when assertions are on.
        switch (mode) {
            default:
                if (!assertionsDisabled && mode != 0) {
                    throw new AssertionError();
                }

                ChunkAccessHelper.reserveDefault(bufferCount);
                break;
            case 1:
            case 3:
                ChunkAccessHelper.reservePrimary(bufferCount);
                break;
            case 2:
            case 4:
                ChunkAccessHelper.reservePrimary(bufferCount);
                ChunkAccessHelper.reserveSecondary(bufferCount);
        }

        if (ChunkAccessHelper.usesSections(this)) {
            // Each of the four outer slots starts as an empty array, so sections[i] is non-null
            // from construction.
            this.sections = new MemoryRegion[4][];

            for (int i = 0; i < 4; ++i) {
                this.sections[i] = new MemoryRegion[0];
            }
        } else {
            this.sections = null;
        }

    }

    private static boolean assertionsDisabled
            = !ChunkBuffer.class.desiredAssertionStatus();

    public final List pendingTasks;
    public final List renderTasks = new ArrayList();
    public final double[] doubles = ChunkAccessHelper.newDoubles();
    public final List listM;
    public final Set setN;
    public final List listO;
    public final Set setQ = RenderGlobals.asyncCulling ? new ObjectHashSet((byte) 0) : null;
    public List listU;
    public final List listB;
    public final List listV;
    public final MemoryRegion[][] sections;
    public final int height;
    public final byte mode;
    public int countA;
    public ChunkRenderTask[] tasks;
    public final IntArrayList indexZ;
    public Chunk[] chunks;
    public int radius;
    public final List listC;
    public List listL;
    public short[] shorts;
    public int side;
    public long[] longs;
    public int countI;
    public List listR;
    public List listK;
    public final IntRingBuffer indexX;
    public int countJ;
}
