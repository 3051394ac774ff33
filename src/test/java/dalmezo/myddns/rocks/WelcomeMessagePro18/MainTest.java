/*
 * Runs the plug-in on an in-process server and checks what its console commands and player joins
 * print. Each test writes config.yml lines into a temporary plugins folder and then builds a
 * CraftServer, which enables the plug-in. Each test then drives the server with console lines
 * through type and advances time with tick. Output goes to one captured stream, which is emptied
 * after each read so every assertion sees only the lines from its own step. The TPS tick list is
 * static, so tests that count or time ticks clear it first.
 */
package dalmezo.myddns.rocks.WelcomeMessagePro18;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives the stand-in server in process, through the methods its console loop calls. */
class MainTest {

	/**
	 * JUnit gives each test a new empty folder, so config.yml never carries over from one test to
	 * the next.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;

	private File configFile() {
		return new File(plugins, "WelcomeMessagePro/config.yml");
	}

	/** Starts the server and its plug-in, with config.yml holding these lines first where any are given. */
	private void start(String... config) throws Exception {
		// With no lines given, no config.yml exists, so the plug-in starts from its defaults
		// alone.
		if (config.length > 0) {
			configFile().getParentFile().mkdirs();
			Files.write(configFile().toPath(), Arrays.asList(config));
		}
		server = new CraftServer(plugins, new PrintStream(out, true));
		// Drops the "Enabling" line and anything onEnable printed, so the first type call returns
		// only its own output.
		out.reset();
	}

	/** Carries out a console line and gives back what was printed, line by line. */
	private List<String> type(String line) {
		server.handle(line);
		// The pattern \R splits on any line break; a step that prints nothing still yields a list
		// of one empty string.
		List<String> said = Arrays.asList(new String(out.toByteArray(), StandardCharsets.UTF_8).split("\\R"));
		out.reset();
		return said;
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	/** Starts with Message holding this text, and gives the line Steve, with ping 42, reads on joining. */
	private String welcome(String message) throws Exception {
		// Single quotes keep a message that starts with a bracket as YAML text rather than a list;
		// a quote inside the message would break this.
		start("Message: '" + message + "'");
		return type("join Steve 42").get(0);
	}

	private static String white(String player, String text) {
		// CraftPlayer puts "[NAME] " before each message it is sent; the default colour is
		// expected to be white.
		return "[" + player + "] " + ChatColor.WHITE + text;
	}

	@Test
	void enableWritesEveryDefaultKeyKeepsTheFileValuesAndStartsTheTpsTask() throws Exception {
		// The tick list is static and outlives earlier tests in the same JVM, so it is cleared to
		// count from zero.
		TPS.ticks.clear();
		start("Message2: kept");
		List<String> keys = new ArrayList<String>(Arrays.asList("To see api documentation, config help and updates go to", "We reccomend to use the punctuation API to minimize glitches!"));
		for (String key : new String[] {"Message", "Colour"}) {
			keys.add(key);
			for (int n = 2; n <= 7; n++) {
				keys.add(key + n);
			}
		}
		Map<String, Object> written = new Yaml().load(new FileInputStream(configFile()));
		assertEquals(keys, new ArrayList<String>(written.keySet()));
		assertEquals("kept", written.get("Message2"));
		// The test expects absent message lines to be written as the text null, which the join
		// test treats as "send nothing".
		assertEquals("null", written.get("Message3"));
		// The scheduler runs a task once its due tick is reached, so the counts expect a first run
		// on tick 100 and then one run every tick.
		tick(99);
		assertEquals(0, TPS.ticks.size());
		tick(1);
		assertEquals(1, TPS.ticks.size());
		tick(1);
		assertEquals(2, TPS.ticks.size());
	}

	@Test
	void joinSendsEachLineThatIsNotNullInOrderWithItsColour() throws Exception {
		start("Message: one", "Message2: 'null'", "Message3: three", "Colour3: RED", "Message7: seven");
		assertEquals(Arrays.asList(white("Steve", "one"), "[Steve] " + ChatColor.RED + "three", white("Steve", "seven")), type("join Steve"));
	}

	@Test
	void jointestSendsThePlayerTheSameLines() throws Exception {
		start("Message: one [PLAYER.GETNAME]", "Message5: five");
		List<String> joined = type("join Steve");
		assertEquals(2, joined.size());
		assertEquals(joined, type("as Steve jointest"));
	}

	@Test
	void wmpReloadTakesTheEditedConfigAndOtherwiseShowsTheUsage() throws Exception {
		start("Message: before");
		type("join Steve");
		String edited = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8).replace("Message: before", "Message: after");
		Files.write(configFile().toPath(), edited.getBytes(StandardCharsets.UTF_8));
		// The file was edited, but the plug-in still holds the config it read earlier, so "before"
		// is expected until the reload.
		assertEquals(Arrays.asList(white("Steve", "before")), type("as Steve jointest"));
		assertEquals(Arrays.asList("Reloading WelcomeMessagePro config..."), type("wmp reload"));
		assertEquals(Arrays.asList(white("Steve", "after")), type("as Steve jointest"));
		// The usage comes from plugin.yml with <command> replaced by the typed label, so "WMP"
		// below keeps its case even though the lookup is lowercased.
		assertEquals(Arrays.asList("/wmp reload"), type("wmp"));
		assertEquals(Arrays.asList("[Steve] /WMP reload"), type("as Steve WMP other"));
	}

