package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;

/**
 * Keeps entities in three arrays picked by runtime type: items, living, others. Each is valid up
 * to its count, and later slots are null. Entities whose class overrides func_70046_E or
 * func_70021_al are also kept in lookupEntities.
 */
public class EntitySet extends AbstractSet implements EntityCollectionView {
   Entity[] otherEntities;
   EntityItem[] itemEntities;
   int otherCount;
   EntityLivingBase[] livingEntities;
   int livingCount;
   int itemCount;
   private static final AtomicReference subclassCache;
   private static final EntityLivingBase[] EMPTY_LIVING;
   private static final EntityItem[] EMPTY_ITEMS;
   private static final FilteredEntityIterable EMPTY_ITERABLE;
   private Lifecycle listener;
   private int lookupCount;
   private Entity[] lookupEntities;
   private static boolean assertionsDisabled;
   private static final Entity[] EMPTY;

   @Override
   public Entity[] getEntities() {
      return this.otherEntities;
   }

   // Checks whether the class overrides either Entity method and publishes the result in the shared cache.
   private static boolean computeSubclass(Class type, Map cache) {
      boolean overrides;
      try {
         // getMethod sees public and inherited methods; a missing one surfaces as a
         // RuntimeException.
         overrides = type.getMethod("func_70046_E").getDeclaringClass() != Entity.class || type.getMethod("func_70021_al").getDeclaringClass() != Entity.class;
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }

      // Copy-on-write, so readers never see a map mid-change. If another thread swapped in a newer
      // map, that map is merged and the swap retried, unless it already holds this type.
      IdentityHashMap updated = new IdentityHashMap(cache);
      updated.put(type, Boolean.valueOf(overrides));

      while(!subclassCache.compareAndSet(cache, updated) && !(cache = (Map)subclassCache.get()).containsKey(type)) {
         updated.putAll(cache);
      }

      return overrides;
   }

   @Override
   public Iterator iterator() {
      return this.size() == 0?Collections.emptyIterator():new EntityIterator(this);
   }

   @Override
   public int size() {
      return this.itemCount + this.livingCount + this.otherCount;
   }

   @Override
   public int getSpawnLimit() {
      return this.livingCount;
   }

   public EntityItem[] getItemArray() {
      return this.itemEntities;
   }

   @Override
   public int getEntityCount() {
      return this.lookupCount;
   }

   @Override
   public boolean remove(Object o) {
      int index;
      // Uses the same type tests as addEntity, so the entity is sought where it was stored. Null
      // falls to the other array and is not found.
      if(EntityItem.class.isInstance(o)) {
         if((index = indexOf(this.itemEntities, this.itemCount, o)) == -1) {
            return false;
         }

         // The last element fills the freed slot, so order is not kept; an emptied array becomes
         // the shared empty one.
         if(--this.itemCount == 0) {
            this.itemEntities = EMPTY_ITEMS;
         } else {
            this.itemEntities[index] = this.itemEntities[this.itemCount];
            this.itemEntities[this.itemCount] = null;
         }
      } else if(EntityLivingBase.class.isInstance(o)) {
         if((index = indexOf(this.livingEntities, this.livingCount, o)) == -1) {
            return false;
         }

         if(--this.livingCount == 0) {
            this.livingEntities = EMPTY_LIVING;
         } else {
            this.livingEntities[index] = this.livingEntities[this.livingCount];
            this.livingEntities[this.livingCount] = null;
         }
      } else {
         if((index = indexOf(this.otherEntities, this.otherCount, o)) == -1) {
            return false;
         }

         if(--this.otherCount == 0) {
            this.otherEntities = EMPTY;
         } else {
            this.otherEntities[index] = this.otherEntities[this.otherCount];
            this.otherEntities[this.otherCount] = null;
         }
      }

      // An overriding class means addEntity also put the entity in lookupEntities; the assertion
      // checks that.
      if(isSubclassCached(o.getClass())) {
         index = indexOf(this.lookupEntities, this.lookupCount, o);
         if(!assertionsDisabled && index == -1) {
            throw new AssertionError();
         }

         if(--this.lookupCount == 0) {
            this.lookupEntities = EMPTY;
         } else {
            this.lookupEntities[index] = this.lookupEntities[this.lookupCount];
            this.lookupEntities[this.lookupCount] = null;
         }
      }

      // Started when the set empties; addEntity stops it when the first entity arrives.
      if(this.size() == 0 && this.listener != null) {
         this.listener.start();
      }

      return true;
   }

   @Override
   public void setTarget(Lifecycle listener) {
      this.listener = listener;
   }

   @Override
   public Object[] toArray() {
      int items = this.itemCount;
      int living = this.livingCount;
      int others = this.otherCount;
      int total = items + living + others;
      // Empty gives the shared EMPTY array; otherwise items, living and others follow in that
      // order.
      if(total == 0) {
         return EMPTY;
      } else {
         Object[] result = new Object[total];
         System.arraycopy(this.itemEntities, 0, result, 0, items);
         System.arraycopy(this.livingEntities, 0, result, items, living);
         System.arraycopy(this.otherEntities, 0, result, items + living, others);
         return result;
      }
   }

