// Stand-in for the Bukkit API, which no registry serves: a YAML configuration of top-level keys,
// each read as its value, else its default, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	public class Options {

		private boolean copyDefaults;

		/** Whether save writes the defaults of keys that have no value. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public String getString(String path) {
		Object value = values.get(path);
		if (value == null) {
			value = defaults.get(path);
		}
		return value == null ? null : value.toString();
	}

	public void load(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) {
				values.putAll(read);
			}
		}
	}

	/** Writes the values, after the defaults of absent keys when copyDefaults is set, in their order. */
	public void save(File file) throws IOException {
		Map<String, Object> written = new LinkedHashMap<String, Object>();
		if (options.copyDefaults) {
			written.putAll(defaults);
		}
		written.putAll(values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(style).dump(written).getBytes(StandardCharsets.UTF_8));
	}
}
