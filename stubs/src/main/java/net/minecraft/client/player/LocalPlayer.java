// Plain stand-in for Minecraft's LocalPlayer, for running the mod here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input;
    private boolean rotationSynced;
    private float lastServerYRot;
    private float lastServerXRot;
    private float lastClientYRot;
    private float lastClientXRot;
    private boolean sentShift;
    private boolean sentSprint;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    /**
     * Reads the movement keys, lets mods change the input, sends a changed sneak or sprint state to
     * the server player (as the game's player-command packets do), then runs the player's own tick.
     */
    @Override
    public void tick() {
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.shiftKeyDown);
        setSprinting(minecraft.options.keySprint.isDown() && input.forwardImpulse > 0.0F);
        ServerPlayer sp = minecraft.getServerPlayer();
        if (sp != null) {
            if (isShiftKeyDown() != sentShift) sp.setShiftKeyDown(sentShift = isShiftKeyDown());
            if (isSprinting() != sentSprint) sp.setSprinting(sentSprint = isSprinting());
        }
        super.tick();
    }

    /** Kept like any player's, and shown on the hud: the action bar or the chat. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        if (actionBar) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.getChat().addMessage(message);
    }

    /**
     * Stand-in plumbing: what vanilla's sync packets would carry from the server player. Position,
     * attributes, health, food, effects, xp and inventory come from the server; rotation comes from the server only when the server
     * turned the player, else the client's own turn is sent to the server (as the movement packets do).
     */
    public void copyFromServer(ServerPlayer sp) {
        setPos(sp.getX(), sp.getY(), sp.getZ());
        xo = sp.xo;
        yo = sp.yo;
        zo = sp.zo;
        setDeltaMovement(sp.getDeltaMovement());
        setOnGround(sp.onGround());
        boolean serverTurned = !rotationSynced || sp.getYRot() != lastServerYRot || sp.getXRot() != lastServerXRot;
        boolean clientTurned = rotationSynced && (getYRot() != lastClientYRot || getXRot() != lastClientXRot);
        if (serverTurned || !clientTurned) {
            setYRot(sp.getYRot());
            setXRot(sp.getXRot());
            setYHeadRot(sp.getYHeadRot());
            yRotO = sp.yRotO;
            xRotO = sp.xRotO;
        } else {
            sp.setYRot(getYRot());
            sp.setXRot(getXRot());
            sp.setYHeadRot(getYHeadRot());
        }
        rotationSynced = true;
        lastServerYRot = sp.getYRot();
        lastServerXRot = sp.getXRot();
        lastClientYRot = getYRot();
        lastClientXRot = getXRot();

        for (AttributeInstance theirsAttr : sp.getAttributes().getInstances()) {
            AttributeInstance mineAttr = getAttribute(theirsAttr.getAttribute());
            if (mineAttr == null) continue;
            mineAttr.setBaseValue(theirsAttr.getBaseValue());
            mineAttr.removeModifiers();
            for (AttributeModifier m : theirsAttr.getModifiers()) mineAttr.addTransientModifier(m);
        }
        setHealth(sp.getHealth());
        getFoodData().setFoodLevel(sp.getFoodData().getFoodLevel());
        getFoodData().setSaturation(sp.getFoodData().getSaturationLevel());
        removeAllEffects();
        for (MobEffectInstance effect : sp.getActiveEffects()) forceAddEffect(new MobEffectInstance(effect), null);
        setAirSupply(sp.getAirSupply());
        // The mirror starts a use a tick after the server; a real client, which starts it first, ends it with the server's.
        if (!sp.isUsingItem() && isUsingItem() && getUseItemRemainingTicks() == 1) completeUsingItem();
        Inventory mine = getInventory();
        Inventory theirs = sp.getInventory();
        for (int i = 0; i < theirs.getContainerSize(); i++) {
            mine.setItem(i, theirs.getItem(i).copy());
        }
        mine.selected = theirs.selected;
        experienceLevel = sp.experienceLevel;
        experienceProgress = sp.experienceProgress;
        totalExperience = sp.totalExperience;
        // The client starts an item use when the server player does, and runs it down on its own.
        if (sp.isUsingItem() && !isUsingItem()) startUsingItem(sp.getUsedItemHand());
        else if (!sp.isUsingItem() && isUsingItem() && getUseItemRemainingTicks() <= 0) stopUsingItem();
    }
}
