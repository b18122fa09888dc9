// Plain stand-in for Minecraft's AbstractClientPlayer, for running the mod here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
    }

    /**
     * Fixed false; Minecraft reads the player's game mode.
     */
    @Override
    public boolean isSpectator() { return false; }
}
