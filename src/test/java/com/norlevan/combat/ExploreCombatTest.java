package com.norlevan.combat;

import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.registry.*;
import com.norlevan.client.*;
import com.norlevan.entity.*;
import host.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;

class ExploreCombatTest {
    static Launcher game;
    static int spot = 0;
    @BeforeAll static void boot() { game = Launcher.boot(); }

    static ServerPlayer hero(String name) {
        ServerPlayer sp = game.login(name);
        game.tick(2);
        PacketDistributor.sendToServer(new CharacterChoicePayload((byte) 1, name, 0, 0));
        game.client.setScreen(null);
        game.tick(1);
        sp.teleportTo(sp.serverLevel(), 1000 * ++spot + 0.5, 64, 0.5, 0f, 0f);
        game.tick(1);
        return sp;
    }
    static void mouse(int b, int a) { game.client.mouseHandler.onPress(0L, b, a, 0); }
    static void key(int k, int a) { game.client.keyboardHandler.keyPress(0L, k, 0, a, 0); }
    static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer sp, double dx, double dz) {
        T e = type.create(sp.serverLevel());
        e.moveTo(sp.getX() + dx, 64, sp.getZ() + dz, 180f, 0f);
        sp.serverLevel().addFreshEntity(e);
        return e;
    }

    @Test void attacks() {
        ServerPlayer sp = hero("Alice");
        PlayerCombatData d = sp.getData(ModAttachments.COMBAT);
        var mob = spawn(ModEntities.GOBLIN_RAIDER.get(), sp, 0, 2);
        game.tick(1);
        System.out.println("A mob " + mob.getHealth() + " st " + d.stamina + " hit " + game.client.hitResult);
        mouse(0, 1); game.tick(7); mouse(0, 0);
        System.out.println("A heavy state " + d.state + " heavy " + d.heavyAttack + " st " + d.stamina);
        game.tick(30);
        System.out.println("A mob " + mob.getHealth() + " st " + d.stamina + " cl " + ClientCombatState.state + " " + ClientCombatState.stamina + " " + ClientCombatState.mana);
        sp.getInventory().setItem(sp.getInventory().selected, new ItemStack(ModItems.EMBER_STAFF.get()));
        mob.discard();
        game.tick(2);
        mouse(0, 1); game.tick(1); mouse(0, 0);
        game.tick(10);
        System.out.println("A staff mana " + d.mana + " fireballs " + sp.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.projectile.SmallFireball.class, sp.getBoundingBox().inflate(30)).size());
        sp.getInventory().setItem(sp.getInventory().selected, new ItemStack(ModItems.WARDEN_BOW.get()));
        sp.getInventory().add(new ItemStack(Items.ARROW, 5));
        game.tick(2);
        float st = d.stamina;
        mouse(0, 1); game.tick(1); mouse(0, 0);
        game.tick(10);
        System.out.println("A bow st " + st + "->" + d.stamina + " arrows " + sp.getInventory().countItem(Items.ARROW) + " arrowsE " + sp.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.projectile.Arrow.class, sp.getBoundingBox().inflate(60)).size());
    }

    @Test void guardParryDodge() {
        ServerPlayer sp = hero("Bob");
        PlayerCombatData d = sp.getData(ModAttachments.COMBAT);
        var dummy = spawn(ModEntities.TRAINING_DUMMY.get(), sp, 0, 2);
        for (int t = 1; t <= 75; t++) {
            if (t == 40) mouse(1, 1);
            game.tick(1);
            if (t >= 40) System.out.println("G " + t + " " + d.state + " hp " + sp.getHealth() + " st " + d.stamina + " tag " + dummy.getPersistentData().getInt(CombatStun.TAG) + " ab " + sp.actionBarMessages);
        }
        mouse(1, 0);
        game.tick(1);
        System.out.println("G released " + d.state + " blocking " + CombatInput.isBlocking());
    }
}
