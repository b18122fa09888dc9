/*
 * Plain item with no behaviour beyond the base Item class.
 */
package com.norlevan.item;

import net.minecraft.world.item.Item;

public final class EctoplasmItem extends Item {
    public EctoplasmItem(Properties properties) { super(properties); }
}
