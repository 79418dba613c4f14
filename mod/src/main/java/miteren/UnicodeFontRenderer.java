/*
 * Draws text by emitting each glyph as four vertices into one ChunkAccessHelper batch, widening
 * unicode glyphs by 4/3 when resizeUnicodeText is set. The string draw begins the batch, runs an
 * optional pass offset by one pixel followed by the main pass, and then ends the batch. The static
 * glyph methods share currentPage: a page change flushes queued quads and binds the new texture,
 * with -2 meaning the ASCII sheet and -1 forcing a rebind.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.WorldVertexBufferUploader;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public final class UnicodeFontRenderer extends FontRenderer {

	public UnicodeFontRenderer(GameSettings gameSettings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
		super(gameSettings, location, textureManager, unicode);
	}
	@Override public final int func_78263_a(final char c) {
		if(c == '\u00a7')
			return -1;
		if(c == ' ')
			return 4;
		final int i;
		// Characters with an ascii index take their width from field_78286_d unless func_82883_a
		// is true. Otherwise field_78287_e packs a start column in the high nibble and an end
		// column minus one in the low nibble, and 0 means no glyph.
		if((i = ChunkAccessHelper.asciiIndex(c)) != -1 && !func_82883_a())
			return field_78286_d[i];
		byte b0;
		if((b0 = field_78287_e[c]) == 0)
			return 0;
		float j = b0 >>> 4;
		float f;
		// An end past 8 counts as a full 16-column cell starting at 0. Example: 0x25 gives start 2
		// and end 6, so the width is round(4 / 2) + 1 = 3, or round(2.67) + 1 = 4 when scaled.
		if((f = (b0 & 15)  + 1) > 8) {
			f = 16.0F;
			j = 0;
		}
		return Math.round((f - j) / 2 * (scaledFont ? 1.33333333333333333333333333333333F : 1)) + 1;
	}
	/**
	 * Read once when the class initialises and not reassigned here.
	 */
	private static boolean scaledFont = FcBootstrap.getConfig().extraTweaks.resizeUnicodeText;


	public static int drawCharacter(final UnicodeFontRenderer ufr, final char c, final float x, final float y, final boolean italic) {
		byte b0;
		if((b0 = ufr.field_78287_e[c]) == 0)
			return 0;
		// Each page holds 256 characters; quads already queued are flushed before another page's
		// texture is bound.
		final int i = c / 256;
		if(currentPage != i) {
			ChunkAccessHelper.flush();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(ufr.func_111271_a(i));
			currentPage = i;
		}
		final float f = scaledFont ? 1.33333333333333333333333333333333F : 1;
		final float fx = (scaledFont ? 1.33333333333333333333333333333333F : 1) - 1;
		final float fxx = 7.99F * fx;
		final int j = b0 >>> 4;
		final float f1 = j;
		final float f2 = (b0 & 15) + 1;
		// Example: c = 0x4E2D with b0 = 0x1E lies on page 0x4E at column 13, row 2, which gives u
		// = 209 and v = 32 in page pixels and f9 = 13.98.
		final float f5 = (c % 16 * 16) + f1;
		final float f7 = (c & 255) / 16 * 16;
		final float f9 = f2 - f1 - .02F;
		final float f11 = italic ? 1 : 0;
		// Italic slants the quad by one unit at each edge; scaling also raises the top by 7.99 /
		// 3.
		ChunkAccessHelper.vertex(x - f11, y + 7.99F, f5 / 256, (f7 + 15.98F) / 256);
		ChunkAccessHelper.vertex(x + f9 / 2 * f - f11, y + 7.99F, (f5 + f9) / 256, (f7 + 15.98F) / 256);
		ChunkAccessHelper.vertex(x + f9 / 2 * f + f11, y - fxx, (f5 + f9) / 256, f7 / 256);
		ChunkAccessHelper.vertex(x + f11, y - fxx, f5 / 256, f7 / 256);
		return Math.round((f2 - j) / 2 * f) + 1;
	}
	private static int currentPage = -1;
	public static final BufferBuilder buffer = new BufferBuilder(0x4000);
	public static final WorldVertexBufferUploader uploader = new WorldVertexBufferUploader();
	public static int textureCount;

	public static int drawDefaultGlyph(final UnicodeFontRenderer ufr, final int i, final float x, final float y, final boolean italics) {
		// -2 is the ASCII texture marker.
		if(currentPage != -2) {
			ChunkAccessHelper.flush();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(ufr.field_111273_g);
			currentPage = -2;
		}
		// ASCII cells are 8 pixels wide on a 16-column grid, with coordinates divided by 128; for
		// example, i = 65 gives u = 8 / 128 and v = 32 / 128.
		final float f = i % 16 * 8;
		final float f1 = i / 16 * 8;
		final int f5 = italics ? 1 : 0;
		final float f6 = ufr.field_78286_d[i] - 1.01F;

		ChunkAccessHelper.vertex(x - f5, y + 7.99F, f / 128, (f1 + 7.99F) / 128);
		ChunkAccessHelper.vertex(x + f6 - f5, y + 7.99F, (f + f6) / 128, (f1 + 7.99F) / 128);
		ChunkAccessHelper.vertex(x + f6 + f5, y, (f + f6) / 128, f1 / 128);
		ChunkAccessHelper.vertex(x + f5, y, f / 128, f1 / 128);
		return ufr.field_78286_d[i];
	}

	@Override
	public final int func_175065_a(String s, final float x, final float y, int icolor, final boolean fpCustomColor) {
		if(s == null)
			return 0;
		if(func_78260_a())
			s = func_147647_b(s);
		// Alpha is forced to 0xFF only when its top six bits are clear: 0x00FF0000 becomes
		// 0xFFFF0000, but an alpha of 0x04 is kept.
		if((icolor & 0xFC000000) == 0)
			icolor |= 0xFF000000;
		float f = 0;
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		GL11.glColor4f(1, 1, 1, 1);
		ChunkAccessHelper.begin();
		if(fpCustomColor) {
			f = ChunkAccessHelper.renderString(this, s, x + 1, y + 1, icolor, true);
		}
		f = Math.max(f, ChunkAccessHelper.renderString(this, s, x, y, icolor, false));
		ChunkAccessHelper.end();
		currentPage = -1;
		return (int) f;
	}

	public static int pickSimilarGlyph(final UnicodeFontRenderer ufr, final int c) {
		for(;;) {
			// Draws random indices until one has the same field_78286_d width as c; c itself
			// qualifies, so a match exists.
			final int idx = ufr.field_78289_c.nextInt(ufr.field_78286_d.length);
			if(ufr.field_78286_d[c] == ufr.field_78286_d[idx])
				return idx;
		}
	}

	// Texture coordinates of the first white pixel on the current page, packed as two float bits
	public static long getWhitePixelUv(final UnicodeFontRenderer ufr) {
		if(currentPage == -1)
			return 0;
		// Slot 0 holds the ASCII sheet and slot n + 1 holds unicode page n; -1 marks a slot that
		// has not been computed yet.
		final int ofs = currentPage == -2 ? 0 : currentPage + 1;
		if(ofs >= pageUvCache.length || pageUvCache[ofs] == -1) {
			final ResourceLocation res = currentPage == -2 ? ufr.field_111273_g : ufr.func_111271_a(currentPage);
			InputStream is = null;
			long v = 0;
			try {
				// The first opaque white pixel in row order is centred and normalised, so x = 3 in
				// a 128-wide image gives 3.5 / 128. If there is no such pixel or the read fails, 0
				// is cached.
				final BufferedImage img = ImageIO.read(is = Minecraft.func_71410_x().func_110442_L().func_110536_a(res).func_110527_b());
				outer: for(int y = 0; y < img.getHeight(); y++)
					for(int x = 0; x < img.getWidth(); x++)
						if(img.getRGB(x, y) == 0xFFFFFFFF) {
							final float fx = (x + .5F) / img.getWidth();
							final float fy = (y + .5F) / img.getHeight();
							// fy is masked so that its sign bit cannot spill into the high word
							// that holds fx.
							v = (long) Float.floatToRawIntBits(fx) << 32 | Float.floatToRawIntBits(fy) & 0xFFFFFFFFL;
							break outer;
						}
			}
			catch(final IOException ioe) {
				ioe.printStackTrace();
			}
			finally {
				try {
					if(is != null)
						is.close();
				}
				catch(final IOException ignored) {}
			}
			if(ofs >= pageUvCache.length) {
				final long[] uvc = new long[ofs + 1];
				System.arraycopy(pageUvCache, 0, uvc, 0, pageUvCache.length);
				Arrays.fill(uvc, pageUvCache.length, uvc.length, -1);
				pageUvCache = uvc;
			}
			pageUvCache[ofs] = v;
		}
		return pageUvCache[ofs];
	}

	private static long[] pageUvCache = new long[0];
}
