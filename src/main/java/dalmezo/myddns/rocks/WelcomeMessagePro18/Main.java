/*
 * Sends configurable welcome lines to each player who joins, and to the player who runs the
 * JOINTEST command. Up to seven message keys are read from the plugin config. Each line is split
 * on spaces, bracketed tokens are replaced by player, world, server or punctuation values, and the
 * words are joined back with spacing rules for punctuation. The shared Colour field names the
 * config key whose colour the next line uses, so callers set it just before calling JoinMessage.
 * The config field is read by every method and replaced on the wmp reload command.
 */
package dalmezo.myddns.rocks.WelcomeMessagePro18;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers itself as its own event listener in onEnable, so the join handler lives on the plugin
 * object.
 */
public class Main extends JavaPlugin implements Listener{

	/**
	 * Taken when the plugin object is built and swapped for a fresh object on reload. Every lookup
	 * goes through this field, so a stale reference would keep the old values.
	 */
	FileConfiguration config = getConfig();

	@Override
	public void onEnable(){
		// The first two defaults are notes written into the file for server owners; no code here
		// reads them back.
		config.addDefault("To see api documentation, config help and updates go to", "https://www.spigotmc.org/resources/welcomemessagepro.87578/");
		config.addDefault("We reccomend to use the punctuation API to minimize glitches!", "");
		// Tokens must stand as separate words between single spaces to be replaced;
		// "[PLAYER.GETNAME]!" would pass through unchanged.
		config.addDefault("Message","Welcome to the server [PLAYER.GETNAME] [PUNCTUATION.EXCLAMATION_MARK] We hope you enjoy your stay! The TPS is [SERVER.GETTPS] and your ping is [PLAYER.GETPING] [PUNCTUATION.FULL_STOP] You are currently in world [PLAYER.GETWORLD.GETNAME] :D");
		// The literal text null switches a line off. The checks compare it case-sensitively, so
		// NULL would be sent as a message.
		config.addDefault("Message2","null");
		config.addDefault("Message3","null");
		config.addDefault("Message4","null");
		config.addDefault("Message5","null");
		config.addDefault("Message6","null");
		config.addDefault("Message7","null");
		// Each ColourN key colours the MessageN line with the same number; unknown names fall back
		// to white in colour().
		config.addDefault("Colour", "WHITE");
		config.addDefault("Colour2", "WHITE");
		config.addDefault("Colour3", "WHITE");
		config.addDefault("Colour4", "WHITE");
		config.addDefault("Colour5", "WHITE");
		config.addDefault("Colour6", "WHITE");
		config.addDefault("Colour7", "WHITE");
		// copyDefaults writes only missing keys into the live config and saveConfig stores them,
		// so values already set by owners are kept.
		config.options().copyDefaults(true);
		saveConfig();

		// Without this registration the join handler below would never run.
		getServer().getPluginManager().registerEvents(this, this);
		// Runs the TPS task every tick, starting after a 100-tick delay.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new TPS(), 100L, 1L);

	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args){
		// The alias is the label the sender typed, so matching is on that text, with case ignored.
		if (alias.equalsIgnoreCase("JOINTEST")){
			// The lines are sent to the player who asks, so the console or a command block can't.
			if (!(sender instanceof Player)){
				sender.sendMessage("Only a player can use this command.");
				return true;
			}
			Player p = (Player) sender;
			// These are the same seven checks as the join handler, in the same order. The Colour
			// field must be set before each JoinMessage call because colour() reads it.
			if (!"null".equals(config.getString("Message"))){
				Colour = "Colour";
				JoinMessage(p, "Message");
			} 
			if (!"null".equals(config.getString("Message2"))){
				Colour = "Colour2";
				JoinMessage(p, "Message2");
			} 
			if (!"null".equals(config.getString("Message3"))){
				Colour = "Colour3";
				JoinMessage(p, "Message3");
			} 
			if (!"null".equals(config.getString("Message4"))){
				Colour = "Colour4";
				JoinMessage(p, "Message4");
			} 
			if (!"null".equals(config.getString("Message5"))){
				Colour = "Colour5";
				JoinMessage(p, "Message5");
			} 
			if (!"null".equals(config.getString("Message6"))){
				Colour = "Colour6";
				JoinMessage(p, "Message6");
			} 
			if (!"null".equals(config.getString("Message7"))){
				Colour = "Colour7";
				JoinMessage(p, "Message7");
			} 
			return true;
		}
		// Any wmp form other than "wmp reload" returns false, which makes Bukkit show the
		// command's usage text.
		if (alias.equalsIgnoreCase("wmp")){
			if (args.length > 0 && args[0].equalsIgnoreCase("reload")){
				sender.sendMessage("Reloading WelcomeMessagePro config...");
				reloadConfig();
				// reloadConfig builds a new config object, so the field must be re-read or later
				// messages would keep using the old values.
				config = getConfig();
				return true;
			} else {
				return false;
			}
		}
		// Labels other than the two above are not handled here.
		return false;
	}
	/**
	 * Holds the config key, not the colour itself. Each caller sets it right before JoinMessage,
	 * and it keeps the last key used until the next assignment.
	 */
	String Colour = "Colour";
	@EventHandler
	public void PlayerJoinEvent(PlayerJoinEvent event){
		if (!"null".equals(config.getString("Message"))){
			Colour = "Colour";
			JoinMessage(event.getPlayer(), "Message");
		} 
		if (!"null".equals(config.getString("Message2"))){
			Colour = "Colour2";
			JoinMessage(event.getPlayer(), "Message2");
		} 
		if (!"null".equals(config.getString("Message3"))){
			Colour = "Colour3";
			JoinMessage(event.getPlayer(), "Message3");
		} 
		if (!"null".equals(config.getString("Message4"))){
			Colour = "Colour4";
			JoinMessage(event.getPlayer(), "Message4");
		} 
		if (!"null".equals(config.getString("Message5"))){
			Colour = "Colour5";
			JoinMessage(event.getPlayer(), "Message5");
		} 
		if (!"null".equals(config.getString("Message6"))){
			Colour = "Colour6";
			JoinMessage(event.getPlayer(), "Message6");
		} 
		if (!"null".equals(config.getString("Message7"))){
			Colour = "Colour7";
			JoinMessage(event.getPlayer(), "Message7");
		} 
	}

