// Stand-in for Minecraft's DataParameter (the host is not rebuilt): an id and the serializer of its value; keys with one id are equal.
package net.minecraft.network.datasync;

public class DataParameter<T> {
    private final int id;
    private final DataSerializer<T> serializer;

    public DataParameter(int id, DataSerializer<T> serializer) { this.id = id; this.serializer = serializer; }

    public int func_187155_a() { return id; }

    public DataSerializer<T> func_187156_b() { return serializer; }

    public boolean equals(Object o) { return o instanceof DataParameter && ((DataParameter) o).id == id; }

    public int hashCode() { return id; }
}
