/*
 * Builds written-book stacks that hold one of eight short lore texts, chosen by an index that
 * wraps around the list.
 */
package com.norlevan.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

public final class LoreBook {
    /**
     * TITLES and TEXT are parallel arrays, so entry i of each forms one book and both must keep
     * the same order.
     */
    private static final String[] TITLES = {
            "The Feral Miner",
            "The Crypt Below",
            "Gems and Old Magic",
            "The Dungeon Gates",
            "The Weald Remembers",
            "A Note on the Void",
            "Hommlet Before the Walls",
            "The Warden's Ledger"
    };

    private static final String[] TEXT = {
            "Feral miners were not born in the dark. They went below for iron, then forgot the sound of rain. Their lamps still mark the safest route, if you can find one that burns.",
            "The Sunken Crypt was built beneath a drowned road. The dead there guard no treasure willingly; they guard a promise made before Hommlet had a name.",
            "A gem does not grant a spell by itself. It remembers a shape, a cost, and the hand that set it. Never socket a thing you cannot afford to lose.",
            "Every gate is a wound in the world. The first gate opens by courage. The later gates open by proof that you survived the one before.",
            "The Weald grows around old bones. Heartwood is not a tree and not a beast, but it dislikes axes all the same.",
            "Those who fall far enough hear no wind. If you hear your own footsteps again, you have been given one final chance.",
            "Hommlet was a watch post before it was a town. The fountain was built where three roads met, so every traveller could be counted.",
            "The Wardens keep records in symbols rather than names. A mark beside a monster means it was defeated. A circle means it was defeated twice."
    };

    public static ItemStack create(int index) {
        // floorMod wraps any int into 0..7, negatives included: index 9 gives 1 and index -1 gives
        // 7. TITLES is indexed with the same value, which only works while it is at least as long
        // as TEXT.
        int safe = Math.floorMod(index, TEXT.length);
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The content has generation 0 and a single page and is marked resolved; passThrough
        // stores each text with no filtered variant.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(TITLES[safe]),
                "Tobin Ashgrove",
                0,
                List.of(Filterable.passThrough(Component.literal(TEXT[safe]))),
                true));
        // Each call returns a new stack, so callers can change or hand it out freely.
        return book;
    }

    private LoreBook() {}
}
