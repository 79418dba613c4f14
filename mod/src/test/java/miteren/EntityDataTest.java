package miteren;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializer;
import net.minecraft.network.datasync.DataSerializers;
import org.junit.jupiter.api.Test;

/** The entity jobs of the world code on stand-in entities. */
class EntityDataTest {

    static final DataSerializer<Integer> ints = new DataSerializer<>() {
        public void func_187160_a(PacketBuffer buf, Integer v) { buf.func_150787_b(v); }
        public Integer func_187159_a(PacketBuffer buf) { return buf.func_150792_a(); }
    };

    @Test
    void entityDataIsSetMarkedDirtyAndWrittenRead() {
        DataSerializers.registry.add(ints);
        class Mob extends Entity {}
        DataParameter<Integer> a = EntityDataWatcher.func_187226_a(Mob.class, ints), b = EntityDataWatcher.func_187226_a(Mob.class, ints);
        EntityDataWatcher sent = new EntityDataWatcher(new Mob()), received = new EntityDataWatcher(new Mob());
        for (EntityDataWatcher d : new EntityDataWatcher[] { sent, received }) {
            d.func_187214_a(a, 1);
            d.func_187214_a(b, 2);
        }
        sent.func_187227_b(a, 1);
        assertFalse(sent.func_187223_a());
        sent.func_187227_b(b, 7);
        assertTrue(sent.func_187223_a());
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        EntityDataWatcher.func_187229_a(sent.func_187221_b(), buf);
        assertNull(sent.func_187221_b());
        received.func_187218_a(EntityDataWatcher.func_187215_b(buf));
        assertEquals(7, received.func_187225_a(b));
        assertEquals(1, received.func_187225_a(a));
    }

    @Test
    void undefinedKeyIsReportedWithTheDefinedOnes() {
        class Slime extends Entity {}
        DataParameter<Integer> health = EntityDataWatcher.func_187226_a(Slime.class, ints);
        EntityDataWatcher.func_187226_a(Slime.class, ints);
        DataParameter<Integer> size = EntityDataWatcher.func_187226_a(Slime.class, ints);
        EntityDataWatcher data = new EntityDataWatcher(new Slime());
        data.func_187214_a(health, 20);
        String message = assertThrows(IllegalArgumentException.class, () -> data.func_187225_a(size)).getMessage();
        assertTrue(message.startsWith("unknown id 2 for "), message);
        assertTrue(message.endsWith("entries: [0/" + DataParameter.class.getName() + "@" + Integer.toHexString(System.identityHashCode(health)) + "]"), message);
    }

    @Test
    void entitySetIteratorRemovesAndGoesOn() {
        EntitySet set = new EntitySet(Entity.class);
        Entity item = new EntityItem(), living = new EntityLivingBase(), first = new Entity(), second = new Entity(), third = new Entity();
        List all = List.of(item, living, first, second, third);
        set.addAll(all);
        List seen = new ArrayList();
        for (Iterator it = set.iterator(); it.hasNext() && seen.size() < 10;) {
            Object e = it.next();
            seen.add(e);
            if (e == item || e == first)
                it.remove();
        }
        assertEquals(Set.copyOf(all), Set.copyOf(seen));
        assertEquals(5, seen.size());
        assertEquals(Set.of(living, second, third), Set.copyOf(set));
    }
}
