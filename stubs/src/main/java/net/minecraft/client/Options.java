// Plain stand-in for Minecraft's Options, for running the mod here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fixed defaults only: unlike Minecraft, nothing is read from or saved to an options file,
 * and keyMappings starts with just these fifteen mappings, lacking many vanilla keys such as the
 * hotbar slots.
 */
public class Options {
    private static final String MOVEMENT = "key.categories.movement", GAMEPLAY = "key.categories.gameplay",
            INVENTORY = "key.categories.inventory", MISC = "key.categories.misc", MULTIPLAYER = "key.categories.multiplayer";

    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.KEY_A, MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.KEY_S, MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.KEY_D, MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.KEY_LCONTROL, MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.KEY_Q, INVENTORY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.KEY_T, MULTIPLAYER);
    public final KeyMapping keyAdvancements = new KeyMapping("key.advancements", InputConstants.KEY_L, MISC);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", InputConstants.KEY_F5, MISC);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAMEPLAY);

    /** Every key mapping: vanilla's first, then the ones registered by mods. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse, keyUp, keyLeft, keyDown,
            keyRight, keyJump, keyShift, keySprint, keyDrop, keyInventory, keyChat, keyTogglePerspective,
            keyPickItem, keyAdvancements));

    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { this.cameraType = type; }

    public OptionInstance<Integer> fov() { return fov; }
}
