// Plain stand-in for Minecraft's SyncedDataHolder, for running the mod here.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
