// Stand-in for Minecraft's EntityDataManager.DataEntry (the host is not rebuilt); the project names it with '$'. A new entry is dirty.
package net.minecraft.network.datasync;

public class EntityDataManager$DataEntry<T> {
    private final DataParameter<T> key;
    private T value;
    private boolean dirty = true;

    public EntityDataManager$DataEntry(DataParameter<T> key, T value) { this.key = key; this.value = value; }

    public DataParameter<T> func_187205_a() { return key; }

    public T func_187206_b() { return value; }

    public void func_187210_a(T v) { value = v; }

    public boolean func_187209_c() { return dirty; }

    public void func_187208_a(boolean d) { dirty = d; }
}
