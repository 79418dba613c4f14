// Stand-in for Forge's IModelState (the host is not rebuilt).
package net.minecraftforge.common.model;

public interface IModelState {
}
