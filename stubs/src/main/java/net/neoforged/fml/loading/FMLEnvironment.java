// Plain stand-in for NeoForge's FMLEnvironment, for running the mod here.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the launcher before the mod is constructed. */
    public static Dist dist = Dist.CLIENT;
}
