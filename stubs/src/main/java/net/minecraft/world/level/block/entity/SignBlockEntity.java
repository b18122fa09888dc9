// Plain stand-in for Minecraft's SignBlockEntity, for running the mod here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public SignText getText(boolean front) { return front ? frontText : backText; }

    /** Returns whether the text changed. */
    public boolean setText(SignText text, boolean front) {
        SignText old = front ? frontText : backText;
        if (front) frontText = text; else backText = text;
        if (old == text) return false;
        // Unlike Minecraft, no block update is sent to clients; only setChanged runs.
        setChanged();
        return true;
    }
}
