// Plain stand-in for Minecraft's BundleContents, for running the mod here.
package net.minecraft.world.item.component;

/** What a bundle holds; the stand-in only ever makes the empty one. */
public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents();

    private BundleContents() {
    }
}
