package miteren;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.model.IModel;

import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Vector3f;

/**
 * Static helpers of the chunk, render, model and font code.
 * <p>
 * Vertex data is 7 ints a vertex: position floats at 0 to 2, colour bytes in R, G, B, A memory
 * order at 3, texture floats at 4 and 5, the sixth int left to the format. A quad list
 * ({@code quadData}) is a count, then per quad one header int (face index 0 to 6 in the low three
 * bits, tint index + 1 above them) and 4 vertices. Strings in model bytes are an int length and
 * UTF-8 bytes. A block state buffer ({@link BlockStateBuffer#buffer}) holds records of a variant
 * name, a model count and that many model names.
 */
final class ChunkAccessHelper {

	private static final int VERTEX_INTS = 7, QUAD_INTS = 1 + 4 * VERTEX_INTS;

	// ---- vertex sink of DirectBufferBuilder: writes at the int cursor, which only func_181675_d moves

	static BufferBuilder pos(DirectBufferBuilder b, double x, double y, double z) {
		int p = b.intBuffer.position();
		b.intBuffer.put(p, Float.floatToRawIntBits((float) x)).put(p + 1, Float.floatToRawIntBits((float) y)).put(p + 2, Float.floatToRawIntBits((float) z));
		return b;
	}

	static BufferBuilder color(DirectBufferBuilder b, float red, float green, float blue, float alpha) {
		return color(b, (int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	static BufferBuilder color(DirectBufferBuilder b, int red, int green, int blue, int alpha) {
		b.intBuffer.put(b.intBuffer.position() + 3, packColor(DirectBufferBuilder.isBigEndian, red, green, blue, alpha));
		return b;
	}

	static BufferBuilder tex(DirectBufferBuilder b, double u, double v) {
		int p = b.intBuffer.position();
		b.intBuffer.put(p + 4, Float.floatToRawIntBits((float) u)).put(p + 5, Float.floatToRawIntBits((float) v));
		return b;
	}

	static BufferBuilder self(DirectBufferBuilder b) {
		return b;
	}

	/** The int whose bytes lie in memory as red, green, blue, alpha. */
	private static int packColor(boolean bigEndian, int red, int green, int blue, int alpha) {
		return bigEndian ? (red & 255) << 24 | (green & 255) << 16 | (blue & 255) << 8 | alpha & 255
				: (alpha & 255) << 24 | (blue & 255) << 16 | (green & 255) << 8 | red & 255;
	}

	static VertexFormat getVertexFormat() {
		return DefaultVertexFormats.field_176599_b;
	}

	// ---- model bytes

	static int readInt(ByteBuffer b) {
		return b.getInt();
	}

	static String readString(ByteBuffer b) {
		byte[] bytes = new byte[b.getInt()];
		b.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** A record starts with the absolute position of its last string; the data before it is skipped. */
	static int readEntryPosition(ByteBuffer b) {
		return b.getInt();
	}

	// ---- baked quads

	/** Index 6 holds the quads of no face. */
	static int faceIndex(EnumFacing side) {
		return side == null ? 6 : side.ordinal();
	}

	static List[] buildQuadLists(int[] quadData, boolean shade) {
		List[] lists = new List[7];
		for (int i = 0; i < 7; i++) {
			lists[i] = new ArrayList();
		}
		for (int q = 0, p = 1; q < quadData[0]; q++, p += QUAD_INTS) {
			int face = quadData[p] & 7;
			lists[face].add(new BakedQuad(java.util.Arrays.copyOfRange(quadData, p + 1, p + QUAD_INTS), (quadData[p] >> 3) - 1,
					face == 6 ? null : EnumFacing.values()[face], null, shade, BakedQuadModel.VERTEX_FORMAT));
		}
		for (int i = 0; i < 7; i++) {
			lists[i] = lists[i].isEmpty() ? Collections.emptyList() : lists[i];
		}
		return lists;
	}

	/** The random value picks one of the mesh's quad lists through its lookup table. */
	static List getQuads(MeshData mesh, BakedQuadModel model, EnumFacing side, long rand) {
		int[] quads = mesh.faces[mesh.lookup[(int) Long.remainderUnsigned(rand, mesh.lookup.length)]];
		return buildQuadLists(quads, model.func_177555_b())[faceIndex(side)];
	}

	/** The eight slot types in slot order: the game's types but NONE, which has no slot. */
	static TransformType[] transformTypes() {
		return java.util.Arrays.copyOfRange(TransformType.values(), 1, 9);
	}

	static int indexOf(TransformType type) {
		return type.ordinal() - 1;
	}

	/**
	 * The column-major matrix translation * rotation (x, then y, then z) * scale of the type's slot in
	 * the transform words that BakedQuadModel.func_177552_f reads, or null when the slot has none
	 * (NONE has no slot) and identity is not asked for. Non-null vectors replace the stored ones.
	 */
	static DoubleBuffer getTransformMatrix(int[] words, TransformType type, boolean identity, Vector3f translation, Vector3f rotation, Vector3f scale) {
		int slot = indexOf(type), data = 1;
		int flags = words == null || slot < 0 ? 0 : words[0] >>> (slot << 2) & 15;
		if (flags == 0 && !identity && translation == null && rotation == null && scale == null) {
			return null;
		}
		for (int i = 0; i < slot && flags != 0; i++) {
			int f = words[0] >>> (i << 2) & 15;
			data += (f & 8) == 0 ? 3 * Integer.bitCount(f & 7) : 0;
		}
		float[] t = {0, 0, 0}, r = {0, 0, 0}, s = {1, 1, 1};
		for (int bit = 1; bit <= 4 && (flags & 8) == 0; bit <<= 1) {
			if ((flags & bit) != 0) {
				float[] v = bit == 1 ? t : bit == 2 ? r : s;
				for (int i = 0; i < 3; i++) {
					v[i] = Float.intBitsToFloat(words[data++]);
				}
			}
		}
		if (translation != null) t = new float[] {translation.x, translation.y, translation.z};
		// Stored rotations are negated radians (func_177552_f turns them into -degrees).
		if (rotation != null) r = new float[] {(float) -Math.toRadians(rotation.x), (float) -Math.toRadians(rotation.y), (float) -Math.toRadians(rotation.z)};
		if (scale != null) s = new float[] {scale.x, scale.y, scale.z};
		double[] m = rotation(-r[0], 0);
		m = multiply(m, rotation(-r[1], 1));
		m = multiply(m, rotation(-r[2], 2));
		DoubleBuffer out = BufferUtils.createDoubleBuffer(16);
		for (int c = 0; c < 4; c++) {
			for (int row = 0; row < 4; row++) {
				out.put(c * 4 + row, c < 3 ? m[row * 4 + c] * s[c] : row < 3 ? t[row] : 1);
			}
		}
		return out;
	}

	/** Row-major 4x4 rotation about axis 0 (x), 1 (y) or 2 (z). */
	private static double[] rotation(double angle, int axis) {
		double[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
		int a = (axis + 1) % 3, b = (axis + 2) % 3;
		double c = Math.cos(angle), s = Math.sin(angle);
		m[a * 4 + a] = c;
		m[a * 4 + b] = -s;
		m[b * 4 + a] = s;
		m[b * 4 + b] = c;
		return m;
	}

	private static double[] multiply(double[] x, double[] y) {
		double[] m = new double[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					m[i * 4 + j] += x[i * 4 + k] * y[k * 4 + j];
		return m;
	}

	// ---- composite models

	static IBakedModel resolveDelegate(CompositeBakedModel model) {
		for (IBakedModel m : model.models) {
			if (m != null) {
				return m;
			}
		}
		return missingModel();
	}

	static int keyHash(long rand) {
		return (int) (rand ^ rand >>> 32) & Integer.MAX_VALUE;
	}

	/**
	 * Weighted pick in a group of entries (weight << 32 | model index) whose weights add up to
	 * total; -1 when the group has no weight.
	 */
	static int findIndex(long[] data, int start, int total, int key) {
		if (total <= 0) {
			return -1;
		}
		for (int w = key % total, i = start;; i++) {
			if ((w -= (int) (data[i] >>> 32)) < 0) {
				return (int) data[i];
			}
		}
	}

	static Map resolveDelegate(ObjectMap map) {
		return map;
	}

	/** A copy of the names, so iteration does not see later changes. */
	static Collection copyKeys(ObjectMap map) {
		return new ArrayList(map.keySet());
	}

	// ---- models

	static IBakedModel missingModel() {
		return BakedQuadModel.EMPTY;
	}

	static IModel createModel(ModelData data, String location) {
		return new FcModel(data, location);
	}

	static void setTexture(ModelData data, String key, String value) {
		int n = data.textureNames == null ? 0 : data.textureNames.length;
		for (int i = 0; i < n; i++) {
			if (data.textureNames[i].equals(key)) {
				data.textureDefs[i] = value;
				return;
			}
		}
		data.textureNames = java.util.Arrays.copyOf(n == 0 ? new String[0] : data.textureNames, n + 1);
		data.textureDefs = java.util.Arrays.copyOf(n == 0 ? new String[0] : data.textureDefs, n + 1);
		data.textureNames[n] = key;
		data.textureDefs[n] = value;
	}

	/** The texture a name stands for, following '#' references; an empty one is none. */
	private static String texture(ModelData data, String location, String name) throws IOException {
		for (int hops = 0; name.startsWith("#"); hops++) {
			int i = data.textureNames == null || hops > data.textureNames.length ? -1 : java.util.Arrays.asList(data.textureNames).indexOf(name.substring(1));
			if (i < 0) {
				throw new IOException("unresolved texture " + name + " in " + location);
			}
			name = data.textureDefs[i];
		}
		return name;
	}

	static void collectTextures(ModelBakeContext context, ModelData data, String location, Set<String> textures) throws IOException {
		for (int i = 0; data.textureDefs != null && i < data.textureDefs.length; i++) {
			String texture = texture(data, location, data.textureDefs[i]);
			if (!texture.isEmpty()) {
				textures.add(texture);
			}
		}
	}

	/**
	 * data.ints are the quads, data.floats the transform words (raw bits), data.bytes the
	 * overrides; flag bits 0 to 3 are ambient occlusion, side lighting, transforms and gui 3d. The
	 * particle sprite comes from the getter, or from the context's atlas when there is none.
	 */
	static IBakedModel bakeModel(ModelBakeContext context, ModelData data, String location, Function<ResourceLocation, TextureAtlasSprite> getter) throws IOException {
		String particle = data.textureNames == null || !java.util.Arrays.asList(data.textureNames).contains("particle") ? null : texture(data, location, "#particle");
		TextureAtlasSprite sprite = null;
		if (particle != null && getter != null) {
			sprite = getter.apply(new ResourceLocation(particle));
		} else if (particle != null && context != null && context.atlas != null) {
			try {
				sprite = (TextureAtlasSprite) ((Map) BakedQuadModel.TEXTURE_MAP_FIELD.get(context.atlas)).get(particle);
			} catch (IllegalAccessException e) {
				throw new IOException(e);
			}
		}
		int[] transforms = null;
		if (data.floats != null) {
			transforms = new int[data.floats.length];
			for (int i = 0; i < transforms.length; i++) {
				transforms[i] = Float.floatToRawIntBits(data.floats[i]);
			}
		}
		int f = data.flags;
		return new BakedQuadModel(data.ints == null ? BakedQuadModel.transformData : data.ints, (f & 1) != 0, (f & 2) != 0, (f & 4) != 0, (f & 8) != 0,
				sprite, transforms, data.bytes, null);
	}

	/** The model names of a variant in a block state buffer. */
	static void collectDependencies(BlockStateBuffer holder, String variant, Set<String> models) {
		ByteBuffer b = holder.buffer.duplicate();
		while (b.hasRemaining()) {
			boolean match = readString(b).equals(variant);
			for (int n = b.getInt(); n > 0; n--) {
				String model = readString(b);
				if (match) {
					models.add(model);
				}
			}
		}
	}

	static void collectTextures(BlockStateBuffer holder, String location, ModelContext context, Set<String> textures) throws IOException {
		Set<String> models = new ObjectHashSet((byte) 0);
		collectDependencies(holder, location.substring(location.indexOf('#') + 1), models);
		for (String model : models) {
			ModelData data = context.models.get(model);
			if (data != null) {
				collectTextures(context.bake, data, model, textures);
			}
		}
	}

	/** The models of the variant baked with the current context, merged when there are several. */
	static IBakedModel bakeModel(String location) {
		ModelContext context = (ModelContext) ModelRegistry.context.get();
		BlockStateBuffer holder = context.states.get(location.substring(0, Math.max(0, location.indexOf('#'))));
		if (holder == null) {
			return missingModel();
		}
		Set<String> names = new java.util.LinkedHashSet();
		collectDependencies(holder, location.substring(location.indexOf('#') + 1), names);
		List<IBakedModel> models = new ArrayList();
		for (String name : names) {
			ModelData data = context.models.get(name);
			try {
				models.add(data == null ? missingModel() : bakeModel(context.bake, data, name, null));
			} catch (IOException e) {
				AsmUtil.warn(ResourceCategory.MODEL, "Error processing IModel %s", name, e.getMessage());
				models.add(missingModel());
			}
		}
		return models.isEmpty() ? missingModel() : models.size() == 1 ? models.get(0) : new CompositeBakedModel(models.toArray(new IBakedModel[0]), null);
	}

	/** Corner indices (x | y << 1 | z << 2) of each face, in EnumFacing order. */
	static int[][] createIndexTable() {
		int[][] table = new int[6][4];
		for (EnumFacing f : EnumFacing.values()) {
			int axis = f.func_82601_c() != 0 ? 0 : f.func_96559_d() != 0 ? 1 : 2, a = (axis + 1) % 3, b = (axis + 2) % 3;
			int base = f.func_82601_c() + f.func_96559_d() + f.func_82599_e() > 0 ? 1 << axis : 0;
			table[f.ordinal()] = new int[] {base, base | 1 << a, base | 1 << a | 1 << b, base | 1 << b};
		}
		return table;
	}

	// ---- value ranges

	static FloatBuffer createFloatBuffer() {
		return GlBuffers.createFloatBuffer(4);
	}

	/** Min and max as float, then as double: all finite values, or (alt) the exactly held integers. */
	static double[] getRange(boolean alt) {
		return alt ? new double[] {-(1 << 24), 1 << 24, -(1L << 53), 1L << 53}
				: new double[] {-Float.MAX_VALUE, Float.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE};
	}

	// ---- client start-up and block offsets

	/** Client start-up of these helpers: the call loads the class, whose static tables the render code shares. */
	static void ensureInitialized() {
	}

	/** FcState's config value; ConfigRegistryEntry names no constant yet, so there is none. */
	static ConfigRegistryEntry createEntry() {
		return null;
	}

	/**
	 * The drawing offset of a block at pos: none for the offset type NONE; otherwise x and z within
	 * a quarter block and, for XYZ, y down to a fifth, from four bits each of the column's random
	 * (y 0, so the stacked halves of a block shift alike).
	 */
	static Vec3d getOffset(Block block, BlockPos pos) {
		Block.EnumOffsetType type = block.func_176218_Q();
		if (type == Block.EnumOffsetType.NONE) {
			return new Vec3d(0, 0, 0);
		}
		long r = MathHelper.func_180187_c(pos.func_177958_n(), 0, pos.func_177952_p());
		return new Vec3d(((r & 15) / 15.0 - 0.5) * 0.5, type == Block.EnumOffsetType.XYZ ? ((r >> 8 & 15) / 15.0 - 1) * 0.2 : 0,
				((r >> 16 & 15) / 15.0 - 0.5) * 0.5);
	}

	// ---- chunk vertices of FastBufferBuilder: WorldEntityRenderer.vertexSize bytes a vertex, the
	// position at 0, colour bytes (R, G, B, A) at colorOffset, texture at texOffset, lightmap at
	// lightmapOffset. The 28-byte layout holds floats and light shorts; the 16-byte one position
	// shorts (POSITION_SCALE units a block), texture shorts (65535 = 1) and light bytes.

	static final int POSITION_SCALE = 1024;

	/** Writes the low bits of value at byte offset at of the vertex being written. */
	private static void put(FastBufferBuilder b, int at, int bits, int value) {
		int i = b.rawIndex + (at >> 2), shift = FastBufferBuilder.bigEndian ? 32 - bits - (at & 3) * 8 : (at & 3) * 8;
		int mask = (int) ((1L << bits) - 1) << shift;
		b.rawIntBuffer[i] = b.rawIntBuffer[i] & ~mask | value << shift & mask;
	}

	private static boolean wide() {
		return WorldEntityRenderer.vertexSize == 28;
	}

	static BufferBuilder applyVertex(FastBufferBuilder b, double x, double y, double z) {
		double[] v = {x, y, z};
		for (int i = 0; i < 3; i++) {
			put(b, wide() ? i * 4 : i * 2, wide() ? 32 : 16, wide() ? Float.floatToRawIntBits((float) v[i]) : (int) Math.round(v[i] * POSITION_SCALE));
		}
		return b;
	}

	static BufferBuilder applyColorFloat(FastBufferBuilder b, float red, float green, float blue, float alpha) {
		return applyColorInt(b, (int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	static BufferBuilder applyColorInt(FastBufferBuilder b, int red, int green, int blue, int alpha) {
		int[] c = {red, green, blue, alpha};
		for (int i = 0; i < 4; i++) {
			put(b, WorldEntityRenderer.colorOffset + i, 8, c[i]);
		}
		return b;
	}

	static BufferBuilder applyTexCoord(FastBufferBuilder b, double u, double v) {
		int at = WorldEntityRenderer.texOffset;
		put(b, at, wide() ? 32 : 16, wide() ? Float.floatToRawIntBits((float) u) : (int) Math.round(u * 65535));
		put(b, at + (wide() ? 4 : 2), wide() ? 32 : 16, wide() ? Float.floatToRawIntBits((float) v) : (int) Math.round(v * 65535));
		return b;
	}

	static BufferBuilder applyLightmap(FastBufferBuilder b, int skyLight, int blockLight) {
		int at = WorldEntityRenderer.lightmapOffset, bits = wide() ? 16 : 8;
		put(b, at, bits, skyLight);
		put(b, at + bits / 8, bits, blockLight);
		return b;
	}

	// ---- chunk render tasks

	private static int defaultBuffers, primaryBuffers, secondaryBuffers;

	/** Modes 3 and 4 keep their vertex data in the four layers' memory regions. */
	static boolean usesSections(ChunkBuffer b) {
		return b.mode > 2;
	}

	/** The buffer pools grow to the largest count any chunk buffer asked for. */
	static void reserveDefault(int count) {
		defaultBuffers = Math.max(defaultBuffers, count);
	}

	static void reservePrimary(int count) {
		primaryBuffers = Math.max(primaryBuffers, count);
	}

	static void reserveSecondary(int count) {
		secondaryBuffers = Math.max(secondaryBuffers, count);
	}

	/** The camera position x, y, z. */
	static double[] newDoubles() {
		return new double[3];
	}

	static double cameraX(double[] position) {
		return position[0];
	}

	static double cameraY(double[] position) {
		return position[1];
	}

	static double cameraZ(double[] position) {
		return position[2];
	}

	/** The task's entry in its owner's longs and shorts. */
	static int taskIndex(ChunkRenderTask task) {
		return task.index;
	}

	/**
	 * Builds a task that is not stopped: it is timed, no longer needs an update and, when it holds
	 * a chunk, joins the owner's render tasks.
	 */
	static void runTask(ChunkRenderTask task) {
		ChunkBuffer owner = task.owner;
		if ((owner.longs[taskIndex(task)] & 0x100000000000L) != 0) {
			return;
		}
		task.startNanos = System.nanoTime();
		task.needsUpdate = false;
		synchronized (owner.renderTasks) {
			if (task.chunk != null && !owner.renderTasks.contains(task)) {
				owner.renderTasks.add(task);
			}
		}
		task.lastUpdate = task.endNanos = System.nanoTime();
	}

	/** Runs each task of the buffer that needs an update. */
	static void process(ChunkBuffer b) {
		for (ChunkRenderTask task : b.tasks) {
			if (task != null && task.needsUpdate) {
				task.run();
			}
		}
	}

	private static final Map<RenderGlobal, ChunkBuffer> chunkBuffers = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * The chunk buffer of a render global, made on first use with the render distance as radius;
	 * null while the render global has no world.
	 */
	static ChunkBuffer getChunkBuffer(RenderGlobal global) {
		return global.field_72769_h == null ? null
				: chunkBuffers.computeIfAbsent(global, g -> new ChunkBuffer(Minecraft.func_71410_x().field_71474_y.field_151451_c, 16, (byte) 0));
	}

	/** Draws the world's weather effects of this pass, which no chunk entity list holds. */
	static void preRenderEntities(RenderManager manager, World world, double x, double y, double z, int renderPass, float partialTicks) {
		for (Object e : world.field_73007_j) {
			if (((Entity) e).shouldRenderInPass(renderPass)) {
				manager.func_188388_a((Entity) e, partialTicks, false);
			}
		}
	}

	/** Draws the tile entities of this pass in the sections of the buffer's render tasks; returns how many. */
	static int renderTileEntities(ChunkBuffer b, double[] position, int renderPass, float partialTicks) {
		int count = 0;
		synchronized (b.renderTasks) {
			for (Object t : b.renderTasks) {
				ChunkRenderTask task = (ChunkRenderTask) t;
				for (Object o : task.chunk == null ? Collections.emptyList() : task.chunk.func_177434_r().values()) {
					TileEntity te = (TileEntity) o;
					if (te.func_174877_v().func_177956_o() >> 4 == task.layerIndex && te.shouldRenderInPass(renderPass)) {
						TileEntityRendererDispatcher.field_147556_a.func_180546_a(te, partialTicks, -1);
						count++;
					}
				}
			}
		}
		return count;
	}

	// ---- font: glyph quads of UnicodeFontRenderer go into its buffer in the colour of the string

	private static int fontColor = -1;

	/** The glyph's index in the ASCII sheet, -1 for a character it does not hold. */
	static int asciiIndex(char c) {
		return c < 256 ? c : -1;
	}

	static void begin() {
		UnicodeFontRenderer.buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
	}

	static void end() {
		UnicodeFontRenderer.buffer.func_178977_d();
		UnicodeFontRenderer.uploader.func_181679_a(UnicodeFontRenderer.buffer);
	}

	/** Draws the quads queued so far and starts a new batch. */
	static void flush() {
		end();
		begin();
	}

	static void vertex(float x, float y, float u, float v) {
		UnicodeFontRenderer.buffer.func_181662_b(x, y, 0).func_187315_a(u, v)
				.func_181669_b(fontColor >> 16 & 255, fontColor >> 8 & 255, fontColor & 255, fontColor >>> 24).func_181675_d();
	}

	/**
	 * Queues the glyphs of s from x and returns the x after them. A section sign and the character
	 * after it are a formatting code and draw nothing. The shadow is drawn at a quarter of the
	 * colour.
	 */
	static float renderString(UnicodeFontRenderer ufr, String s, float x, float y, int color, boolean shadow) {
		fontColor = shadow ? (color & 0xFCFCFC) >> 2 | color & 0xFF000000 : color;
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\u00a7') {
				k++;
				continue;
			}
			int i = asciiIndex(c);
			x += c == ' ' ? 4 : i != -1 && !ufr.func_82883_a() ? UnicodeFontRenderer.drawDefaultGlyph(ufr, i, x, y, false)
					: UnicodeFontRenderer.drawCharacter(ufr, c, x, y, false);
		}
		return x;
	}

	// ---- RenderGlobals

	/** The low n bits set. */
	static long bitMask(int n) {
		return (1L << n) - 1;
	}

	static LongBitSet newBitSet() {
		return new LongBitSet();
	}
}
