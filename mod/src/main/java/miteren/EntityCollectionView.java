/*
 * Declares access to a set of entities: a shared array, a copy, a count, living entities only, two
 * limits, and a Lifecycle target setter.
 */
package miteren;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public interface EntityCollectionView {
    Entity[] getEntities();

    Entity[] getEntitiesCopy();

    int getEntityCount();

    void setTarget(Lifecycle target);

    EntityLivingBase[] getLivingEntities();

    int getMaxEntities();

    int getSpawnLimit();
}
