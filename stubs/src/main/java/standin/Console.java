// Stand-in Paper server: the console, which reads one line at a time and runs one tick after each.
package standin;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockReceiveGameEvent;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketEntityEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.raid.RaidTriggerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Time moves only with input: each line that runs does one tick after it, and "tick N" adds N−1
 * more, so N in all, while Paper ticks twenty times a second on its own.
 */
public final class Console {
    private static final Entity MOB = new Entity() {
    };

    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** Runs one line, then one tick, and returns what was printed; blank lines and # comments are skipped. */
    public String run(String line) {
        if (!line.isBlank() && !line.strip().startsWith("#")) {
            try {
                execute(line.stripLeading());
            } catch (RuntimeException exception) {
                server.print("error: " + exception + (exception.getCause() != null ? ", caused by " + exception.getCause() : ""));
            }
            server.tick();
        }
        return server.takeOutput();
    }

    private void execute(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length > 2 && words[1].equals("does")) {
            act(player(words[0]), words);
            return;
        }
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
                if (words.length > 4) {
                    player.inventory.setItem(Integer.parseInt(words[4]), item);
                }
                server.print(words.length > 4 || player.inventory.add(item, 36)
                        ? "[console] Gave " + item.getAmount() + " " + words[2] + " to " + player.getName()
                        : "[console] No room in " + player.getName() + "'s inventory");
            }
            case "setblock" -> {
                server.blocks.put(position(words, 1), new StandInBlock(material(words[4])));
                server.print("[console] Placed " + words[4] + " at " + position(words, 1));
            }
            case "put" -> {
                ItemStack item = new ItemStack(material(words[4]), (int) number(words, 5, 1));
                boolean put = block(words, 1).getState() instanceof InventoryHolder holder
                        && ((StandInInventory) holder.getInventory()).add(item, holder.getInventory().getSize());
                server.print(put ? "[console] Put " + item.getAmount() + " " + words[4] + " at " + position(words, 1)
                        : "[console] No room for it at " + position(words, 1));
            }
            case "tab" -> server.tab(words[1].equals("console") ? server.console : player(words[1]), line.split("\\s+", 3)[2]);
            case "ping" -> server.ping();
            case "info" -> server.print(player(words[1]).info());
            case "tick" -> {
                for (int tick = 1; tick < number(words, 1, 1); tick++) {
                    server.tick();
                }
            }
            default -> server.dispatch(server.console, line);
        }
    }

    /** Fires the event of a player action and prints whether it was cancelled, then what it left to show. */
    private void act(StandInPlayer player, String[] words) {
        Event event = switch (words[2]) {
            case "break" -> new BlockBreakEvent(block(words, 3), player);
            case "place" -> new BlockPlaceEvent(block(words, 3), player);
            case "click" -> new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held(player), block(words, 3), EquipmentSlot.HAND);
            case "step" -> new PlayerInteractEvent(player, Action.PHYSICAL, null, block(words, 3), null);
            case "use" -> new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held(player), null, EquipmentSlot.HAND);
            case "click-player" -> new PlayerInteractEntityEvent(player, player(words[3]), EquipmentSlot.HAND);
            case "slot" -> new InventoryClickEvent(player.view(), player, Integer.parseInt(words[3]));
            case "drag" -> new InventoryDragEvent(player.view(), player);
            case "drop" -> new PlayerDropItemEvent(player);
            case "pickup" -> new EntityPickupItemEvent(player);
            case "eat" -> new PlayerItemConsumeEvent(player);
            case "bucket-empty" -> new PlayerBucketEmptyEvent(player);
            case "bucket-fill" -> new PlayerBucketFillEvent(player);
            case "bucket-entity" -> new PlayerBucketEntityEvent(player);
            case "shoot" -> new EntityShootBowEvent(player);
            case "throw" -> new ProjectileLaunchEvent(() -> player);
            case "mount" -> new EntityMountEvent(player, MOB);
            case "trample" -> new EntityChangeBlockEvent(player, block(words, 3));
            case "vibrate" -> new BlockReceiveGameEvent(block(words, 3), player);
            case "raid" -> new RaidTriggerEvent(player);
            case "hunger" -> new FoodLevelChangeEvent(player, player.getFoodLevel() - 1);
            case "air" -> new EntityAirChangeEvent(player, player.getRemainingAir() - 1);
            case "hurt" -> new EntityDamageEvent(player);
            case "attack" -> new EntityDamageByEntityEvent(player, player(words[3]));
            case "targeted" -> new EntityTargetLivingEntityEvent(MOB, player);
            case "die" -> new PlayerDeathEvent(player, Component.text(player.getName() + " died"));
            case "advance" -> new PlayerAdvancementDoneEvent(player, Component.text(player.getName() + " has made the advancement [Stone Age]"));
            case "world" -> {
                World from = player.getLocation().getWorld();
                player.teleport(new Location(server.world(words[3]), 0.0D, 64.0D, 0.0D, 0.0f, 0.0f));
                yield new PlayerChangedWorldEvent(player, from);
            }
            default -> throw new IllegalArgumentException("unknown action " + words[2]);
        };
        server.call(event);
        server.print(event instanceof Cancellable cancellable && cancellable.isCancelled() ? "cancelled" : "allowed");
        if (event instanceof EntityAirChangeEvent air) {
            server.print("air " + air.getAmount());
        } else if (event instanceof PlayerDeathEvent death && death.getShowDeathMessages()) {
            server.broadcast(death.deathMessage());
        } else if (event instanceof PlayerAdvancementDoneEvent advancement) {
            server.broadcast(advancement.message());
        }
    }

    /**
     * Slot 0 always stands for the held item, because no selected hotbar slot is kept, unlike a
     * Paper player.
     */
    private static ItemStack held(StandInPlayer player) {
        return player.inventory.getContents()[0];
    }

    private StandInBlock block(String[] words, int index) {
        return server.blocks.getOrDefault(position(words, index), new StandInBlock(Material.AIR));
    }

    /** The block position X Y Z starting at the index, as whole numbers. */
    private static String position(String[] words, int index) {
        return (int) number(words, index) + " " + (int) number(words, index + 1) + " " + (int) number(words, index + 2);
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
