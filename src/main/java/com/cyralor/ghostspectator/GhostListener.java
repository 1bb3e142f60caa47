/*
 * Applies the ghost rules to players that GhostManager marks as ghosts, using Bukkit and Paper
 * event handlers. Ghosts stay in spectator mode and cannot change blocks, items, health, mobs or
 * entities. Depending on GhostConfig, they are also left out of /list, /plugins, tab completion,
 * server pings and broadcast messages. Nearly every handler first asks manager.isGhost, and many
 * also check a config flag. Two maps keep state across events: reply pairs for private messages
 * and the time of each player's last public-chat warning, and both are cleared when that player
 * quits. Visibility is refreshed through delayed scheduler tasks, not inside the event itself.
 */
package com.cyralor.ghostspectator;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.raid.RaidTriggerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

final class GhostListener implements Listener {
    private final GhostSpectatorPlugin plugin;
    private final GhostConfig config;
    private final GhostManager manager;
    /**
     * Holds the partner of each player's last private message that passed through
     * handlePrivateMessage, written in both directions. It is read by /reply and /r, and cleaned
     * on quit.
     */
    private final Map<UUID, UUID> replyTargets = new HashMap<>();
    /**
     * This map is written from onAsyncChat, which runs off the main thread, so it uses a
     * concurrent map. It stores the millisecond time of each ghost's last chat-block warning.
     */
    private final Map<UUID, Long> publicChatWarningTimes = new ConcurrentHashMap<>();

    GhostListener(GhostSpectatorPlugin plugin, GhostConfig config, GhostManager manager) {
        this.plugin = plugin;
        this.config = config;
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onJoin(PlayerJoinEvent event) {
        // The join state is applied before the isGhost check, so the join message is suppressed
        // based on the updated ghost status.
        manager.applyJoinState(event.getPlayer());
        if (config.suppressJoinLeaveMessages() && manager.isGhost(event.getPlayer())) {
            event.joinMessage(null);
        }
        // The refresh runs 5 ticks later, after the join has finished, so every player's
        // visibility is recomputed with the new player present.
        Bukkit.getScheduler().runTaskLater(plugin, manager::refreshAllVisibility, 5L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (config.suppressJoinLeaveMessages() && manager.isGhost(player)) {
            event.quitMessage(null);
        }
        manager.stopFollow(player.getUniqueId());
        manager.stopCamera(player.getUniqueId());
        manager.stopCamerasWatching(player.getUniqueId());
        manager.hideBossBar(player);
        manager.removeTemporaryPermissions(player.getUniqueId());
        replyTargets.remove(player.getUniqueId());
        // Also drops every entry that points at the leaving player, so nobody can /r to them
        // later, even after they rejoin.
        replyTargets.values().removeIf(player.getUniqueId()::equals);
        publicChatWarningTimes.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        // Only ghosts leaving spectator mode are stopped. Switching into spectator, or any change
        // by a non-ghost, passes through.
        if (!manager.isGhost(player) || event.getNewGameMode() == GameMode.SPECTATOR) return;

        event.setCancelled(true);
        // The state is forced again on the next tick, outside the event. The online and ghost
        // checks are repeated because either may have changed since the event was cancelled.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.isOnline() && manager.isGhost(player)) manager.forceGhostState(player);
        });
    }

    @EventHandler
    void onChangedWorld(PlayerChangedWorldEvent event) {
        Bukkit.getScheduler().runTaskLater(plugin, manager::refreshAllVisibility, 2L);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onAsyncChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        if (!manager.isGhost(player) || !config.blockPublicChat()) return;

        // Chat fires off the main thread; the warning is sent from a sync task.
        event.setCancelled(true);
        if (!shouldSendPublicChatWarning(player.getUniqueId())) return;

        Bukkit.getScheduler().runTask(plugin, () -> Text.sendPrefixed(player, config, config.message("public-chat-blocked")));
    }

