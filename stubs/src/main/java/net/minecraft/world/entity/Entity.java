// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final int id = NEXT_ID.incrementAndGet();
	private final Map<Capability<?>, Object> capabilities = new HashMap<>();
	private final SynchedEntityData entityData = new SynchedEntityData();
	private final RandomSource random = RandomSource.create();
	private UUID uuid = UUID.randomUUID();
	private CompoundTag persistentData = new CompoundTag();
	protected Level level;
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;
	private Vec3 deltaMovement = new Vec3(0, 0, 0);
	private boolean invisible;
	private boolean invulnerable;
	protected boolean removed;
	public float f_19789_;
	public boolean f_19794_;
	public boolean f_19864_;
	public final List<Component> chatMessages = new ArrayList<>();

	public Entity(Level level) {
		this.level = level;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public int m_19879_() {
		return id;
	}

	public SynchedEntityData m_20088_() {
		return entityData;
	}

	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	public double m_20188_() {
		return y + getEyeHeight();
	}

	/**
	 * Eye height 1.62, width 0.6 and height 1.8 are fixed for every entity, while Minecraft takes
	 * them from the entity type and pose.
	 */
	protected float getEyeHeight() {
		return 1.62F;
	}

	public float m_20205_() {
		return 0.6F;
	}

	public float getBbHeight() {
		return 1.8F;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setRot(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public BlockPos m_20183_() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public Vec3 m_146892_() {
		return new Vec3(x, m_20188_(), z);
	}

	/**
	 * Ignores partialTick and uses the current rotation, while Minecraft blends in the previous
	 * tick's rotation.
	 */
	public Vec3 m_20252_(float partialTick) {
		float pitch = xRot * ((float) Math.PI / 180F);
		float yaw = -yRot * ((float) Math.PI / 180F);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public AABB m_20191_() {
		double half = m_20205_() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
	}

	public float m_146908_() {
		return yRot;
	}

	public float m_146909_() {
		return xRot;
	}

	public double m_20275_(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_20280_(Entity other) {
		return m_20275_(other.x, other.y, other.z);
	}

	public void m_20334_(double x, double y, double z) {
		deltaMovement = new Vec3(x, y, z);
	}

	public void m_6021_(double x, double y, double z) {
		setPos(x, y, z);
	}

	public boolean m_20310_(int level) {
		return false;
	}

	public boolean m_20145_() {
		return invisible;
	}

	public void m_6842_(boolean invisible) {
		this.invisible = invisible;
		// Overwrites the whole flag byte, while Minecraft sets only this bit and keeps the other
		// shared flags.
		entityData.set(0, invisible ? (byte) 0x20 : (byte) 0);
	}

	public boolean m_20147_() {
		return invulnerable;
	}

	public void m_20331_(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public boolean m_5833_() {
		return false;
	}

	public boolean m_6084_() {
		return !removed;
	}

	public void m_6074_() {
		removed = true;
	}

	/**
	 * Does nothing here, while Minecraft clears the entity's fire ticks.
	 */
	public void m_20095_() {
	}

	public RandomSource m_217043_() {
		return random;
	}

	public Level m_9236_() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void m_213846_(Component message) {
		chatMessages.add(message);
	}

	public <T> void attachCapability(Capability<T> capability, T value) {
		capabilities.put(capability, value);
	}

	@SuppressWarnings("unchecked")
	public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
		return LazyOptional.of((T) capabilities.get(capability));
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	/**
	 * Writes separate X, Y, Z, YRot and XRot keys, while Minecraft stores Pos and Rotation lists.
	 */
	public void saveWithoutId(CompoundTag tag) {
		tag.m_128347_("X", x);
		tag.m_128347_("Y", y);
		tag.m_128347_("Z", z);
		tag.m_128350_("YRot", yRot);
		tag.m_128350_("XRot", xRot);
		tag.m_128379_("Invisible", invisible);
		tag.m_128379_("Invulnerable", invulnerable);
		tag.m_128365_("ForgeData", persistentData.copy());
		m_7380_(tag);
	}

	public void load(CompoundTag tag) {
		setPos(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
		setRot(tag.m_128457_("YRot"), tag.m_128457_("XRot"));
		m_6842_(tag.m_128471_("Invisible"));
		invulnerable = tag.m_128471_("Invulnerable");
		persistentData = tag.m_128469_("ForgeData");
		m_7378_(tag);
	}

	protected void m_7380_(CompoundTag tag) {
	}

	protected void m_7378_(CompoundTag tag) {
	}
}
