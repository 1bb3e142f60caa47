/*
 * Handles the /ghost command and its tab completion, choosing a subcommand from the first
 * argument. Access falls into three groups: on, off and admin only for non-player senders; tp,
 * follow, camera and inv only for players the manager reports as ghosts; list, history, stats,
 * reload and the usage text for either. Actions go to GhostManager, history and stats are read
 * from GhostAuditStore, and messages are sent with Text.sendPrefixed. Every path returns true, so
 * Bukkit never prints its own usage text for the command.
 */
package com.cyralor.ghostspectator;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class GhostCommand implements CommandExecutor, TabCompleter {
    /**
     * First-argument completions for non-player senders; ghost players get GHOST_SUBCOMMANDS
     * instead, and other players get no completions.
     */
    private static final List<String> CONSOLE_SUBCOMMANDS = List.of("on", "off", "admin", "list", "history", "stats", "reload");
    private static final List<String> GHOST_SUBCOMMANDS = List.of("tp", "follow", "camera", "inv", "list", "history", "stats", "reload");

    private final GhostSpectatorPlugin plugin;
    private final GhostConfig config;
    private final GhostManager manager;
    private final GhostAuditStore auditStore;

    GhostCommand(GhostSpectatorPlugin plugin, GhostConfig config, GhostManager manager, GhostAuditStore auditStore) {
        this.plugin = plugin;
        this.config = config;
        this.manager = manager;
        this.auditStore = auditStore;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /ghost shows the usage text only to permitted senders; everyone else gets the
        // no-permission message.
        if (args.length == 0) {
            if (!canUseGeneral(sender)) {
                deny(sender);
                return true;
            }
            sendUsage(sender);
            return true;
        }

        // Subcommand matching ignores case; each branch checks its access rule before its
        // arguments, so a sender without access sees the denial rather than a usage hint.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "on" -> {
                if (!isConsole(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost on <player>");
                    return true;
                }
                // The raw name argument is passed on; the manager resolves it and reports any
                // failure.
                manager.enableGhost(sender, args[1]);
                return true;
            }
            case "off" -> {
                if (!isConsole(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost off <player>");
                    return true;
                }
                manager.disableGhost(sender, args[1]);
                return true;
            }
            case "tp" -> {
                if (!canUseGhostPlayerTools(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost tp <player>");
                    return true;
                }
                if (isSelfTarget(sender, args[1])) {
                    denySelfTarget(sender);
                    return true;
                }
                manager.teleportSenderTo(sender, args[1]);
                return true;
            }
            case "follow" -> {
                if (!canUseGhostPlayerTools(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost follow <player|stop>");
                    return true;
                }
                // The keyword stop is checked before the self-target test and ignoring case, so
                // "/ghost follow stop" always stops following.
                if (args[1].equalsIgnoreCase("stop")) {
                    manager.stopFollow(sender);
                    return true;
                }
                if (isSelfTarget(sender, args[1])) {
                    denySelfTarget(sender);
                    return true;
                }
                manager.startFollow(sender, args[1]);
                return true;
            }
            case "camera" -> {
                if (!canUseGhostPlayerTools(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost camera <player|off>");
                    return true;
                }
                // Both off and stop end the camera, matching the two keywords offered by tab
                // completion.
                if (args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("stop")) {
                    manager.stopCamera(sender);
                    return true;
                }
                if (isSelfTarget(sender, args[1])) {
                    denySelfTarget(sender);
                    return true;
                }
                manager.startCamera(sender, args[1]);
                return true;
            }
            case "inv" -> {
                if (!canUseGhostPlayerTools(sender)) {
                    deny(sender);
                    return true;
                }
                openInventory(sender, args);
                return true;
            }
            case "admin" -> {
                if (!isConsole(sender)) {
                    deny(sender);
                    return true;
                }
                if (args.length < 2) {
                    Text.sendPrefixed(sender, config, "&cUsage: /ghost admin <player> [confirm]");
                    return true;
                }
                // Only a third argument equal to "confirm" ignoring case confirms; later arguments
                // are ignored. Example: "/ghost admin Steve confirm" passes true, while "/ghost
                // admin Steve yes" passes false.
                boolean confirmed = args.length >= 3 && args[2].equalsIgnoreCase("confirm");
                manager.grantTemporaryAdmin(sender, args[1], confirmed);
                return true;
            }
            case "list" -> {
                if (!canUseGeneral(sender)) {
                    deny(sender);
                    return true;
                }
                sendGhostList(sender);
                return true;
            }
            case "history" -> {
                if (!canUseGeneral(sender)) {
                    deny(sender);
                    return true;
                }
                sendHistory(sender, args);
                return true;
            }
            case "stats" -> {
                if (!canUseGeneral(sender)) {
                    deny(sender);
                    return true;
                }
                sendStats(sender, args);
                return true;
            }
            case "reload" -> {
                if (!canUseGeneral(sender)) {
                    deny(sender);
                    return true;
                }
                // Writes the default config file only if none exists, then rereads values into the
                // GhostConfig this class also uses for its messages.
                plugin.saveDefaultConfig();
                config.reload();
                Text.sendPrefixed(sender, config, "&aGhostSpectator reloaded.");
                return true;
            }
            // Unknown subcommands fall back to the usage text for permitted senders.
            default -> {
                if (!canUseGeneral(sender)) {
                    deny(sender);
                    return true;
                }
                sendUsage(sender);
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Senders who may not use the command get no completions at all.
        if (!canUseGeneral(sender)) {
            return Collections.emptyList();
        }
        if (args.length == 1) {
            return filter(isConsole(sender) ? CONSOLE_SUBCOMMANDS : GHOST_SUBCOMMANDS, args[0]);
        }
        // commandTargets returns a fresh mutable list, so keywords can be appended before filter
        // sorts it.
        if (args.length == 2 && args[0].equalsIgnoreCase("camera")) {
            List<String> targets = commandTargets(sender);
            targets.add("off");
            targets.add("stop");
            return filter(targets, args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("follow")) {
            List<String> targets = commandTargets(sender);
            targets.add("stop");
            return filter(targets, args[1]);
        }
        // Remaining name-taking subcommands complete with the manager's targets; follow and camera
        // never reach this branch.
        if (args.length == 2 && needsPlayer(args[0])) {
            return filter(commandTargets(sender), args[1]);
        }
        // The only third-argument completion is the admin confirmation keyword.
        if (args.length == 3 && args[0].equalsIgnoreCase("admin")) {
            return filter(List.of("confirm"), args[2]);
        }
        return Collections.emptyList();
    }

    /**
     * Any sender that is not a Player, including command blocks and remote consoles, counts as
     * console for every check here.
     */
    private boolean isConsole(CommandSender sender) {
        return !(sender instanceof Player);
    }

    /**
     * Reads as console OR (a player who is a ghost); the pattern variable is bound only in the
     * right-hand operand.
     */
    private boolean canUseGeneral(CommandSender sender) {
        return isConsole(sender) || sender instanceof Player player && manager.isGhost(player);
    }

    private boolean canUseGhostPlayerTools(CommandSender sender) {
        return sender instanceof Player player && manager.isGhost(player);
    }

    private void deny(CommandSender sender) {
        Text.sendPrefixed(sender, config, config.message("no-permission"));
    }

    /**
     * Compares names ignoring case; a non-player sender never counts as targeting itself.
     */
    private boolean isSelfTarget(CommandSender sender, String targetName) {
        return sender instanceof Player player && player.getName().equalsIgnoreCase(targetName);
    }

    private void denySelfTarget(CommandSender sender) {
        String message = config.message("self-target-blocked");
        // Falls back to built-in text when the configured message is blank.
        Text.sendPrefixed(sender, config, message.isBlank() ? "&cYou cannot target yourself." : message);
    }

    /**
     * Copies the manager's names into a new list, so removals and added keywords leave the
     * manager's collection unchanged; a player's own name is removed ignoring case.
     */
    private List<String> commandTargets(CommandSender sender) {
        List<String> targets = new ArrayList<>(manager.commandTargets());
        if (sender instanceof Player player) {
            targets.removeIf(target -> target.equalsIgnoreCase(player.getName()));
        }
        return targets;
    }

    /**
     * Shows the commands for the sender's type first, then the four commands open to both.
     */
    private void sendUsage(CommandSender sender) {
        if (isConsole(sender)) {
            Text.sendPrefixed(sender, config, "&e/ghost on <player>");
            Text.sendPrefixed(sender, config, "&e/ghost off <player>");
            Text.sendPrefixed(sender, config, "&e/ghost admin <player> [confirm]");
        } else {
            Text.sendPrefixed(sender, config, "&e/ghost tp <player>");
            Text.sendPrefixed(sender, config, "&e/ghost follow <player>");
            Text.sendPrefixed(sender, config, "&e/ghost follow stop");
            Text.sendPrefixed(sender, config, "&e/ghost camera <player|off>");
            Text.sendPrefixed(sender, config, "&e/ghost inv <player>");
        }
        Text.sendPrefixed(sender, config, "&e/ghost list");
        Text.sendPrefixed(sender, config, "&e/ghost history [player] [page]");
        Text.sendPrefixed(sender, config, "&e/ghost stats [player]");
        Text.sendPrefixed(sender, config, "&e/ghost reload");
    }

    /**
     * The target is looked up by exact name among online players, so partial or offline names get
     * the player-not-found message.
     */
    private void openInventory(CommandSender sender, String[] args) {
        if (!(sender instanceof Player viewer)) {
            Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
            return;
        }
        if (args.length < 2) {
            Text.sendPrefixed(sender, config, "&cUsage: /ghost inv <player>");
            return;
        }
        if (isSelfTarget(sender, args[1])) {
            denySelfTarget(sender);
            return;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            Text.sendPrefixed(sender, config, config.message("player-not-found"));
            return;
        }
        InspectUtil.openReadOnlyPlayerInventory(viewer, target);
    }

    private void sendGhostList(CommandSender sender) {
        List<String> online = new ArrayList<>();
        // Lists only ghosts whose player is online right now; pending names come straight from the
        // manager.
        for (GhostRecord record : manager.records()) {
            Player player = Bukkit.getPlayer(record.uuid());
            if (player != null) {
                online.add(player.getName());
            }
        }
        Text.sendPrefixed(sender, config, "&eOnline ghosts: &f" + (online.isEmpty() ? "none" : String.join(", ", online)));
        Text.sendPrefixed(sender, config, "&ePending ghosts: &f" + (manager.pendingNames().isEmpty() ? "none" : String.join(", ", manager.pendingNames())));
    }

    /**
     * Examples: "history 3" gives page 3 with no filter; "history Steve 2" filters on Steve, page
     * 2; "history Steve x" gives page 1; "history 0" is not positive, so "0" becomes a name filter
     * with page 1.
     */
    private void sendHistory(CommandSender sender, String[] args) {
        String filter = "";
        int page = 1;
        if (args.length >= 2) {
            // A positive number as first argument is a page; anything else filters by target name.
            if (isPositiveInteger(args[1])) {
                page = parsePage(args[1]);
            } else {
                filter = args[1];
                page = parsePage(args.length >= 3 ? args[2] : "1");
            }
        }
        // The header shows the requested page even when that page is empty.
        List<GhostHistoryEntry> entries = auditStore.historyEntries(filter, page);
        Text.sendPrefixed(sender, config, "&eGhost history page &f" + page + "&e:");
        if (entries.isEmpty()) {
            Text.sendPrefixed(sender, config, "&7No history entries found.");
            return;
        }
        for (GhostHistoryEntry entry : entries) {
            // One line per entry: id, formatted time, action, target and actor, plus the detail
            // when it isn't blank.
            Text.sendPrefixed(sender, config,
                    "&8#" + entry.id() + " &7" + GhostAuditStore.formatTime(entry.timestamp())
                            + " &f" + entry.action()
                            + " &e" + entry.targetName()
                            + " &7by &f" + entry.actor()
                            + (entry.detail().isBlank() ? "" : " &8- &7" + entry.detail()));
        }
    }

    /**
     * With a name argument the lookup is by stored name for any sender; without one, non-player
     * senders get the all-players summary and players get their own stats by UUID.
     */
    private void sendStats(CommandSender sender, String[] args) {
        GhostStatsSnapshot snapshot = null;
        if (args.length >= 2) {
            snapshot = auditStore.statsForName(args[1]);
        } else if (isConsole(sender)) {
            sendAllStats(sender);
            return;
        } else if (sender instanceof Player player) {
            snapshot = auditStore.readStats(player.getUniqueId());
        }
        if (snapshot == null) {
            Text.sendPrefixed(sender, config, "&7No stats found.");
            return;
        }
        // The store adds a session's length only when it ends, so an open session's elapsed time
        // is added here. Example: a stored total of 3600000 ms plus a session open for 10 minutes
        // shows "1h 10m"; the longest session shows the larger of the stored longest and the
        // current span.
        long activeMillis = snapshot.active() ? Duration.between(snapshot.activeSince(), Instant.now()).toMillis() : 0L;
        Text.sendPrefixed(sender, config, "&eGhost stats for &f" + snapshot.name());
        Text.sendPrefixed(sender, config, "&7Sessions: &f" + snapshot.sessionCount());
        Text.sendPrefixed(sender, config, "&7Total time: &f" + GhostAuditStore.formatDuration(snapshot.totalMillis() + activeMillis));
        Text.sendPrefixed(sender, config, "&7Longest session: &f" + GhostAuditStore.formatDuration(Math.max(snapshot.longestSessionMillis(), activeMillis)));
        Text.sendPrefixed(sender, config, "&7Active since: &f" + GhostAuditStore.formatTime(snapshot.activeSince()));
        Text.sendPrefixed(sender, config, "&7Last start: &f" + GhostAuditStore.formatTime(snapshot.lastStart()));
        Text.sendPrefixed(sender, config, "&7Last end: &f" + GhostAuditStore.formatTime(snapshot.lastEnd()));
    }

    private void sendAllStats(CommandSender sender) {
        List<GhostStatsSnapshot> snapshots = auditStore.allStats();
        Text.sendPrefixed(sender, config, "&eGhost stats:");
        if (snapshots.isEmpty()) {
            Text.sendPrefixed(sender, config, "&7No stats found.");
            return;
        }
        // Prints only the first pageSize() snapshots in name order, with no further paging.
        for (GhostStatsSnapshot snapshot : snapshots.stream().limit(auditStore.pageSize()).toList()) {
            long activeMillis = snapshot.active() ? Duration.between(snapshot.activeSince(), Instant.now()).toMillis() : 0L;
            Text.sendPrefixed(sender, config, "&f" + snapshot.name()
                    + " &7sessions=&f" + snapshot.sessionCount()
                    + " &7total=&f" + GhostAuditStore.formatDuration(snapshot.totalMillis() + activeMillis)
                    + " &7active=&f" + (snapshot.active() ? "yes" : "no"));
        }
    }

    /**
     * Membership ignores case.
     */
    private boolean needsPlayer(String subcommand) {
        return Arrays.asList("on", "off", "tp", "follow", "camera", "inv", "admin", "history", "stats")
                .contains(subcommand.toLowerCase(Locale.ROOT));
    }

    /**
     * Non-numeric input gives page 1, and anything below 1 is raised to 1.
     */
    private int parsePage(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException exception) {
            return 1;
        }
    }

    /**
     * Values outside the int range fail to parse and return false, so sendHistory treats them as a
     * name filter.
     */
    private boolean isPositiveInteger(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Keeps values that start with the typed prefix ignoring case and returns them sorted
     * case-insensitively as an unmodifiable list; an empty prefix keeps everything.
     */
    private List<String> filter(List<String> values, String prefix) {
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(lowerPrefix))
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }
}