    /**
     * Returns true at most once per cooldown window and records the send time. For example, with a
     * cooldown of 5000 ms and a last warning at 1000, a message at 4000 gives 3000 < 5000 and
     * returns false, while a message at 6500 returns true and stores 6500. A player with no stored
     * entry always gets the warning.
     */
    private boolean shouldSendPublicChatWarning(UUID playerUuid) {
        long now = System.currentTimeMillis();
        long cooldown = config.publicChatBlockMessageCooldownMillis();
        Long last = publicChatWarningTimes.get(playerUuid);
        if (last != null && now - last < cooldown) return false;
        publicChatWarningTimes.put(playerUuid, now);
        return true;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onCommand(PlayerCommandPreprocessEvent event) {
        Player sender = event.getPlayer();
        // Drops the leading slash, so "/msg Bob hi" becomes "msg Bob hi". A bare "/" leaves an
        // empty string and the method stops here.
        String message = event.getMessage().substring(1).trim();
        if (message.isBlank()) return;

        String[] parts = message.split("\\s+");
        // The label is lower-cased and stripped of its namespace, so "/Minecraft:List" is treated
        // as "list".
        String label = cleanLabel(parts[0]);

        if (label.equals("list") && config.hideFromListCommand()) {
            event.setCancelled(true);
            // The vanilla /list is replaced by the manager's list, built for what this sender may
            // see.
            Text.send(sender, manager.visibleListMessage(sender));
            return;
        }

        // Only non-ghost senders get the filtered plugin list. Ghosts fall through to the normal
        // command.
        if ((label.equals("plugins") || label.equals("pl")) && config.hideFromPluginsCommand() && !manager.isGhost(sender)) {
            event.setCancelled(true);
            Text.send(sender, filteredPluginsMessage());
            return;
        }

        // handlePrivateMessage returns false when neither party is a ghost. In that case the
        // command continues to the mention check below instead of stopping here.
        if (config.isPrivateMessageCommand(label) && handlePrivateMessage(event, sender, label, parts)) return;

        // Any argument after the label that matches an online ghost's name, ignoring case, cancels
        // the command. For example, "/tp Ghosty" is answered with player-not-found when "ghosty"
        // is a ghost.
        if (!manager.isGhost(sender) && commandMentionsGhost(parts)) {
            event.setCancelled(true);
            Text.sendPrefixed(sender, config, config.message("player-not-found"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onTabComplete(AsyncTabCompleteEvent event) {
        if (!config.hideFromAutocomplete()) return;
        // Ghosts and console senders keep the full completion list.
        if (!(event.getSender() instanceof Player player) || manager.isGhost(player)) return;

        Set<String> ghostNames = manager.onlineGhostNames().stream()
                .map(name -> name.toLowerCase(Locale.ROOT))
                .collect(Collectors.toSet());

        event.getCompletions().removeIf(completion -> ghostNames.contains(completion.toLowerCase(Locale.ROOT)));
        // Filter both the plain and the structured completion lists.
        event.completions().removeIf(completion -> ghostNames.contains(completion.suggestion().toLowerCase(Locale.ROOT)));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onServerListPing(PaperServerListPingEvent event) {
        // Clamped at zero, so the count can never go negative. For example, 3 reported players
        // minus 5 counted ghosts shows 0.
        if (config.adjustServerOnlineCount()) event.setNumPlayers(Math.max(0, event.getNumPlayers() - manager.onlineGhostCount()));
        // Sample entries are matched by UUID, not by name.
        if (config.hideFromServerPingSample()) event.getListedPlayers().removeIf(playerInfo -> manager.isGhost(playerInfo.id()));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onDeath(PlayerDeathEvent event) {
        if (config.suppressDeathMessages() && manager.isGhost(event.getPlayer())) {
            event.deathMessage(null);
            // Both the message and the broadcast flag are cleared.
            event.setShowDeathMessages(false);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onAdvancement(PlayerAdvancementDoneEvent event) {
        if (config.suppressAdvancementMessages() && manager.isGhost(event.getPlayer())) event.message(null);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        if (manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockPlace(BlockPlaceEvent event) {
        if (manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onDrop(PlayerDropItemEvent event) {
        if (manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onFood(FoodLevelChangeEvent event) {
        if (!config.preventHungerLoss()) return;
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) {
            event.setCancelled(true);
            // Cancelling alone only keeps the current level. The food level and saturation are
            // also set to 20.
            event.setFoodLevel(20);
            player.setSaturation(20.0f);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onAir(EntityAirChangeEvent event) {
        if (!config.preventAirLoss()) return;
        // The change is not cancelled. Instead the new amount is replaced with the player's
        // maximum air.
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setAmount(player.getMaximumAir());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onDamage(EntityDamageEvent event) {
        // Ghosts take no damage from any cause.
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Ghosts deal no damage, whoever the victim is.
        if (event.getDamager() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onMobTarget(EntityTargetLivingEntityEvent event) {
        if (event.getTarget() instanceof Player player && manager.isGhost(player)) {
            event.setCancelled(true);
            // The target is also cleared, so the mob does not keep the ghost as its target.
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onGameEvent(BlockReceiveGameEvent event) {
        if (!config.preventGameEvents()) return;
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onRaid(RaidTriggerEvent event) {
        if (config.preventRaids() && manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onEntityBlockChange(EntityChangeBlockEvent event) {
        if (!config.preventBlockChanges()) return;
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onMount(EntityMountEvent event) {
        if (!config.preventMounting()) return;
        if (event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onConsume(PlayerItemConsumeEvent event) {
        if (config.preventConsume() && manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (config.preventBuckets() && manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBucketFill(PlayerBucketFillEvent event) {
        if (config.preventBuckets() && manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBucketEntity(PlayerBucketEntityEvent event) {
        if (config.preventBuckets() && manager.isGhost(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onProjectileLaunch(ProjectileLaunchEvent event) {
        ProjectileSource shooter = event.getEntity().getShooter();
        // The shooter can be null or a non-player, and the instanceof test fails in both cases.
        if (config.preventProjectiles() && shooter instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onShootBow(EntityShootBowEvent event) {
        if (config.preventProjectiles() && event.getEntity() instanceof Player player && manager.isGhost(player)) event.setCancelled(true);
    }

    /**
     * ignoreCancelled is not set, so this handler also runs for interact events that arrive
     * already cancelled and applies its denials to them.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (!manager.isGhost(player)) return;

        // PHYSICAL covers triggers such as pressure plates and tripwires. These are handled before
        // the hand check.
        if (event.getAction() == Action.PHYSICAL && config.preventPhysicalTriggers()) {
            event.setCancelled(true);
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            return;
        }

        // Only main-hand events go further. Off-hand events leave the handler here.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Block clicked = event.getClickedBlock();
        if (clicked != null && config.readOnlyContainers() && isInventoryBlock(clicked)) {
            event.setCancelled(true);
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            // The cast works because isInventoryBlock has already confirmed that the block state
            // is an InventoryHolder.
            InspectUtil.openReadOnlyInventory(player, ((InventoryHolder) clicked.getState()).getInventory(), "Inspect Container");
            return;
        }

        // Any other use of a block or held item is denied. A click on air with an empty hand is
        // left alone.
        if (event.hasBlock() || event.hasItem()) {
            event.setCancelled(true);
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        // Every main-hand entity interaction by a ghost is cancelled. Only players open an inspect
        // view, and only when the config allows it.
        if (!manager.isGhost(player) || event.getHand() != EquipmentSlot.HAND) return;
        event.setCancelled(true);
        Entity clicked = event.getRightClicked();
        if (clicked instanceof Player target && config.readOnlyPlayerInventories()) InspectUtil.openReadOnlyPlayerInventory(player, target);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !manager.isGhost(player)) return;
        // Only views whose holder is a ReadOnlyInventoryHolder are locked. A click in any other
        // inventory is not touched here.
        if (isReadOnlyView(event.getInventory())) {
            event.setCancelled(true);
            Text.sendPrefixed(player, config, config.message("inspect-read-only"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !manager.isGhost(player)) return;
        if (isReadOnlyView(event.getInventory())) {
            event.setCancelled(true);
            Text.sendPrefixed(player, config, config.message("inspect-read-only"));
        }
    }

    /**
     * Handles message and reply commands when at least one party is a ghost, and returns true when
     * it has taken over the command. A ghost may message only ghosts or ops, and a ghost may be
     * messaged only by ghosts or ops. For example, a non-op player messaging a ghost gives
     * allowedTargetReceive = false and gets private-message-blocked. A ghost messaging an op gives
     * true for both checks, so the message is delivered.
     */
    private boolean handlePrivateMessage(PlayerCommandPreprocessEvent event, Player sender, String label, String[] parts) {
        boolean reply = label.equals("reply") || label.equals("r");
        Player target;
        String body;

        if (reply) {
            UUID targetUuid = replyTargets.get(sender.getUniqueId());
            target = targetUuid == null ? null : Bukkit.getPlayer(targetUuid);
            // For a reply, the body starts right after the label. For a direct message, it starts
            // after the target name.
            body = join(parts, 1);
        } else {
            // The target must match the name exactly. A missing name argument leaves target null.
            target = parts.length < 2 ? null : Bukkit.getPlayerExact(parts[1]);
            body = join(parts, 2);
        }

        boolean senderGhost = manager.isGhost(sender);
        boolean targetGhost = target != null && manager.isGhost(target);
        if (!senderGhost && !targetGhost) return false;

        event.setCancelled(true);
        // An unknown or offline target, or an empty body, both give player-not-found once a ghost
        // is involved.
        if (target == null || body.isBlank()) {
            Text.sendPrefixed(sender, config, config.message("player-not-found"));
            return true;
        }

        boolean allowedSenderToTarget = !senderGhost || target.isOp() || targetGhost;
        boolean allowedTargetReceive = !targetGhost || sender.isOp() || senderGhost;
        if (!allowedSenderToTarget || !allowedTargetReceive) {
            Text.sendPrefixed(sender, config, config.message("private-message-blocked"));
            return true;
        }

        // The body is substituted last, so a "%sender%" typed inside the message is sent as plain
        // text and not expanded.
        String formatted = config.privateMessageFormat()
                .replace("%sender%", sender.getName())
                .replace("%target%", target.getName())
                .replace("%message%", body);

        Text.send(target, formatted);
        Text.sendPrefixed(sender, config, config.message("private-message-sent"));
        // Stored both ways, so either side can answer with /r.
        replyTargets.put(sender.getUniqueId(), target.getUniqueId());
        replyTargets.put(target.getUniqueId(), sender.getUniqueId());
        return true;
    }

    /**
     * Compares each whole argument after the label, ignoring case, with the names of online
     * ghosts. Partial matches do not count.
     */
    private boolean commandMentionsGhost(String[] parts) {
        Set<String> ghostNames = manager.onlineGhostNames().stream()
                .map(name -> name.toLowerCase(Locale.ROOT))
                .collect(Collectors.toSet());

        return Arrays.stream(parts)
                .skip(1)
                .map(part -> part.toLowerCase(Locale.ROOT))
                .anyMatch(ghostNames::contains);
    }

    /**
     * Keeps only the text after the first colon, so "bukkit:pl" becomes "pl".
     */
    private String cleanLabel(String label) {
        String cleaned = label.toLowerCase(Locale.ROOT);
        int colon = cleaned.indexOf(':');
        return colon >= 0 ? cleaned.substring(colon + 1) : cleaned;
    }

    /**
     * Returns an empty string when no words remain after start, which handlePrivateMessage treats
     * as blank.
     */
    private String join(String[] parts, int start) {
        if (parts.length <= start) return "";
        return String.join(" ", Arrays.copyOfRange(parts, start, parts.length));
    }

    private boolean isInventoryBlock(Block block) {
        // Air is rejected before asking for the block state.
        if (block.getType() == Material.AIR) return false;
        return block.getState() instanceof InventoryHolder;
    }

    private boolean isReadOnlyView(Inventory inventory) {
        return inventory.getHolder() instanceof ReadOnlyInventoryHolder;
    }

    /**
     * Builds a /plugins-style line without the entry named GhostSpectator (ignoring case), sorted
     * by name and joined with colour-coded separators.
     */
    private String filteredPluginsMessage() {
        String names = Arrays.stream(Bukkit.getPluginManager().getPlugins())
                .map(Plugin::getName)
                .filter(name -> !name.equalsIgnoreCase("GhostSpectator"))
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .collect(Collectors.joining("&f, &a"));
        // The count comes from splitting on the separator. For example, "Essentials&f,
        // &aWorldEdit" gives 2. The blank check is needed because splitting "" would return one
        // element, not zero.
        int count = names.isBlank() ? 0 : names.split("&f, &a").length;
        return "&fPlugins (" + count + "): &a" + names;
    }

}
