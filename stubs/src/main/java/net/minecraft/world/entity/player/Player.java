// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory();
	private final Abilities abilities = new Abilities();
	private final FoodData foodData = new FoodData();
	private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
	private Component displayName;
	public final List<Component> actionBarMessages = new ArrayList<>();

	protected Player(Level level, GameProfile profile) {
		super(level);
		this.gameProfile = profile;
		setUUID(profile.getId());
		// Attaches the mod's capability directly; in Forge, capabilities are attached through
		// AttachCapabilitiesEvent.
		attachCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, new CursedfateModVariables.PlayerVariables());
		refreshDisplayName();
	}

	public GameProfile m_36316_() {
		return gameProfile;
	}

	public Inventory m_150109_() {
		return inventory;
	}

	public Abilities m_150110_() {
		return abilities;
	}

	public FoodData m_36324_() {
		return foodData;
	}

	public PlayerEnderChestContainer m_36327_() {
		return enderChest;
	}

	/**
	 * Records action-bar messages in a list; Minecraft's Player does nothing here, and the server
	 * player sends a packet.
	 */
	public void m_5661_(Component message, boolean actionBar) {
		if (actionBar) {
			actionBarMessages.add(message);
		} else {
			m_213846_(message);
		}
	}

	public void m_6885_() {
	}

	public void refreshDisplayName() {
		displayName = Component.m_237113_(m_36316_().getName());
	}

	public Component getDisplayName() {
		return displayName;
	}

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.getSelected();
			case OFFHAND -> inventory.getItem(Inventory.OFFHAND_SLOT);
			case FEET -> inventory.getItem(36);
			case LEGS -> inventory.getItem(37);
			case CHEST -> inventory.getItem(38);
			case HEAD -> inventory.getItem(39);
		};
	}

	@Override
	public void saveWithoutId(CompoundTag tag) {
		super.saveWithoutId(tag);
		getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.ifPresent(vars -> tag.m_128365_("CursedfateVariables", vars.writeNBT()));
	}

	@Override
	public void load(CompoundTag tag) {
		super.load(tag);
		getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.ifPresent(vars -> vars.readNBT(tag.m_128469_("CursedfateVariables")));
	}

	/**
	 * Writes only inventory, selected slot, food level, abilities and ender items; Minecraft also
	 * saves experience, score and full food data.
	 */
	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
		tag.m_128405_("foodLevel", foodData.getFoodLevel());
		abilities.save(tag);
		tag.m_128365_("EnderItems", enderChest.m_7927_());
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		inventory.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
		inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
		if (tag.contains("foodLevel")) {
			foodData.m_38705_(tag.m_128451_("foodLevel"));
		}
		abilities.load(tag);
		enderChest.m_7797_(tag.m_128437_("EnderItems", Tag.TAG_COMPOUND));
	}
}
