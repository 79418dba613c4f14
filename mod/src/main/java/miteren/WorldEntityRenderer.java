/*
 * Draws entities and tile entities for the chunks held in a RenderGlobal's ChunkBuffer, and keeps
 * counts for a debug line. renderEntities reads the camera position from the buffer and prepares
 * the render manager. For the current Forge pass it walks each render task's chunk entity list and
 * draws the entities that pass the visibility checks. It then runs queued second calls and draws
 * tile entities. Counts from pass 0 feed debugInfo, and the static block fixes the vertex layout
 * sizes from one global flag.
 */
package miteren;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.BufferUtils;

public class WorldEntityRenderer
{
    /**
     * Direct int buffers of 4096 entries each, allocated once for the class.
     */
    public static final IntBuffer scratchIntBuffer1;

    public static GlProgram fallbackProgram;
    public static GlProgram nextProgram;
    public static GlProgram currentProgram;
    /**
     * Reused on every call and emptied before renderEntities returns; being static, they require
     * calls not to overlap.
     */
    private static List pendingEntities;
    private static List selectedEntities;
    /**
     * Written only during pass 0, so debugInfo shows the main pass.
     */
    private static int lastEntityCount;
    private static int totalTileEntities;
    public static final LongBitSet chunkBuffer;
    static final boolean $assertionsOff = !WorldEntityRenderer.class.desiredAssertionStatus();
    public static final IntBuffer scratchIntBuffer2 = BufferUtils.createIntBuffer(4096);
    public static final int vertexInts;
    public static final int colorOffset;
    public static final int texOffset;
    public static final int lightmapOffset;
    public static final int vertexSize;
    public static final int alignedSize;
    public static final int regionDivisor;
    /**
     * Cached because BlockRenderLayer.values() returns a new array on each call.
     */
    public static final BlockRenderLayer RENDER_LAYERS[];

    static 
    {
        scratchIntBuffer1 = BufferUtils.createIntBuffer(4096);
        chunkBuffer = new LongBitSet(256);
        pendingEntities = new ArrayList();
        selectedEntities = new ArrayList();
        RENDER_LAYERS = BlockRenderLayer.values();
        // All sizes follow one global flag: vertexSize is 16 or 28, so vertexInts is 4 or 7.
        vertexSize = Globals.assertionsOff ? 16 : 28;
        vertexInts = vertexSize / 4;
        colorOffset = Globals.assertionsOff ? 8 : 12;
        texOffset = Globals.assertionsOff ? 12 : 16;
        lightmapOffset = Globals.assertionsOff ? 6 : 24;
        // Rounds vertexSize down to a multiple of 4; 28 gives (28 / 4) << 2 = 28.
        alignedSize = (vertexSize / 4) << 2;
        // Integer division, so a partial vertex at the end of a region is not counted.
        regionDivisor = MemoryRegion.REGION_SIZE / vertexSize;
    }

    public WorldEntityRenderer()
    {
    }

