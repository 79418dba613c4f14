// Stand-in for LaunchWrapper's Launch (the host is not rebuilt): the main class a launched profile names.
package net.minecraft.launchwrapper;

import java.util.Arrays;

public class Launch {

    public static void main(String[] args) {
        System.out.println("Launch.main " + Arrays.toString(args));
    }
}
