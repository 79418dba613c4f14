/*
 * Keeps one entity's synced data entries in an array indexed by each key's id, and encodes and
 * decodes them for the network. Static registration hands out ids per entity class, continuing
 * from the nearest registered ancestor, so a subclass's ids follow its superclasses' ids. Changes
 * go through func_187227_b, which flags the entry and the watcher dirty and notifies the entity;
 * func_187221_b then drains the dirty entries. On the wire each entry is an id byte, a serializer
 * id and the value, and a 255 byte ends the list, which is why ids stop at 254.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializer;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager$DataEntry;

public class EntityDataWatcher
{
    private final Entity entity;
    /**
     * Slot i holds the entry whose key id is i; slots never registered stay null, and the array
     * grows in func_187214_a.
     */
    private EntityDataManager$DataEntry[] entries;
    /**
     * Set by value changes, func_187217_b and func_187218_a; cleared only by func_187221_b.
     */
    private boolean dirty;
    /**
     * Becomes true on the first func_187214_a and never goes back to false.
     */
    private boolean hasEntries;

    /**
     * Maps a class to the next free id for it; a class with no registration of its own inherits
     * the value of its nearest mapped ancestor through getNextIdFor.
     */
    private static final Map nextIdByClass = new IdentityHashMap();
    /**
     * Holds every ancestor, up to and including Entity, of any class that has registered a key, so
     * a later registration on such an ancestor is rejected.
     */
    private static final Set registeredClasses = new ObjectHashSet((byte) 0);

    public EntityDataWatcher(Entity entity)
    {
        this.entity = entity;
        // Sized to the id count for the entity's class so its registered keys fit without growing;
        // higher ids still extend the array.
        this.entries = new EntityDataManager$DataEntry[getNextIdFor(entity.getClass())];
    }

    private static int getNextIdFor(Class entityClass)
    {
        Integer nextId = (Integer)nextIdByClass.get(entityClass);

        // Walks up the superclass chain until a mapped class or Entity is reached; with nothing
        // mapped the first id is 0.
        while (nextId == null && entityClass != Entity.class)
        {
            entityClass = entityClass.getSuperclass();
            nextId = (Integer)nextIdByClass.get(entityClass);
        }

        return nextId != null ? nextId.intValue() : 0;
    }

    public static DataParameter func_187226_a(Class entityClass, DataSerializer serializer)
    {
        if (registeredClasses.contains(entityClass))
        {
            throw new IllegalStateException("adding key for " + entityClass + " after adding a key for a subclass");
        }
        else
        {
            // Example: if Entity maps to 6 and subclass A has no entry, A's first key gets id 6
            // and A then maps to 7, so A's next key gets 7.
            int id = getNextIdFor(entityClass);

            if (id >= 255)
            {
                throw new IllegalStateException("too many registrations for " + entityClass);
            }
            else
            {
                nextIdByClass.put(entityClass, Integer.valueOf(id + 1));
                Class superClass = entityClass;

                // mark every superclass up to Entity as having a registered subclass
                while (superClass != Entity.class)
                {
                    superClass = superClass.getSuperclass();

                    // A false add means this ancestor was marked by an earlier walk, which always
                    // went on up to Entity, so everything above is marked too and the loop can
                    // stop.
                    if (!registeredClasses.add(superClass))
                    {
                        break;
                    }
                }

                return serializer.func_187161_a(id);
            }
        }
    }

    public void func_187214_a(DataParameter key, Object value)
    {
        int id = key.func_187155_a();

        if (id < 0)
        {
            throw new IllegalArgumentException("invalid id " + id + " in key " + key + " for " + this.entity);
        }
        else
        {
            EntityDataManager$DataEntry[] entries = this.entries;

            if (id >= entries.length)
            {
                // Arrays.copyOf fills the new slots with null, so only in-range ids need the
                // conflict check.
                this.entries = entries = Arrays.copyOf(entries, id + 1);
            }
            else
            {

                if (entries[id] != null)
                {
                    throw new IllegalArgumentException("conflicting id " + id + " in key " + key + " for " + entity + ", already used by " + entries[id].func_187205_a() + " (someone didn't use EntityDataManager.createKey)");
                }
            }

            entries[id] = new EntityDataManager$DataEntry(key, value);
            this.hasEntries = true;
        }
    }

    public boolean func_187228_d()
    {
        return !this.hasEntries;
    }

    public List func_187231_c()
    {
        // Returns null rather than an empty list when nothing is registered; otherwise every entry
        // in id order.
        if (!this.hasEntries)
        {
            return null;
        }
        else
        {
            ArrayList list = new ArrayList(this.entries.length);
            EntityDataManager$DataEntry[] current = this.entries;
            int length = current.length;

            for (int i = 0; i < length; ++i)
            {
                EntityDataManager$DataEntry entry = current[i];

                if (entry != null)
                {
                    list.add(entry);
                }
            }

            return list;
        }
    }

    public Object func_187225_a(DataParameter key)
    {
        // A key this entity lacks makes findEntry throw IllegalArgumentException.
        EntityDataManager$DataEntry entry = this.findEntry(key);
        return entry.func_187206_b();
    }

    public void func_187227_b(DataParameter key, Object value)
    {
        EntityDataManager$DataEntry entry = this.findEntry(key);

        // Equal values, by Objects.equals, leave the entry, the dirty flags and the entity
        // untouched.
        if (!Objects.equals(value, entry.func_187206_b()))
        {
            entry.func_187210_a(value);
            entry.func_187208_a(true);
            this.dirty = true;
            this.entity.func_184206_a(key);
        }
    }

    public void func_187217_b(DataParameter key)
    {
        // Forces the current value to be resent without notifying the entity.
        this.findEntry(key).func_187208_a(true);
        this.dirty = true;
    }

    public boolean func_187223_a()
    {
        return this.dirty;
    }

    public static void func_187229_a(List list, PacketBuffer buffer)
    {
        Iterator iterator = list.iterator();

        while (iterator.hasNext())
        {
            EntityDataManager$DataEntry entry = (EntityDataManager$DataEntry)iterator.next();
            writeEntry(entry, buffer);
        }

        // 255 ends the list; it cannot clash with an id because registration stops below 255.
        buffer.writeByte(255);
    }

    public void func_187216_a(PacketBuffer buffer)
    {
        EntityDataManager$DataEntry[] current = this.entries;
        int length = current.length;

        for (int i = 0; i < length; ++i)
        {
            EntityDataManager$DataEntry entry = current[i];

            if (entry != null)
            {
                writeEntry(entry, buffer);
            }
        }

        buffer.writeByte(255);
    }

    private static void writeEntry(EntityDataManager$DataEntry entry, PacketBuffer buffer)
    {
        DataParameter key = entry.func_187205_a();
        DataSerializer serializer = key.func_187156_b();
        // Serializers are written by their registry id; an unregistered one fails the write with
        // DecoderException.
        int serializerId = DataSerializers.func_187188_b(serializer);

        if (serializerId < 0)
        {
            throw new DecoderException("unknown serializer: " + serializer + " (not registered)");
        }
        else
        {
            buffer.writeByte(key.func_187155_a());
            buffer.func_150787_b(serializerId);
            serializer.func_187160_a(buffer, entry.func_187206_b());
        }
    }

    public static List func_187215_b(PacketBuffer buffer)
    {
        short id;
        // readUnsignedByte gives 0 to 255, so 255 is the end marker; a list that starts with it
        // decodes to null, not an empty list.
        id = buffer.readUnsignedByte();
        if (id >= 255)
        {
            return null;
        }
        else
        {
            ArrayList list = new ArrayList(10);

            do
            {
                int serializerId = buffer.func_150792_a();
                DataSerializer serializer = DataSerializers.func_187190_a(serializerId);

                if (serializer == null)
                {
                    throw new DecoderException("unknown serializer id: " + serializerId);
                }

                // Keys are rebuilt from the serializer and the id read, so they are new objects
                // that findEntry can match only through equals.
                DataParameter key = serializer.func_187161_a(id);
                Object value = serializer.func_187159_a(buffer);
                EntityDataManager$DataEntry entry = new EntityDataManager$DataEntry(key, value);
                list.add(entry);
            }
            while ((id = buffer.readUnsignedByte()) != 255);

            return list;
        }
    }

    public List func_187221_b()
    {
        ArrayList list = null;

        if (this.dirty)
        {
            EntityDataManager$DataEntry[] current = this.entries;
            int length = current.length;

            for (int i = 0; i < length; ++i)
            {
                EntityDataManager$DataEntry entry = current[i];

                if (entry != null && entry.func_187209_c())
                {
                    // Each flag is cleared as its entry is collected, so a second call returns
                    // null until something changes again.
                    entry.func_187208_a(false);

                    if (list == null)
                    {
                        list = new ArrayList(Math.min(this.entries.length, 10));
                    }

                    list.add(entry);
                }
            }
        }

        // Reset unconditionally: func_187218_a raises dirty without flagging entries, so such a
        // call returns null yet still clears it.
        this.dirty = false;
        return list;
    }

    public void func_187218_a(List updates)
    {
        Iterator iterator = updates.iterator();

        while (iterator.hasNext())
        {
            EntityDataManager$DataEntry update = (EntityDataManager$DataEntry)iterator.next();
            DataParameter key = update.func_187205_a();
            // An unknown key throws midway, leaving the earlier updates in the list already
            // applied.
            EntityDataManager$DataEntry existing = this.findEntry(key);

            if (!Objects.equals(update.func_187206_b(), existing.func_187206_b()))
            {
                // Only the value is copied; the entry's own flag is not set, so func_187221_b does
                // not send it back out, while the entity is still notified.
                existing.func_187210_a(update.func_187206_b());
                this.dirty = true;
                this.entity.func_184206_a(key);
            }
        }
    }

    private static void appendKeyInfo(DataParameter key, StringBuilder builder)
    {
        // Writes id/class name@identity hash, for example 3/...@1b6d3586, so keys with the same id
        // can still be told apart.
        builder.append(key.func_187155_a());
        builder.append('/');
        builder.append(key.getClass().getName());
        builder.append('@');
        builder.append(Integer.toHexString(System.identityHashCode(key)));
    }

    private static String describeBadEntry(DataParameter key, EntityDataManager$DataEntry[] entries, Entity entity)
    {
        StringBuilder builder = new StringBuilder(64);
        int id = key.func_187155_a();

        // Classifies the failure: a negative id, an occupied slot holding a different key, or an
        // id with no entry; then lists every registered key.
        if (id < 0)
        {
            builder.append("negative id ").append(id);
        }
        else if (id < entries.length && entries[id] != null)
        {
            if (entries[id].func_187205_a() != key && !entries[id].func_187205_a().equals(key))
            {
                builder.append("mismatched key type ");
                appendKeyInfo(key, builder);
                builder.append(" (expected ");
                appendKeyInfo(entries[id].func_187205_a(), builder);
                builder.append(')');
            }
            else
            {
                // the key matches its entry, so the lookup should not have failed
                assert false;
            }
        }
        else
        {
            builder.append("unknown id ").append(id);
        }

        builder.append(" for ").append(entity).append(" (").append(entity.getClass().getName()).append("), entries: [");
        // prefixLength marks where the key list starts, so a comma goes before every key but the
        // first.
        int prefixLength = builder.length();
        int length = entries.length;

        for (int i = 0; i < length; ++i)
        {
            EntityDataManager$DataEntry entry = entries[i];

            if (entry == null)
            {
                continue;
            }

            if (builder.length() != prefixLength)
            {
                builder.append(", ");
            }

            appendKeyInfo(entry.func_187205_a(), builder);
        }

        builder.append(']');
        return builder.toString();
    }

    private EntityDataManager$DataEntry findEntry(DataParameter key)
    {
        int id = key.func_187155_a();
        EntityDataManager$DataEntry[] current = this.entries;
        EntityDataManager$DataEntry entry;

        // A key matches by identity first and by equals second.
        if (id >= 0 && id < current.length && (entry = current[id]) != null && (entry.func_187205_a() == key || entry.func_187205_a().equals(key)))
        {
            return entry;
        }
        else
        {
            throw new IllegalArgumentException(describeBadEntry(key, current, this.entity));
        }
    }
}