	/**
	 * Only the start of the line gets the colour code, so a colour code inside the resolved text
	 * can change the rest of the line.
	 */
	public void JoinMessage(Player p, String key){
		String message = colour() + message(p, key);
		p.sendMessage(message);
	}

	/**
	 * Splits the value on single spaces and maps each word to its replacement in words.
	 * Punctuation is noted in noSpace or noSpaceAfter so the join loop knows where to drop spaces.
	 * Two spaces in a row give an empty word, which is kept and joined with spaces around it.
	 * Token matching ignores case.
	 */
	public String message(Player p, String key){
		String message = config.getString(key);
		ArrayList<String> words = new ArrayList<String>();
		ArrayList<String> noSpace = new ArrayList<String>();
		ArrayList<String> noSpaceAfter = new ArrayList<String>();
		for (String word : message.split(" ")){
			if (word.equalsIgnoreCase("[PLAYER.GETNAME]")){
				words.add(p.getName());
			} else
				if(word.equalsIgnoreCase("[PLAYER.GETUUID]")){
					words.add(p.getUniqueId().toString());
				} else
					if(word.equalsIgnoreCase("[PLAYER.GETIP]")){
						words.add(p.getAddress().toString());
					} else
						if(word.equalsIgnoreCase("[PLAYER.GETPING]")){
							// getPing returns 0 when its reflective lookup fails.
							words.add(String.valueOf(getPing(p)));
						} else
							if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETNAME]")){
								words.add(p.getWorld().getName());
							} else
								if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETPLAYERS]")){
									words.add(String.valueOf(p.getWorld().getPlayers().size()));
								} else
									if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETPVP]")){
										if(p.getWorld().getPVP()){
											words.add("true");
										} else {
											words.add("false");
										}
									} else
										if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETDIFFICULTY]")){
											words.add(p.getWorld().getDifficulty().toString());
										} else
											if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETSEED]")){
												words.add(String.valueOf(p.getWorld().getSeed()));
											} else
												if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETTIME]")){
													// The result is Day when time is 1000 to 13000
													// inclusive. For example, 6000 gives Day, while 500
													// and 18000 give Night.
													long time = p.getWorld().getTime();
													String Day = "";
													if (time >= 1000 && time <= 13000){
														Day = "Day";
													} else {
														Day = "Night";
													}
													words.add(Day);
												} else
													if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETENVIROMENT]")){
														words.add(String.valueOf(p.getWorld().getEnvironment()));
													} else
														if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETWORLDTYPE]")){
															words.add(String.valueOf(p.getWorld().getWorldType()));
														} else
															if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETWORLDBORDER]")){
																words.add(String.valueOf(p.getWorld().getWorldBorder()));
															} else
																if(word.equalsIgnoreCase("[PLAYER.GETPERMISSIONS]")){
																	words.add(p.getEffectivePermissions().toString());
																} else
																	if(word.equalsIgnoreCase("[PLAYER.GETTICKSLIVED]")){
																		words.add(String.valueOf(p.getTicksLived()));
																	} else
																		if(word.equalsIgnoreCase("[PLAYER.GETSECONDSLIVED]")){
																			// These use 20 ticks per second with integer
																			// division. For example, 90000 ticks give 4500
																			// seconds, 75 minutes (divided by 1200) and 1 hour
																			// (divided by 72000, with the fraction dropped).
																			words.add(String.valueOf(p.getTicksLived()/20));
																		} else
																			if(word.equalsIgnoreCase("[PLAYER.GETMINUTESLIVED]")){
																				words.add(String.valueOf(p.getTicksLived()/1200));
																			} else
																				if(word.equalsIgnoreCase("[PLAYER.GETHOURSLIVED]")){
																					words.add(String.valueOf(p.getTicksLived()/72000));
																				} else
																					if(word.equalsIgnoreCase("[PLAYER.GETXP]")){
																						words.add(String.valueOf(p.getExp()));
																					} else
																						if(word.equalsIgnoreCase("[PLAYER.GETXPLEVELS]")){
																							words.add(String.valueOf(p.getLevel()));
																						} else
																							if(word.equalsIgnoreCase("[PLAYER.GETWORLD.GETBIOME]")){
																								// Looks up the biome at the player's block X and Z.
																								words.add(String.valueOf(p.getWorld().getBiome(p.getLocation().getBlockX(), p.getLocation().getBlockZ())));
																							} else
																								
																								
																								//Server specific api
																								if(word.equalsIgnoreCase("[SERVER.GETTPS]")){
																									// A new TPS object is made here each time, not the
																									// one scheduled in onEnable.
																									// Keeps the first four characters, so "19.98765"
																									// becomes "19.9" and "20.0" stays "20.0". A value
																									// shorter than four characters makes substring
																									// throw.
																									String tps = String.valueOf(new TPS().getTPS()).substring(0, 4);
																									words.add(tps);
																								} else
																									if(word.equalsIgnoreCase("[SERVER.GETIP]")){
																										words.add(Bukkit.getIp());
																									} else
																										if(word.equalsIgnoreCase("[SERVER.PLAYERCOUNT]")){
																											int players = Bukkit.getOnlinePlayers().size();
																											words.add(String.valueOf(players));
																										} else
																											if(word.equalsIgnoreCase("[SERVER.OFFLINEPLAYERCOUNT]")){
																												int offline = 0;
																												// Counts every entry of the array, so this equals
																												// its length.
																												for (@SuppressWarnings("unused") OfflinePlayer player : Bukkit.getOfflinePlayers()){
																													offline ++;
																												}
																												words.add(String.valueOf(offline));
																											} else
																												if(word.equalsIgnoreCase("[SERVER.MAXPLAYERCOUNT]")){
																													int players = Bukkit.getMaxPlayers();
																													words.add(String.valueOf(players));
																												} else
																													if(word.equalsIgnoreCase("[SERVER.TOTALPLAYERS]")){
																														// The offline list holds the online players too, so
																														// only those not online are added to the online count.
																														int offline = 0;
																														for (OfflinePlayer player : Bukkit.getOfflinePlayers()){
																															if (!player.isOnline()) offline ++;
																														}
																														int online = 0;
																														for (@SuppressWarnings("unused") Player Player : Bukkit.getOnlinePlayers()){
																															online ++;
																														}
																														int total = offline + online;
																														words.add(String.valueOf(total));
																													} else
																														if(word.equalsIgnoreCase("[SERVER.GETWHITELIST]")){
																															int whitelist = Bukkit.getWhitelistedPlayers().size();
																															words.add(String.valueOf(whitelist));
																														} else

																															if(word.equalsIgnoreCase("[SERVER.GETBANNED.GETSIZE]")){
																																words.add(String.valueOf(Bukkit.getBannedPlayers().size()));
																															} else

																																if(word.equalsIgnoreCase("[SERVER.GETIDLETIMEOUT]")){
																																	words.add(String.valueOf(Bukkit.getIdleTimeout()));
																																} else

																																	if(word.equalsIgnoreCase("[SERVER.GETNAME]")){
																																		words.add(String.valueOf(Bukkit.getName()));
																																	} else
																																		if(word.equalsIgnoreCase("[SERVER.GETMOTD]")){
																																			words.add(String.valueOf(Bukkit.getMotd()));
																																		} else
																																			if(word.equalsIgnoreCase("[SERVER.GETDEFAULTGAMEMODE]")){
																																				words.add(String.valueOf(Bukkit.getDefaultGameMode()));
																																			} else
																																				if(word.equalsIgnoreCase("[SERVER.GETVERSION]")){
																																					words.add(String.valueOf(Bukkit.getVersion()));
																																				} else
																																					if(word.equalsIgnoreCase("[SERVER.GETPLUGINS]")){
																																						ArrayList<String> plugins = new ArrayList<String>();
																																						for (Plugin plugin : Bukkit.getPluginManager().getPlugins()){
																																							plugins.add(plugin.getName());
																																						}
																																						// String.valueOf of the list gives its bracketed,
																																						// comma-separated form, such as [PluginA, PluginB].
																																						words.add(String.valueOf(plugins));
																																					} else
																																						if(word.equalsIgnoreCase("[SERVER.GETPLUGINS.GETSIZE]")){
																																							words.add(String.valueOf(Bukkit.getPluginManager().getPlugins().length));
																																						} else
																																							
																																						//punctuation
																																						if(word.equalsIgnoreCase("[PUNCTUATION.FULL_STOP]")){
																																								// Each punctuation mark goes into words. Closing
																																								// marks also go into noSpace, so they join the word
																																								// before. Left brackets go into noSpaceAfter
																																								// instead, so the next word joins them.
																																								words.add(".");
																																								noSpace.add(".");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.COMMA]")){
																																								words.add(",");
																																								noSpace.add(",");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.SEMI_COLON]")){
																																								words.add(";");
																																								noSpace.add(";");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.COLON]")){
																																								words.add(":");
																																								noSpace.add(":");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.DASH]")){
																																								words.add("-");
																																								noSpace.add("-");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.APOSTROPHE]")){
																																								words.add("'");
																																								noSpace.add("'");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.EXCLAMATION_MARK]")){
																																								words.add("!");
																																								noSpace.add("!");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.NORMAL_LEFT_BRACKET]")){
																																								words.add("(");
																																								noSpaceAfter.add("(");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.NORMAL_RIGHT_BRACKET]")){
																																								words.add(")");
																																								noSpace.add(")");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.SQUARE_LEFT_BRACKET]")){
																																								words.add("[");
																																								noSpaceAfter.add("[");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.SQUARE_RIGHT_BRACKET]")){
																																								words.add("]");
																																								noSpace.add("]");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.CURLYL_LEFT_BRACKET]")){
																																								words.add("{");
																																								noSpaceAfter.add("{");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.CURLY_RIGHT_BRACKET]")){
																																								words.add("}");
																																								noSpace.add("}");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.AT]")){
																																								words.add("@");
																																								noSpace.add("@");
																																							} else
																																							if(word.equalsIgnoreCase("[PUNCTUATION.HASHTAG]")){
																																								words.add("#");
																																								noSpace.add("#");
																																							}
																																							else {
																																								// Any word that matches no token is kept as written.
																																								words.add(word);
																																							}

		}
		// Punctuation tokens attach to the previous word without a space, left brackets to the next
		String Message = "";
		// i tracks the index of s in words so the previous word can be checked.
		int i = 0;
		for (String s : words){
			
			// noSpace is checked by value, so any word equal to a recorded mark, even one typed
			// literally, also attaches to the word before. For example, Welcome, Steve, ! with !
			// in noSpace gives "Welcome Steve!", and ( in noSpaceAfter followed by hi gives "(hi".
			// The i == 0 test keeps a leading space off and, because || short-circuits, stops
			// get(i - 1) from running with -1.
			if (noSpace.contains(s) || i == 0 || noSpaceAfter.contains(words.get(i - 1))) {
				Message += s;
			} else {
				Message += " " + s;
			}
		
			i++;
		}
		return Message;
	}

	private int getPing(Player p) {
		// Takes the fourth dot-separated segment of the server class's package name, the one after
		// org.bukkit.craftbukkit, to build the class names below.
		String v = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		// If the given object is not that CraftPlayer class, the server's own player object for
		// the same UUID is used instead.
		if (!p.getClass().getName().equals("org.bukkit.craftbukkit." + v + ".entity.CraftPlayer")) {
			p = Bukkit.getPlayer(p.getUniqueId());
		}
		try {
			Class<?> CraftPlayerClass = Class.forName("org.bukkit.craftbukkit." + v + ".entity.CraftPlayer");
			Object CraftPlayer = CraftPlayerClass.cast(p);
			// getHandle yields the server's internal player entity, whose declared ping field
			// holds the value. Any lookup, cast or access failure is printed, and the method
			// returns 0.
			Method getHandle = CraftPlayer.getClass().getMethod("getHandle");
			Object EntityPlayer = getHandle.invoke(CraftPlayer);
			Field ping = EntityPlayer.getClass().getDeclaredField("ping");
			return ping.getInt(EntityPlayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Reads the key named by the Colour field, so it must be called after that field is set. Names
	 * match case-insensitively, and both GREY and GRAY spellings work. Bold, Italic, Magic,
	 * Strikethrough and Underline give formatting codes, STRIP_COLOR_PATTERN gives reset, and
	 * anything else gives white.
	 */
	public String colour(){
		String colour = config.getString(Colour);
		if (colour.equalsIgnoreCase("Aqua")) return ChatColor.AQUA.toString();
		if (colour.equalsIgnoreCase("Black")) return ChatColor.BLACK.toString();
		if (colour.equalsIgnoreCase("Blue")) return ChatColor.BLUE.toString();
		if (colour.equalsIgnoreCase("Bold")) return ChatColor.BOLD.toString();
		if (colour.equalsIgnoreCase("DARK_AQUA")) return ChatColor.DARK_AQUA.toString();
		if (colour.equalsIgnoreCase("DARK_BLUE")) return ChatColor.DARK_BLUE.toString();
		if (colour.equalsIgnoreCase("DARK_GRAY") || colour.equalsIgnoreCase("DARK_GREY")) return ChatColor.DARK_GRAY.toString();
		if (colour.equalsIgnoreCase("DARK_GREEN")) return ChatColor.DARK_GREEN.toString();
		if (colour.equalsIgnoreCase("DARK_PURPLE")) return ChatColor.DARK_PURPLE.toString();
		if (colour.equalsIgnoreCase("DARK_RED")) return ChatColor.DARK_RED.toString();
		if (colour.equalsIgnoreCase("GOLD")) return ChatColor.GOLD.toString();
		if (colour.equalsIgnoreCase("GRAY") || colour.equalsIgnoreCase("GREY")) return ChatColor.GRAY.toString();
		if (colour.equalsIgnoreCase("GREEN")) return ChatColor.GREEN.toString();
		if (colour.equalsIgnoreCase("ITALIC")) return ChatColor.ITALIC.toString();
		if (colour.equalsIgnoreCase("LIGHT_PURPLE")) return ChatColor.LIGHT_PURPLE.toString();
		if (colour.equalsIgnoreCase("MAGIC")) return ChatColor.MAGIC.toString();
		if (colour.equalsIgnoreCase("RED")) return ChatColor.RED.toString();
		if (colour.equalsIgnoreCase("RESET")) return ChatColor.RESET.toString();
		if (colour.equalsIgnoreCase("STRIKETHROUGH")) return ChatColor.STRIKETHROUGH.toString();
		if (colour.equalsIgnoreCase("STRIP_COLOR_PATTERN")) return ChatColor.RESET.toString();
		if (colour.equalsIgnoreCase("UNDERLINE")) return ChatColor.UNDERLINE.toString();
		if (colour.equalsIgnoreCase("YELLOW")) return ChatColor.YELLOW.toString();
		if (colour.equalsIgnoreCase("White")) return ChatColor.WHITE.toString();
		return ChatColor.WHITE.toString();
		
	}

}
