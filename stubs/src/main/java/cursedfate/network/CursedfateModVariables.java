// Stand-in for the companion mod's player variables capability.
package cursedfate.network;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;

public class CursedfateModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursedfate:player_variables");

	public static class PlayerVariables {
		public String Technique = "";
		public boolean RerollCustomCT = false;
		public double Level = 0;
		public double InnateMastery = 0;
		public double InnateXPReworked = 0;
		public double CursedEnegry = 0;
		public double CursedEnegryMax = 0;
		public boolean CombatMode = false;

		public void syncPlayerVariables(Entity entity) {
			if (entity instanceof ServerPlayer player && player.f_8906_ != null && player.f_8906_.clientSide != null) {
				UUID id = player.m_20148_();
				Minecraft minecraft = Minecraft.m_91087_();
				if (minecraft.f_91074_ != null && id.equals(minecraft.f_91074_.m_20148_())) {
					minecraft.f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(client -> client.readNBT(writeNBT()));
				}
			}
		}

		public Tag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("Technique", Technique);
			nbt.m_128379_("RerollCustomCT", RerollCustomCT);
			nbt.m_128347_("Level", Level);
			nbt.m_128347_("InnateMastery", InnateMastery);
			nbt.m_128347_("InnateXPReworked", InnateXPReworked);
			nbt.m_128347_("CursedEnegry", CursedEnegry);
			nbt.m_128347_("CursedEnegryMax", CursedEnegryMax);
			nbt.m_128379_("CombatMode", CombatMode);
			return nbt;
		}

		public void readNBT(Tag tag) {
			CompoundTag nbt = tag instanceof CompoundTag compound ? compound : new CompoundTag();
			Technique = nbt.m_128461_("Technique");
			RerollCustomCT = nbt.m_128471_("RerollCustomCT");
			Level = nbt.m_128459_("Level");
			InnateMastery = nbt.m_128459_("InnateMastery");
			InnateXPReworked = nbt.m_128459_("InnateXPReworked");
			CursedEnegry = nbt.m_128459_("CursedEnegry");
			CursedEnegryMax = nbt.m_128459_("CursedEnegryMax");
			CombatMode = nbt.m_128471_("CombatMode");
		}
	}
}
