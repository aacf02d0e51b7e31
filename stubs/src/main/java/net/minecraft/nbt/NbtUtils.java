// Stand-in for Minecraft's NbtUtils.
package net.minecraft.nbt;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public final class NbtUtils {
	private NbtUtils() {
	}

	public static GameProfile m_129228_(CompoundTag tag) {
		String name = tag.m_128425_("Name", Tag.TAG_STRING) ? tag.m_128461_("Name") : null;
		UUID id = tag.hasUUID("Id") ? tag.m_128342_("Id") : null;
		if (id == null && name == null) {
			return null;
		}
		// Nothing here catches an exception from building the profile; Minecraft's reader returns
		// null when that fails.
		GameProfile profile = new GameProfile(id, name);
		CompoundTag properties = tag.m_128469_("Properties");
		for (String key : properties.m_128431_()) {
			for (Tag element : properties.m_128437_(key, Tag.TAG_COMPOUND)) {
				CompoundTag entry = (CompoundTag) element;
				String signature = entry.m_128425_("Signature", Tag.TAG_STRING) ? entry.m_128461_("Signature") : null;
				profile.getProperties().put(key, new Property(key, entry.m_128461_("Value"), signature));
			}
		}
		return profile;
	}

	public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
		if (profile.getName() != null && !profile.getName().isEmpty()) {
			tag.m_128359_("Name", profile.getName());
		}
		if (profile.getId() != null) {
			tag.m_128362_("Id", profile.getId());
		}
		if (!profile.getProperties().isEmpty()) {
			CompoundTag properties = new CompoundTag();
			for (String key : profile.getProperties().keySet()) {
				ListTag list = new ListTag();
				for (Property property : profile.getProperties().get(key)) {
					CompoundTag entry = new CompoundTag();
					entry.m_128359_("Value", property.getValue());
					if (property.getSignature() != null) {
						entry.m_128359_("Signature", property.getSignature());
					}
					list.add(entry);
				}
				properties.m_128365_(key, list);
			}
			tag.m_128365_("Properties", properties);
		}
		return tag;
	}
}