    public static void renderEntities(RenderGlobal global, Entity viewEntity, ICamera camera, float partialTicks)
    {
        ChunkBuffer buffer = ChunkAccessHelper.getChunkBuffer(global);
        // Without a chunk buffer nothing is drawn and the debug counts keep their previous values.
        if (buffer == null)
            return;
        double[] position = buffer.doubles;
        // The camera position is read from the buffer's doubles array and is used for culling, the
        // render manager position and tile entities.
        double x = ChunkAccessHelper.cameraX(position);
        double y = ChunkAccessHelper.cameraY(position);
        double z = ChunkAccessHelper.cameraZ(position);
        Minecraft minecraft = Minecraft.func_71410_x();
        RenderManager manager = minecraft.func_175598_ae();
        // The Forge render pass selects which entities are drawn and whether the counts are
        // stored.
        int renderPass = MinecraftForgeClient.getRenderPass();
        manager.func_180597_a(global.field_72769_h, minecraft.field_71466_p, viewEntity, minecraft.field_147125_j, minecraft.field_71474_y, partialTicks);
        // The render manager's position is set to the camera before any entity is drawn.
        manager.func_178628_a(x, y, z);
        minecraft.field_71460_t.func_180436_i();
        ChunkAccessHelper.preRenderEntities(manager, global.field_72769_h, x, y, z, renderPass, partialTicks);
        Minecraft client = Minecraft.func_71410_x();
        RenderManager entityManager = client.func_175598_ae();
        EntityPlayerSP player = client.field_71439_g;
        // the view entity itself is only drawn in third person or while it sleeps
        boolean renderViewEntity = !(client.field_71474_y.field_74320_O == 0 && (!(viewEntity instanceof EntityLivingBase) || !((EntityLivingBase)viewEntity).func_70608_bn()));
        List pending = pendingEntities;
        List selected = selectedEntities;
        int entityCount = 0;
        ClassInheritanceMultiMap entities;
        for(Iterator tasks = ChunkAccessHelper.getChunkBuffer(global).renderTasks.iterator(); tasks.hasNext();)
        {
            ChunkRenderTask task;
            Chunk chunk = (task = (ChunkRenderTask)tasks.next()).chunk;
            // A task without a chunk is skipped; with assertions on and async culling off it throws
            // instead.
            if(chunk == null)
            {
                if(!$assertionsOff && !RenderGlobals.asyncCulling)
                    throw new AssertionError();
                continue;
            }
            // The task's layerIndex picks which of the chunk's entity lists is walked; empty lists
            // are skipped without making an iterator.
            if(!(entities = chunk.func_177429_s()[task.layerIndex]).isEmpty())
                for(Iterator iterator = entities.iterator(); iterator.hasNext();)
                {
                    Entity entity;
                    // Drawn only if the entity belongs to this pass and either the manager's
                    // camera check or the player check accepts it. The view entity also needs
                    // renderViewEntity.
                    if((entity = (Entity)iterator.next()).shouldRenderInPass(renderPass) && (entityManager.func_178635_a(entity, camera, x, y, z) || entity.func_184215_y(player)) && (entity != viewEntity || renderViewEntity))
                    {
                        entityManager.func_188388_a(entity, partialTicks, false);
                        // Counts every entity drawn across all passes of this call, not the
                        // chunk's full list.
                        entityCount++;
                        if(entityManager.func_188390_b(entity))
                        {
                            // Entities the manager flags here get a second call in the loop below,
                            // after all chunks are done.
                            pending.add(entity);
                        }
                        if(global.func_184383_a(entity, viewEntity, camera))
                        {
                            selected.add(entity);
                        }
                    }
                }

        }

        if(!pending.isEmpty())
        {
            for(Iterator iterator = pending.iterator(); iterator.hasNext();)
            {
                Entity entity = (Entity)iterator.next();
                entityManager.func_188389_a(entity, partialTicks);
            }

            // Cleared so the next call starts with an empty queue.
            pending.clear();
        }
        if(!selected.isEmpty())
            selected.clear();
        TileEntityRendererDispatcher.field_147556_a.func_190056_a(global.field_72769_h, minecraft.func_110434_K(), minecraft.field_71466_p, viewEntity, minecraft.field_71476_x, partialTicks);
        // The dispatcher's static offsets are set to the camera position before ChunkAccessHelper
        // draws the tile entities.
        TileEntityRendererDispatcher.field_147554_b = x;
        TileEntityRendererDispatcher.field_147555_c = y;
        TileEntityRendererDispatcher.field_147552_d = z;
        RenderHelper.func_74519_b();
        int tileEntityCount = ChunkAccessHelper.renderTileEntities(buffer, position, renderPass, partialTicks);
        // Only pass 0 stores the counts, so later passes do not overwrite what debugInfo shows.
        if(renderPass == 0)
        {
            lastEntityCount = entityCount;
            totalTileEntities = tileEntityCount;
        }
        minecraft.field_71460_t.func_175072_h();
    }

    public static String debugInfo(RenderGlobal global)
    {
        // The total is never shown below the drawn count: 120 drawn with a list size of 100 prints
        // "E: 120/120".
        int entities = lastEntityCount;
        return String.format("E: %d/%d, TE: %d",
            entities, Math.max(entities, global.field_72769_h.field_72996_f.size()), totalTileEntities
        );
    }
}
