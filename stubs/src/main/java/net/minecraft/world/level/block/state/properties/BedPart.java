// Plain stand-in for Minecraft's BedPart, for running the mod here.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD("head"), FOOT("foot");

    private final String name;

    BedPart(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
