/*
 * Registers a /kenjaku command tree when the Forge command event fires, with a requirement at
 * permission level 2 on the root node that covers every subcommand. The technique branch writes
 * Cursedfate player variables through setTechnique. The release branch passes the target to
 * KenjakuPossessionManager.adminRelease. The version branch reports buildStamp back to the caller,
 * and each handler returns 1 when it finishes.
 */
package net.privomex.kenjaku.command;

import com.mojang.brigadier.arguments.BoolArgumentType;

import cursedfate.network.CursedfateModVariables;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Operator-only (level 2) {@code /kenjaku} commands: {@code technique <player> [max]},
 * {@code release <player>} and {@code version}.
 */
@Mod.EventBusSubscriber
public final class KenjakuCommands {

    private KenjakuCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The technique node can run at two depths: with only a player it calls setTechnique with
        // max false, and with the extra bool argument it passes that value through.
        event.getDispatcher().register(Commands.m_82127_("kenjaku")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("technique")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> setTechnique(EntityArgument.m_91474_(ctx, "player"), false))
                                .then(Commands.m_82129_("max", BoolArgumentType.bool())
                                        .executes(ctx -> setTechnique(
                                                EntityArgument.m_91474_(ctx, "player"),
                                                BoolArgumentType.getBool(ctx, "max"))))))
                // Releases the given player from possession.
                .then(Commands.m_82127_("release")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    KenjakuPossessionManager
                                            .adminRelease(EntityArgument.m_91474_(ctx, "player"));
                                    // The result is 1 whatever adminRelease did with the player,
                                    // since nothing from that call is used here.
                                    return 1;
                                })))
                // Reports the loaded build.
                .then(Commands.m_82127_("version")
                        .executes(ctx -> {
                            // The text is built inside a supplier, so buildStamp runs only when
                            // the feedback message is produced.
                            ctx.getSource().m_288197_(() -> Component
                                    .m_237113_("Kenjaku build: " + buildStamp())
                                    .m_130940_(ChatFormatting.GRAY), false);
                            return 1;
                        })));
    }

    /** The running jar's name, size and timestamp. */
    public static String buildStamp() {
        // Resolves the location this class was loaded from into a path. Only a regular file, such
        // as a packaged jar, gets its size and modification time. Any other location, a directory
        // of classes for example, gets the dev-environment label. Any exception on the way,
        // including a missing file name, turns into "unknown", so the version command gets a
        // string back.
        try {
            Path jar = Paths.get(
                    KenjakuCommands.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            String name = jar.getFileName().toString();
            if (Files.isRegularFile(jar)) {
                return name + ", " + Files.size(jar) + " bytes, modified "
                        + Files.getLastModifiedTime(jar);
            }
            return name + " (dev environment)";
        } catch (Exception e) {
            return "unknown";
        }
    }

    private static int setTechnique(ServerPlayer player, boolean max) {
        player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(vars -> {
                    // RerollCustomCT is set on every call, while the stat overrides apply only
                    // with max true. The sync runs last so that one call carries all the writes.
                    vars.Technique = "Kenjaku";
                    vars.RerollCustomCT = true;
                    if (max) {
                        vars.Level = 100;
                        vars.InnateMastery = 100;
                        vars.InnateXPReworked = 93;
                    }
                    vars.syncPlayerVariables(player);
                });
        // The confirmation is sent even when the capability is absent and ifPresent skipped every
        // write.
        player.m_5661_(Component.m_237113_("Innate technique set to Kenjaku.")
                .m_130940_(ChatFormatting.DARK_PURPLE), false);
        return 1;
    }
}
