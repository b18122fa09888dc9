// Plain stand-in for Patchouli's PatchouliAPI, for running the mod here.
package vazkii.patchouli.api;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class PatchouliAPI {
    /** Custom-data key under which a book stack names its book. */
    public static final String BOOK_TAG = "patchouli:book";

    private static final IPatchouliAPI INSTANCE = new Impl();

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        ItemStack getBookStack(ResourceLocation id);
    }

    private static final class Impl implements IPatchouliAPI {
        @Override
        public ItemStack getBookStack(ResourceLocation id) {
            // Patchouli returns its own guide book item, but this stub marks a vanilla written
            // book instead.
            ItemStack stack = new ItemStack(Items.WRITTEN_BOOK);
            CompoundTag tag = new CompoundTag();
            tag.putString(BOOK_TAG, id.toString());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return stack;
        }
    }
}
