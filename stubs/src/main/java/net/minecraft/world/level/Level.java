// Plain stand-in for Minecraft's Level, for running the mod here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A level: blocks in a map (unset cells answer the level's terrain: the flat overworld is grass at
 * y 63, dirt below and air above; other levels are air), block entities made when their block is
 * set, the entities in it, and a game-time counter.
 */
public abstract class Level extends AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public static final int FLAT_SURFACE_Y = 63;
    private static final int MIN_Y = -64, MAX_Y = 320;
    private static final int KEPT_EFFECTS = 4096;

    public final boolean isClientSide;
    private final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private BlockMap blocks;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    protected long gameTime;
    private final BlockPos spawnPos = new BlockPos(0, FLAT_SURFACE_Y + 1, 0);
    private final float spawnAngle = 0.0F;
    private final DamageSources damageSources = new DamageSources();

    /** What the level was asked to show; kept, never drawn. */
    public final List<ShownParticles> shownParticles = new ArrayList<>();

    public record ShownParticles(ParticleOptions type, double x, double y, double z, int count,
                                 double xDist, double yDist, double zDist, double speed) {}

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.blocks = new BlockMap(dimension == OVERWORLD);
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    /** Stand-in plumbing: read and write the other level's blocks (a client level showing the server's world). */
    public void shareBlocksWith(Level other) { this.blocks = other.blocks; }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    @Override public RandomSource getRandom() { return random; }

    public GameRules getGameRules() {
        MinecraftServer server = getServer();
        return server != null ? server.getGameRules() : new GameRules();
    }

    @Override public Difficulty getDifficulty() {
        MinecraftServer server = getServer();
        return server != null ? server.getDifficulty() : Difficulty.NORMAL;
    }

    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), gameTime, 0L, 1.0F);
    }

    @Override public long getGameTime() { return gameTime; }
    /** Nothing sets the day time apart from the game time here; night is 13000 to 23000 of each 24000-tick day. */
    public boolean isNight() { return gameTime % 24000L >= 13000L && gameTime % 24000L < 23000L; }
    /** No weather runs here, so it stays clear. */
    public boolean isRaining() { return false; }

    public BlockPos getSharedSpawnPos() { return spawnPos; }
    public float getSharedSpawnAngle() { return spawnAngle; }

    // ---- blocks ----

    @Override public int getMinBuildHeight() { return MIN_Y; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }

    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState set = blocks.states.get(pos);
        return set != null ? set : blocks.terrain(pos.getY());
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blocks.blockEntities.get(pos); }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockPos key = pos.immutable();
        blocks.states.put(key, state);
        blocks.columnTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        BlockEntity be = blocks.blockEntities.get(key);
        if (be != null && old.getBlock() != state.getBlock()) {
            blocks.blockEntities.remove(key);
            be = null;
        }
        if (be == null && state.getBlock().hasBlockEntity()) {
            blocks.blockEntities.put(key, state.getBlock().newBlockEntity(key, state));
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /** Asks clients to redraw a cell; the stand-in draws nothing. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** One above the highest cell of the column that counts for the heightmap; the build floor when none does. */
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(blocks.columnTop.getOrDefault(column(x, z), MIN_Y - 1), blocks.flat ? FLAT_SURFACE_Y : MIN_Y - 1);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--) {
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    @Override public Holder<Biome> getBiome(BlockPos pos) { return blocks.biomes.getOrDefault(column(pos.getX(), pos.getZ()), Biomes.plains()); }

    /** Stand-in plumbing: the biome of a column (world generation would have set it); plains where unset. */
    public void setBiome(int x, int z, Holder<Biome> biome) { blocks.biomes.put(column(x, z), biome); }

    private static long column(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }

    /** A level's block storage; a client level may share the server level's. */
    private static final class BlockMap {
        final boolean flat;
        final Map<BlockPos, BlockState> states = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Map<Long, Integer> columnTop = new HashMap<>();
        final Map<Long, Holder<Biome>> biomes = new HashMap<>();

        BlockMap(boolean flat) { this.flat = flat; }

        BlockState terrain(int y) {
            if (!flat || y > FLAT_SURFACE_Y) return Blocks.AIR.defaultBlockState();
            return y == FLAT_SURFACE_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState();
        }
    }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this) entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        track(entity);
        return true;
    }

    /** Stand-in plumbing: adds an entity arriving by teleport or login; the join event fires but cannot keep it out. */
    public void addEntityNow(Entity entity) {
        if (entity.level() != this) entity.setLevel(this);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        track(entity);
    }

    private void track(Entity entity) {
        entities.put(entity.getUUID(), entity);
        entitiesById.put(entity.getId(), entity);
    }

    /** Stand-in plumbing: takes the entity out of this level at once. */
    public void removeEntity(Entity entity) {
        if (entities.get(entity.getUUID()) == entity) entities.remove(entity.getUUID());
        if (entitiesById.get(entity.getId()) == entity) entitiesById.remove(entity.getId());
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entities.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Every entity in the level that is not removed, in the order they joined. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.isRemoved() || !clazz.isInstance(e)) continue;
            T t = clazz.cast(e);
            if (e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e == except || e.isRemoved()) continue;
            if (e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** The nearest player within the distance (any distance when it is negative), spectators skipped. */
    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (p.isSpectator() || (filter != null && !filter.test(p))) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (bestSq < 0 || d < bestSq)) { best = p; bestSq = d; }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, e -> true);
    }

    /**
     * One game tick: the game time advances, then every entity still in this level ticks between
     * EntityTickEvent.Pre and Post (a cancelled Pre skips its tick), then removed entities are dropped.
     */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || e.level() != this) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.values().removeIf(Entity::isRemoved);
        entitiesById.values().removeIf(Entity::isRemoved);
    }

    // ---- sounds (never played) and particles (kept, never drawn) ----

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    protected static <T> void keep(List<T> list, T item) {
        if (list.size() >= KEPT_EFFECTS) list.remove(0);
        list.add(item);
    }
}
