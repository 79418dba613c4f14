// Stand-in for Minecraft's Team (the host is not rebuilt).
package net.minecraft.scoreboard;

public class Team {
    public CollisionRule rule = CollisionRule.ALWAYS;

    public CollisionRule func_186681_k() { return rule; }

    public enum CollisionRule { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }
}
