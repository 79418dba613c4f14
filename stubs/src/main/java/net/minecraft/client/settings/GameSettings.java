// Stand-in for Minecraft's GameSettings (the host is not rebuilt).
package net.minecraft.client.settings;

public class GameSettings {
    public int field_151451_c, field_74320_O;

    public enum Options {
        RENDER_DISTANCE;

        public float max;

        public void func_148263_a(float max) { this.max = max; }
    }
}
