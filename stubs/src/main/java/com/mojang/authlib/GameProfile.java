// Stand-in for authlib's GameProfile (the host is not rebuilt).
package com.mojang.authlib;

public class GameProfile {
}
