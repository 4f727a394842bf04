// Stand-in for the Bukkit API's plug-in base class, with its YAML config of flat keys: the file is
// <data folder>/config.yml, and the plug-in's own config.yml gives the defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private File configFile;
	private Config config;

	public static class Config {
		private Map<String, Object> defaults, values;
		private boolean copyDefaults;

		public Config options() {
			return this;
		}

		public Config copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}

		public String getString(String key) {
			Object value = values.containsKey(key) ? values.get(key) : defaults.get(key);
			return value == null ? null : value.toString();
		}

		/**
		 * Setting null keeps the key with a null value in this stub, so getString then gives null
		 * instead of the default, unlike Bukkit, which removes the key.
		 */
		public void set(String key, Object value) {
			values.put(key, value);
		}
	}

	public final void init(File dataFolder) {
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Config getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
				InputStream file = configFile.exists() ? new FileInputStream(configFile) : null) {
			config = new Config();
			config.defaults = read(defaults);
			config.values = read(file);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		Map<String, Object> out = new LinkedHashMap<String, Object>(getConfig().copyDefaults ? config.defaults : Map.of());
		out.putAll(config.values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			configFile.getParentFile().mkdirs();
			Files.writeString(configFile.toPath(), new Yaml(options).dump(out));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<String, Object>() : map;
	}
}
