// Fabric Loader stand-in: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.Gson;
import java.io.*;
import java.net.URL;
import java.util.*;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<Mod> mods = new ArrayList<>();

	private static class Mod {
		/**
		 * Only class-name strings parse here; Fabric also accepts entrypoint objects with an
		 * adapter.
		 */
		Map<String, List<String>> entrypoints = Map.of();
		List<String> mixins = List.of();
	}

	private FabricLoader() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
					mods.add(new Gson().fromJson(reader, Mod.class));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() { return INSTANCE; }

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		return mods.stream().flatMap(mod -> mod.entrypoints.getOrDefault(key, List.of()).stream()).map(name -> type.cast(create(name))).toList();
	}

	public List<String> getMixinConfigs() { return mods.stream().flatMap(mod -> mod.mixins.stream()).toList(); }

	private static Object create(String className) {
		try {
			return Class.forName(className).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
