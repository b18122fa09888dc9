// Plain stand-in for Minecraft's EntityModel, for running the mod here.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {}
}
