// Plain stand-in for Minecraft's EntityAnchorArgument, for running the mod here.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor { EYES }
}