	@Test
	void playerPlaceholdersReadThePlayerAndItsWorld() throws Exception {
		start("Message: '[PLAYER.GETNAME] [PLAYER.GETUUID] [PLAYER.GETIP] [PLAYER.GETPING] [PLAYER.GETWORLD.GETNAME] [PLAYER.GETWORLD.GETPLAYERS] [PLAYER.GETWORLD.GETPVP]'",
				"Message2: '[PLAYER.GETWORLD.GETDIFFICULTY] [PLAYER.GETWORLD.GETSEED] [PLAYER.GETWORLD.GETTIME] [PLAYER.GETWORLD.GETENVIROMENT] [PLAYER.GETWORLD.GETWORLDTYPE] [PLAYER.GETWORLD.GETWORLDBORDER] [PLAYER.GETWORLD.GETBIOME]'",
				"Message3: '[PLAYER.GETPERMISSIONS] [PLAYER.GETTICKSLIVED] [PLAYER.GETSECONDSLIVED] [PLAYER.GETMINUTESLIVED] [PLAYER.GETHOURSLIVED] [PLAYER.GETXP] [PLAYER.GETXPLEVELS]'");
		type("join Steve 42");
		// 2500 ticks give 2500/20 = 125 seconds, 125/60 = 2 minutes and 0 hours. They also set the
		// world time to 2500, which falls in the Day range. Alex joins afterward, so only Steve's
		// count reaches 2500.
		tick(2500);
		type("join Alex");
		// Online players are kept in join order, so the first one is Steve.
		Player steve = Bukkit.getOnlinePlayers().iterator().next();
		World world = steve.getWorld();
		assertEquals(Arrays.asList(
				white("Steve", "Steve " + steve.getUniqueId() + " " + steve.getAddress() + " 42 world 2 " + world.getPVP()),
				white("Steve", world.getDifficulty() + " " + world.getSeed() + " Day " + world.getEnvironment() + " " + world.getWorldType() + " " + world.getWorldBorder() + " " + world.getBiome(0, 0)),
				white("Steve", steve.getEffectivePermissions() + " 2500 125 2 0 " + steve.getExp() + " " + steve.getLevel())),
				type("as Steve jointest"));
	}

	@Test
	void serverPlaceholdersReadTheServer() throws Exception {
		start("Message: '[SERVER.GETTPS] [SERVER.GETIP] [SERVER.PLAYERCOUNT] [SERVER.OFFLINEPLAYERCOUNT] [SERVER.MAXPLAYERCOUNT] [SERVER.TOTALPLAYERS] [SERVER.GETWHITELIST] [SERVER.GETBANNED.GETSIZE]'",
				"Message2: '[SERVER.GETIDLETIMEOUT] [SERVER.GETNAME] [SERVER.GETMOTD] [SERVER.GETDEFAULTGAMEMODE] [SERVER.GETVERSION] [SERVER.GETPLUGINS] [SERVER.GETPLUGINS.GETSIZE]'");
		// The task starts on tick 100, so about 11 ticks are noted without any pause. The rate is
		// therefore not 20, and only its first four characters are compared.
		tick(110);
		type("join Alex");
		List<String> said = type("join Steve");
		assertEquals(Arrays.asList(
				white("Steve", String.valueOf(new TPS().getTPS()).substring(0, 4) + " " + Bukkit.getIp() + " 2 2 " + Bukkit.getMaxPlayers() + " 2 0 0"),
				white("Steve", Bukkit.getIdleTimeout() + " " + Bukkit.getName() + " " + Bukkit.getMotd() + " " + Bukkit.getDefaultGameMode() + " " + Bukkit.getVersion() + " [WelcomeMessagePro] 1")),
				said);
	}

