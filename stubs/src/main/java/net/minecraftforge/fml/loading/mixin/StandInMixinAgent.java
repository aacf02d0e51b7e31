// Stand-in for Forge's mod launcher.
package net.minecraftforge.fml.loading.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInMixinAgent {
	private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/",
			"org/spongepowered/", "org/objectweb/", "com/google/", "net/minecraftforge/fml/loading/mixin/"};

	private StandInMixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		System.setProperty("mixin.service", StandInMixinService.class.getName());
		MixinBootstrap.init();
		if (args != null) {
			for (String config : args.split(",")) {
				if (!config.isBlank()) {
					Mixins.addConfiguration(config.trim());
				}
			}
		}
		// The side is fixed to CLIENT here, whereas Forge sets it from the distribution it
		// launches.
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = StandInMixinService.transformerFactory().createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || name == null || redefined != null || skipped(name)) {
					return null;
				}
				String dotted = name.replace('/', '.');
				try {
					return transformer.transformClassBytes(dotted, dotted, bytes);
				} catch (Throwable t) {
					// The JVM ignores a transformer's exceptions: print it, then fail the load with a ClassFormatError.
					System.err.println("Mixin failed on " + dotted + ":");
					t.printStackTrace();
					return new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
				}
			}
		});
	}

	private static boolean skipped(String name) {
		for (String prefix : SKIPPED) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
