/*
 * Moves classes with the Forge origin to the Minecraft origin unless their name starts with
 * net.minecraftforge.
 */
package miteren.launch;

final class ForgeContextResolver implements ContextResolver {

    @Override
    public final ClassOrigin resolveContext(ClassOrigin origin, String name) {
        if ((origin == ClassOrigin.forge) && !name.startsWith("net.minecraftforge.")) {
            return ClassOrigin.minecraft;
        }

        return origin;
    }
}