   /**
    * Entity.class returns the set itself. Other types get a view over the array they would be
    * stored in, built from the current array and count. An empty array gives the shared empty
    * iterable.
    */
   public Iterable func_180215_b(Class type) {
      if(type == Entity.class) {
         return this;
      } else if(EntityItem.class.isAssignableFrom(type)) {
         return this.itemCount > 0?new FilteredEntityIterable(this.itemEntities, this.itemCount, EntityItem.class, type):EMPTY_ITERABLE;
      } else if(EntityLivingBase.class.isAssignableFrom(type)) {
         return this.livingCount > 0?new FilteredEntityIterable(this.livingEntities, this.livingCount, EntityLivingBase.class, type):EMPTY_ITERABLE;
      } else {
         return this.otherCount > 0?new FilteredEntityIterable(this.otherEntities, this.otherCount, Entity.class, type):EMPTY_ITERABLE;
      }
   }

   public EntitySet(Class type) {
      this.itemEntities = EMPTY_ITEMS;
      this.livingEntities = EMPTY_LIVING;
      this.otherEntities = EMPTY;
      this.lookupEntities = EMPTY;
      // Only Entity.class is expected, checked only with assertions on.
      if(!assertionsDisabled && type != Entity.class) {
         throw new AssertionError();
      }
   }

   @Override
   public int getMaxEntities() {
      return this.otherCount;
   }

   public int getItemCount() {
      return this.itemCount;
   }

   @Override
   public Entity[] getEntitiesCopy() {
      return this.lookupEntities;
   }

   @Override
   public boolean contains(Object o) {
      if(EntityItem.class.isInstance(o)) {
         return indexOf(this.itemEntities, this.itemCount, o) != -1;
      } else if(EntityLivingBase.class.isInstance(o)) {
         return indexOf(this.livingEntities, this.livingCount, o) != -1;
      } else {
         return indexOf(this.otherEntities, this.otherCount, o) != -1;
      }
   }

   @Override
   public EntityLivingBase[] getLivingEntities() {
      return this.livingEntities;
   }

   @Override
   public boolean add(Object o) {
      return this.addEntity((Entity)o);
   }

   static {
      assertionsDisabled = !EntitySet.class.desiredAssertionStatus();
      EMPTY_ITEMS = new EntityItem[0];
      EMPTY_LIVING = new EntityLivingBase[0];
      EMPTY = new Entity[0];
      // Must follow the EMPTY assignment, which it reads.
      EMPTY_ITERABLE = new FilteredEntityIterable(EMPTY, 0, null, null);
      subclassCache = new AtomicReference(new IdentityHashMap(4));
   }

   private static boolean isSubclassCached(Class type) {
      Map cache;
      Boolean cached;
      return (cached = (Boolean)(cache = (Map)subclassCache.get()).get(type)) != null?cached.booleanValue():computeSubclass(type, cache);
   }

   public boolean addEntity(Entity entity) {
      // No duplicate check: the same entity added twice is stored twice, and the result is always
      // true.
      if(EntityItem.class.isInstance(entity)) {
         if(this.itemCount == this.itemEntities.length) {
            // Capacity doubles with a floor of 4: 0, 4, 8, 16.
            this.itemEntities = Arrays.copyOf(this.itemEntities, Math.max(this.itemEntities.length << 1, 4));
         }

         this.itemEntities[this.itemCount++] = (EntityItem)entity;
      } else if(EntityLivingBase.class.isInstance(entity)) {
         if(this.livingCount == this.livingEntities.length) {
            this.livingEntities = Arrays.copyOf(this.livingEntities, Math.max(this.livingEntities.length << 1, 4));
         }

         this.livingEntities[this.livingCount++] = (EntityLivingBase)entity;
      } else {
         if(this.otherCount == this.otherEntities.length) {
            this.otherEntities = Arrays.copyOf(this.otherEntities, Math.max(this.otherEntities.length << 1, 4));
         }

         this.otherEntities[this.otherCount++] = entity;
      }

      if(isSubclassCached(entity.getClass())) {
         if(this.lookupCount == this.lookupEntities.length) {
            this.lookupEntities = Arrays.copyOf(this.lookupEntities, Math.max(this.lookupEntities.length << 1, 4));
         }

         this.lookupEntities[this.lookupCount++] = entity;
      }

      if(this.size() == 1 && this.listener != null) {
         this.listener.stop();
      }

      return true;
   }

   private static int indexOf(Entity[] entities, int count, Object o) {
      for(int i = 0; i < count; ++i) {
         if(entities[i].equals(o)) {
            return i;
         }
      }

      return -1;
   }
}
