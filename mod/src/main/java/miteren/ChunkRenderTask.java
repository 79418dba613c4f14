package miteren;

import java.util.List;
import java.util.Set;

import net.minecraft.world.chunk.Chunk;

/**
 * A unit of chunk work owned by one ChunkBuffer. The entity renderer reads layerIndex to pick a
 * chunk entity list.
 */
public final class ChunkRenderTask
implements Lifecycle, Runnable
{

    @Override
    public final void run()
    {
        ChunkAccessHelper.runTask(this);
    }

    @Override
    public final void stop()
    {
        // stop sets one flag bit in the owner's entry for this task and start clears it; a stopped
        // task leaves the render tasks until it runs again. The task is queued on pendingTasks only
        // when RenderGlobals.asyncCulling is set.
        owner.longs[ChunkAccessHelper.taskIndex(this)] |= 0x100000000000L;
        synchronized(owner.renderTasks)
        {
            owner.renderTasks.remove(this);
        }
        if(RenderGlobals.asyncCulling)
            owner.pendingTasks.add(this);
    }

    @Override
    public final void start()
    {
        owner.longs[ChunkAccessHelper.taskIndex(this)] &= ~0x100000000000L;
    }

    public ChunkRenderTask(ChunkBuffer owner, int index, int layerIndex)
    {
        this.owner = owner;
        this.index = index;
        // Narrowed to a byte, so values above 127 wrap: 200 becomes -56.
        this.layerIndex = (byte)layerIndex;
    }

    public final ChunkBuffer owner;
    public int slot;
    public long startTime;
    public int index;
    public float distanceSq;
    public long lastUpdate;
    public long bitmask;
    public byte layerIndex;
    public float sortKey;
    public float priority;
    public long startNanos;
    public long endNanos;
    public Chunk chunk;
    public Set pending;
    public int[] indices;
    public boolean needsUpdate;
    public long timestamp;
    public byte renderPass;
    public List entityList;

}
