/*
 * Comparator over TextureAtlasSprite objects; any other type fails the casts with
 * ClassCastException.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

final class SpriteSizeComparator
implements Comparator
{
	public SpriteSizeComparator()
	{
	}

	@Override
	public final int compare(Object first, Object second)
	{
		TextureAtlasSprite sprite = (TextureAtlasSprite)first;
		TextureAtlasSprite other = (TextureAtlasSprite)second;
		int difference;
		// larger sprites first, ties ordered by icon name
		return (difference = Math.max(other.func_94211_a(), other.func_94216_b()) - Math.max(sprite.func_94211_a(), sprite.func_94216_b())) != 0 ? difference : sprite.func_94215_i().compareTo(other.func_94215_i());
	}
}
