// Stand-in for authlib's MinecraftSessionService (the host is not rebuilt).
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