	@Test
	void punctuationJoinsItsSignToTheWordBeforeAndLeftBracketsToTheWordAfter() throws Exception {
		assertEquals(white("Steve", "Hi Steve.,;:-'! () [] {ok}@#"), welcome("Hi [PLAYER.GETNAME] [PUNCTUATION.FULL_STOP] [PUNCTUATION.COMMA] [PUNCTUATION.SEMI_COLON] [PUNCTUATION.COLON] [PUNCTUATION.DASH] [PUNCTUATION.APOSTROPHE] [PUNCTUATION.EXCLAMATION_MARK] [PUNCTUATION.NORMAL_LEFT_BRACKET] [PUNCTUATION.NORMAL_RIGHT_BRACKET] [PUNCTUATION.SQUARE_LEFT_BRACKET] [PUNCTUATION.SQUARE_RIGHT_BRACKET] [PUNCTUATION.CURLYL_LEFT_BRACKET] ok [PUNCTUATION.CURLY_RIGHT_BRACKET] [PUNCTUATION.AT] [PUNCTUATION.HASHTAG]"));
	}

	@Test
	void placeholdersMatchWholeWordsInAnyCaseAndSpacesStay() throws Exception {
		// The "!" attached to a placeholder stops it matching as a whole word. The lowercase one
		// still matches, and the double space is kept.
		assertEquals(white("Steve", "Hi [PLAYER.GETNAME]!  Steve!"), welcome("Hi [PLAYER.GETNAME]!  [player.getName] [PUNCTUATION.EXCLAMATION_MARK]"));
	}

	@Test
	void colourNamesGiveTheirCodeAndAnUnknownOneWhite() throws Exception {
		// The test expects GREY to give gray, pink to fall back to white, and a format code such
		// as BOLD to be accepted.
		start("Message: a", "Colour: aqua", "Message2: b", "Colour2: GREY", "Message3: c", "Colour3: pink", "Message4: d", "Colour4: BOLD");
		assertEquals(Arrays.asList("[Steve] " + ChatColor.AQUA + "a", "[Steve] " + ChatColor.GRAY + "b", white("Steve", "c"), "[Steve] " + ChatColor.BOLD + "d"), type("join Steve"));
	}

	@Test
	void timeReadsDayFrom1000To13000() throws Exception {
		welcome("[PLAYER.GETWORLD.GETTIME]");
		int[] times = {999, 1000, 13000, 13001};
		String[] read = {"Night", "Day", "Day", "Night"};
		for (int i = 0; i < times.length; i++) {
			// Each server starts at time 0, so the loop ticks 999, then 1, then 12000, then 1.
			tick((int) (times[i] - Bukkit.getOnlinePlayers().iterator().next().getWorld().getTime()));
			assertEquals(white("Steve", read[i]), type("as Steve jointest").get(0));
		}
	}

	@Test
	void timeLivedTruncatesToWholeUnits() throws Exception {
		welcome("[PLAYER.GETSECONDSLIVED] [PLAYER.GETMINUTESLIVED] [PLAYER.GETHOURSLIVED]");
		// 71999 ticks make 3599 seconds, 59 minutes and 0 hours by integer division. One more tick
		// makes 3600, 60 and 1.
		tick(71999);
		assertEquals(white("Steve", "3599 59 0"), type("as Steve jointest").get(0));
		tick(1);
		assertEquals(white("Steve", "3600 60 1"), type("as Steve jointest").get(0));
	}

	@Test
	void tpsIsNominalUntilTwoTicksAreNotedThenFallsWhenTicksComeSlower() throws Exception {
		TPS.ticks.clear();
		assertEquals(white("Steve", "20.0"), welcome("[SERVER.GETTPS]"));
		tick(100);
		// The task has run only once after 100 ticks, so fewer than two times are noted and 20.0
		// still shows.
		assertEquals(white("Alex", "20.0"), type("join Alex").get(0));
		double fast = rate(5);
		double slow = rate(10);
		// Each run keeps only the last 100 times, which span 99 gaps. With gaps of at least 10 ms,
		// the rate is at most 99 / (99 × 0.01 s) = 100.
		assertTrue(slow < fast && slow <= 100, fast + " then " + slow);
	}

	/** Ticks a hundred times with this pause before each, and gives the rate read then. */
	private double rate(long millis) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(millis);
			server.tick();
		}
		// The tick list is static, so a new TPS reads the times the scheduled task noted.
		return new TPS().getTPS();
	}
}
