// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public class EntityType<T> {
	public static final EntityType<?> f_20501_ = vanilla("zombie");
	public static final EntityType<?> f_20524_ = vanilla("skeleton");
	public static final EntityType<?> f_20479_ = vanilla("spider");
	public static final EntityType<?> f_20558_ = vanilla("creeper");
	public static final EntityType<?> f_20566_ = vanilla("enderman");
	public static final EntityType<?> f_20554_ = vanilla("cave_spider");
	public static final EntityType<?> f_20495_ = vanilla("witch");
	public static final EntityType<?> f_20551_ = vanilla("blaze");
	public static final EntityType<?> f_20497_ = vanilla("wither_skeleton");

	private final ResourceLocation id;

	/**
	 * Holds only an id; Minecraft's EntityType also carries a spawn factory and category.
	 */
	public EntityType(ResourceLocation id) {
		this.id = id;
	}

	private static EntityType<?> vanilla(String path) {
		return new EntityType<>(new ResourceLocation("minecraft", path));
	}

	public ResourceLocation getId() {
		return id;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
