// Stand-in for the Bukkit API, which no registry serves: a plug-in's base class, with its
// config.yml in the folder that the stand-in server gives the plug-in it loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	// Set before the subclass's own fields, which may ask for the config already.
	private final File configFile = new File(Bukkit.getServer().getPluginFolder(), "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** The name plugin.yml gives, which the server also gives the plug-in's folder. */
	@Override
	public String getName() {
		return configFile.getParentFile().getName();
	}

	public CraftServer getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml, where there is one, into a new configuration. */
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			if (configFile.exists()) {
				config.load(configFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
