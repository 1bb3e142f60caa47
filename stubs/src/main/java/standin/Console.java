// Stand-in Paper server: the console, which reads one line at a time and runs one tick after each.
package standin;

import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** Runs one line, then one tick, and returns what was printed; blank lines and # comments are skipped. */
    public String run(String line) {
        if (!line.isBlank() && !line.strip().startsWith("#")) {
            try {
                execute(line.strip());
            } catch (RuntimeException exception) {
                server.print("error: " + exception + (exception.getCause() != null ? ", caused by " + exception.getCause() : ""));
            }
            server.tick();
        }
        return server.takeOutput();
    }

    private void execute(String line) {
        String[] words = line.split("\\s+");
        if (words[0].endsWith(":")) {
            StandInPlayer player = player(words[0].substring(0, words[0].length() - 1));
            String text = line.substring(words[0].length()).strip();
            if (text.startsWith("/")) {
                server.command(player, text);
            } else {
                server.chat(player, text);
            }
            return;
        }
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(player(words[1]));
            case "op" -> {
                server.ops.add(StandInPlayer.uuid(words[1]));
                server.print("[console] Made " + words[1] + " a server operator");
            }
            case "gamemode" -> {
                StandInPlayer player = player(words[2]);
                player.setGameMode(GameMode.valueOf(words[1].toUpperCase(Locale.ROOT)));
                server.print("[console] " + player.getName() + "'s game mode: " + player.getGameMode());
            }
            case "tp" -> {
                StandInPlayer player = player(words[1]);
                player.teleport(new Location(player.getLocation().getWorld(), number(words, 2), number(words, 3), number(words, 4),
                        (float) number(words, 5), (float) number(words, 6)));
                server.print("[console] Teleported " + player.getName());
            }
            case "give" -> {
                StandInPlayer player = player(words[1]);
                ItemStack item = new ItemStack(material(words[2]), (int) number(words, 3, 1));
                server.print(player.inventory.add(item, 36) ? "[console] Gave " + item.getAmount() + " " + words[2] + " to " + player.getName()
                        : "[console] No room in " + player.getName() + "'s inventory");
            }
            case "info" -> server.print(player(words[1]).info());
            case "tick" -> {
                for (int tick = 1; tick < number(words, 1, 1); tick++) {
                    server.tick();
                }
            }
            default -> server.dispatch(server.console, line);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static double number(String[] words, int index) {
        return number(words, index, 0.0D);
    }

    /** The word at the index as a number, or the fallback when the line is shorter. */
    private static double number(String[] words, int index, double fallback) {
        return index < words.length ? Double.parseDouble(words[index]) : fallback;
    }
}
