package miteren;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public final class TileEntityList extends AbstractList {
   public final World world;
   public TileEntity[] tiles;
   public Iterable source;
   /**
    * A negative value means the size is unknown; size, get and listIterator then take it from
    * BbcodeNode.collectTileEntities.
    */
   public int cachedSize = -1;

   public TileEntityList(World world) {
      this.tiles = new TileEntity[60];
      this.world = world;
   }

   @Override
   public final boolean remove(Object o) {
      // Only drops the cached size so the next read recounts; nothing is removed here.
      this.cachedSize = -1;
      return false;
   }

   @Override
   public final boolean contains(Object o) {
      return true;
   }

   @Override
   public final int size() {
      return this.cachedSize >= 0?this.cachedSize:BbcodeNode.collectTileEntities(this);
   }

   @Override
   public final Object get(int index) {
      int size = this.cachedSize >= 0?this.cachedSize:BbcodeNode.collectTileEntities(this);
      // Bounds follow that size, not tiles.length, so reads past it throw.
      if(index >= 0 && index < size) {
         return this.tiles[index];
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   @Override
   public final ListIterator listIterator(int index) {
      return new TileEntityListIterator(this.tiles, this.cachedSize >= 0?this.cachedSize:BbcodeNode.collectTileEntities(this), index);
   }

   @Override
   public final boolean removeAll(Collection collection) {
      this.cachedSize = -1;
      return false;
   }

   @Override
   public final Iterator iterator() {
      return this.listIterator(0);
   }
}
