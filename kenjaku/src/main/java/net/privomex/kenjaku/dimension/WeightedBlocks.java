package net.privomex.kenjaku.dimension;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fixed pool of blocks, each drawn with a chance proportional to its weight.
 */
public final class WeightedBlocks {

    private final List<Entry> entries;

    /** Sum of all weights, the bound of the single roll in pick. */
    private final int totalWeight;

    private WeightedBlocks(List<Entry> entries) {
        this.entries = List.copyOf(entries);
        this.totalWeight = entries.stream().mapToInt(Entry::weight).sum();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Draws one default block state with a single roll. Entries are walked in the order they were
     * added, so the same random always gives the same block.
     */
    public BlockState pick(RandomSource random) {
        int roll = random.m_188503_(totalWeight);
        for (Entry entry : entries) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry.state();
            }
        }
        throw new IllegalStateException("Roll outside the total weight " + totalWeight);
    }

    private record Entry(BlockState state, int weight) {
    }

    public static final class Builder {

        private final List<Entry> entries = new ArrayList<>();

        private Builder() {
        }

        public Builder add(Block block, int weight) {
            entries.add(new Entry(block.m_49966_(), weight));
            return this;
        }

        public WeightedBlocks build() {
            return new WeightedBlocks(entries);
        }
    }
}
