// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	public ServerGamePacketListenerImpl f_8906_;
	public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
	private Entity camera = this;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
		this.f_8924_ = server;
	}

	public ServerLevel m_284548_() {
		return (ServerLevel) level;
	}

	/**
	 * Sets the abilities directly and sends no packet and no Forge game-mode event, unlike
	 * Minecraft, which tells the client about the change.
	 */
	public boolean m_143403_(GameType gameType) {
		if (f_8941_.gameType == gameType) {
			return false;
		}
		f_8941_.gameType = gameType;
		m_150110_().f_35936_ = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
		m_150110_().f_35937_ = gameType == GameType.CREATIVE;
		m_150110_().f_35934_ = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
		m_150110_().f_35935_ = gameType == GameType.SPECTATOR || (gameType == GameType.CREATIVE && m_150110_().f_35935_);
		m_6885_();
		return true;
	}

	@Override
	public boolean m_5833_() {
		return f_8941_.gameType == GameType.SPECTATOR;
	}

	public Entity getCamera() {
		return camera;
	}

	public void m_9213_(Entity entity) {
		Entity target = entity == null ? this : entity;
		if (camera != target) {
			camera = target;
			if (f_8906_ != null) {
				f_8906_.m_9829_(new ClientboundSetCameraPacket(target));
			}
		}
	}

	/**
	 * Sends no position packet to the client, unlike Minecraft's teleport.
	 */
	public void m_8999_(ServerLevel destination, double x, double y, double z, float yRot, float xRot) {
		if (destination != level) {
			if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
				return;
			}
			changeLevel(destination);
		}
		setPos(x, y, z);
		setRot(yRot, xRot);
	}

	private void changeLevel(ServerLevel destination) {
		m_284548_().removePlayer(this);
		setLevel(destination);
		destination.addPlayer(this);
	}

	@Override
	public boolean m_20310_(int level) {
		return f_8924_.getPermissionLevel(m_20148_()) >= level;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(f_8924_, this, f_8924_.getPermissionLevel(m_20148_()));
	}

	public void rightClickBlock(BlockPos pos) {
		for (InteractionHand hand : InteractionHand.values()) {
			if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos))) {
				return;
			}
		}
	}

	public boolean breakBlock(BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this))) {
			return false;
		}
		level.m_46597_(pos, Blocks.f_50016_.m_49966_());
		return true;
	}

	/**
	 * Resets this same object in place, while Minecraft's respawn builds a new ServerPlayer and
	 * copies data over to it.
	 */
	public void respawn() {
		dead = false;
		removed = false;
		m_21153_(m_21233_());
		m_21219_();
		m_20095_();
		f_19789_ = 0.0F;
		m_36324_().m_38705_(20);
		ServerLevel overworld = f_8924_.m_129783_();
		if (level != overworld) {
			changeLevel(overworld);
		}
		BlockPos spawn = overworld.m_220360_();
		setPos(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("playerGameType", f_8941_.gameType.m_46392_());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.contains("playerGameType")) {
			m_143403_(GameType.m_46393_(tag.m_128451_("playerGameType")));
		}
	}

	@Override
	public void saveWithoutId(CompoundTag tag) {
		super.saveWithoutId(tag);
		tag.m_128359_("Dimension", level.m_46472_().m_135782_().toString());
	}
}
