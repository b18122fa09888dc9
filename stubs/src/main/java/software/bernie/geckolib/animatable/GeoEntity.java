// Plain stand-in for GeckoLib's GeoEntity, for running the mod here.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return entity instanceof Entity e ? e.tickCount : 0;
    }
}
