/*
 * Generates a sparse lattice world. Blocks go only in columns whose world X and Z are multiples of
 * SPACING, at every SPACING-th height from 0 to GRID_TOP. Each cell's block is drawn from POOL
 * with a random seeded only from that cell's coordinates. When the draw is the spawner block, a
 * spawner entity with a mob from SPAWNER_MOBS is added to the chunk. The carving, region, debug
 * and other hook overrides are empty, and the height and column queries report a uniform column
 * from MIN_Y up, not the lattice.
 */
package net.privomex.kenjaku.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * The Skygrid world: a regular lattice of blocks drawn at random from a
 * weighted pool, with the occasional monster spawner. Everything between the
 * lattice cells is air.
 */
public class SkyGridChunkGenerator extends ChunkGenerator {

    /**
     * Serialises only the biome source, under the key biome_source, and decoding calls the
     * one-argument constructor. The same codec is registered under kenjaku:skygrid.
     */
    public static final Codec<SkyGridChunkGenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(generator -> generator.f_62137_)
    ).apply(instance, SkyGridChunkGenerator::new));

    /** Grid spacing, in blocks, on every axis. */
    private static final int SPACING = 4;

    /** The world floor. */
    private static final int MIN_Y = 0;

    /** Generation depth, in blocks. */
    private static final int GEN_DEPTH = 256;

    /** Height of the top cell row. */
    private static final int GRID_TOP = 30 * SPACING;

    /**
     * Weights are relative amounts handed to WeightedBlocks, and how pick turns them into a choice
     * lies in that class. The final entry, weight 3, is the block populate tests for before it
     * attaches a spawner entity.
     */
    private static final WeightedBlocks POOL = WeightedBlocks.builder()
            .add(Blocks.f_50069_, 220)
            .add(Blocks.f_50493_, 60)
            .add(Blocks.f_50440_, 50)
            .add(Blocks.f_50652_, 30)
            .add(Blocks.f_49994_, 25)
            .add(Blocks.f_49992_, 25)
            .add(Blocks.f_50334_, 20)
            .add(Blocks.f_50122_, 20)
            .add(Blocks.f_50228_, 20)
            .add(Blocks.f_49999_, 18)
            .add(Blocks.f_50050_, 18)
            .add(Blocks.f_50001_, 8)
            .add(Blocks.f_50000_, 8)
            .add(Blocks.f_50134_, 14)
            .add(Blocks.f_50062_, 12)
            .add(Blocks.f_50129_, 8)
            .add(Blocks.f_50127_, 6)
            .add(Blocks.f_50126_, 6)
            .add(Blocks.f_50354_, 3)
            .add(Blocks.f_50135_, 8)
            .add(Blocks.f_50058_, 8)
            .add(Blocks.f_50079_, 6)
            .add(Blocks.f_50141_, 4)
            .add(Blocks.f_50080_, 3)
            .add(Blocks.f_50078_, 4)
            .add(Blocks.f_50133_, 4)
            .add(Blocks.f_50186_, 4)
            .add(Blocks.f_50335_, 4)
            .add(Blocks.f_50453_, 4)
            .add(Blocks.f_50259_, 4)
            .add(Blocks.f_50386_, 2)
            .add(Blocks.f_50374_, 2)
            .add(Blocks.f_49997_, 7)
            .add(Blocks.f_49996_, 5)
            .add(Blocks.f_152505_, 5)
            .add(Blocks.f_50331_, 3)
            .add(Blocks.f_50173_, 3)
            .add(Blocks.f_49995_, 2)
            .add(Blocks.f_50059_, 2)
            .add(Blocks.f_50089_, 1)
            .add(Blocks.f_50264_, 1)
            .add(Blocks.f_50722_, 1)
            .add(Blocks.f_49990_, 8)
            .add(Blocks.f_49991_, 3)
            .add(Blocks.f_50077_, 1)
            .add(Blocks.f_50056_, 1)
            .add(Blocks.f_50085_, 3)
            .build();

    /** Mobs offered by a generated spawner. */
    private static final List<EntityType<?>> SPAWNER_MOBS = List.of(
            EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20558_,
            EntityType.f_20566_, EntityType.f_20554_, EntityType.f_20495_, EntityType.f_20551_,
            EntityType.f_20497_);

    /**
     * The generator keeps no state of its own, because every other field is static, so every
     * instance builds the same lattice.
     */
    public SkyGridChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /** Cells depend only on absolute coordinates, so neighbouring runs always agree. */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState randomState, StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // The fill runs on the supplied executor, and the future completes with the same chunk
        // object it was given.
        return CompletableFuture.supplyAsync(() -> {
            populate(chunk);
            return chunk;
        }, executor);
    }

    private void populate(ChunkAccess chunk) {
        int minBlockX = chunk.m_7697_().m_45604_();
        int minBlockZ = chunk.m_7697_().m_45605_();

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int dx = 0; dx < 16; ++dx) {
            int worldX = minBlockX + dx;
            // floorMod keeps negative coordinates on the grid: worldX -4 gives 0 and is kept,
            // while -3 gives 1 and is skipped. Plain % would give 0 and -3 here, and its sign
            // follows the dividend.
            if (Math.floorMod(worldX, SPACING) != 0) {
                continue;
            }

            for (int dz = 0; dz < 16; ++dz) {
                int worldZ = minBlockZ + dz;
                if (Math.floorMod(worldZ, SPACING) != 0) {
                    continue;
                }

                // GRID_TOP is 30 * 4 = 120, so heights run 0, 4, ..., 120, which is 31 cells per
                // column, well inside GEN_DEPTH.
                for (int height = 0; height <= GRID_TOP; height += SPACING) {
                    // A fresh random per cell makes the result independent of the order in which
                    // chunks are generated and of the world seed. Regenerating a cell therefore
                    // always yields the same block.
                    RandomSource random = RandomSource.m_216335_(blockSeed(worldX, height, worldZ));

                    BlockState state = POOL.pick(random);

                    pos.m_122178_(worldX, height, worldZ);
                    chunk.m_6978_(pos, state, false);

                    // Only cells that drew the spawner block get a block entity. It reuses the
                    // cell's random, so the mob choice is also fixed by position.
                    if (state.m_60713_(Blocks.f_50085_)) {
                        configureSpawner(chunk, pos.m_7949_(), random);
                    }
                }
            }
        }
    }

    private static void configureSpawner(ChunkAccess chunk, BlockPos pos, RandomSource random) {
        SpawnerBlockEntity spawner = new SpawnerBlockEntity(pos, Blocks.f_50085_.m_49966_());
        // The mob index is drawn from the cell's random, bounded by the list size of nine entries.
        spawner.m_252803_(SPAWNER_MOBS.get(random.m_188503_(SPAWNER_MOBS.size())), random);
        chunk.m_142169_(spawner);
    }

    /** Position-derived seed so a cell generates identically every time. */
    private static long blockSeed(int x, int height, int z) {
        // Each int is multiplied by a long literal, so the products are computed in long and
        // cannot overflow int first. Because * binds tighter than ^, this is (x*a) ^ (height*b) ^
        // (z*c). For x=1, height=0, z=0 the seed is 3129871.
        long seed = x * 3129871L ^ height * 116129781L ^ z * 982451653L;
        // The square overflows and wraps silently in long arithmetic. The outcome still depends
        // only on the three coordinates, which is all the per-cell determinism needs.
        seed = seed * seed * 42317861L + seed * 11L;
        return seed;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types heightmapType, LevelHeightAccessor level,
                         RandomState randomState) {
        // Returns the floor for every column and heightmap type, regardless of which lattice
        // blocks exist there.
        return MIN_Y;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        // Every entry holds the same default state, whatever x and z are, so this column never
        // reflects the lattice.
        BlockState[] column = new BlockState[GEN_DEPTH];
        Arrays.fill(column, Blocks.f_50016_.m_49966_());
        return new NoiseColumn(MIN_Y, column);
    }

    @Override
    public int m_6331_() {
        return GEN_DEPTH;
    }

    /**
     * This override and the next both return MIN_Y 0. Together with GEN_DEPTH 256 they span
     * heights 0 to 255, which covers GRID_TOP 120.
     */
    @Override
    public int m_142062_() {
        return MIN_Y;
    }

    @Override
    public int m_6337_() {
        return MIN_Y;
    }

    /**
     * The empty body means this carving step changes nothing in the chunk, so cells stay as
     * populate placed them.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                           BiomeManager biomeManager, StructureManager structureManager,
                           ChunkAccess chunk, GenerationStep.Carving carving) {
    }

    /**
     * The empty body means this step adds nothing to the chunk.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
    }

    /**
     * The empty body means this region callback does nothing.
     */
    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    /**
     * Adds no lines to the list it is given.
     */
    @Override
    public void m_213600_(List<String> list, RandomState randomState, BlockPos pos) {
    }
}
