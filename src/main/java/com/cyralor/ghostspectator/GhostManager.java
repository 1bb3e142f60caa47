/*
 * Tracks which players are ghosts (spectator-mode players hidden from everyone except other
 * ghosts) and persists them to data.yml with the game mode and location to return them to.
 * Enabling an online player stores a GhostRecord and forces spectator state. Enabling an offline
 * name queues it in pendingNames, which applyJoinState turns into a record on join. Disabling an
 * offline ghost moves its record to pendingRestores, which applyJoinState restores on join.
 * Visibility for every online pair is recomputed through canSee after state changes. Follow tasks,
 * camera targets, boss bars and permission attachments are extra per-UUID state that disable and
 * shutdown tear down; each enable or disable calls save so the file mirrors the three persisted
 * maps.
 */
package com.cyralor.ghostspectator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

final class GhostManager {
  private final GhostSpectatorPlugin plugin;
  private final GhostConfig config;
  private final GhostAuditStore auditStore;
  private final File dataFile;
  /**
   * Active ghosts keyed by UUID; isGhost consults only this map, so a record sitting in
   * pendingRestores no longer counts as a ghost.
   */
  private final Map<UUID, GhostRecord> records = new ConcurrentHashMap<>();
  // Records of ghosts disabled while offline, restored when they next join.
  private final Map<UUID, GhostRecord> pendingRestores = new ConcurrentHashMap<>();
  /**
   * Lowercased name mapped to the name as typed; the lowercase key gives case-insensitive matching
   * on enable, disable and join, while save writes the original spelling.
   */
  private final Map<String, String> pendingNames = new ConcurrentHashMap<>();
  /**
   * At most one repeating follow task per follower; stopFollow cancels it and removes it here.
   */
  private final Map<UUID, BukkitTask> followTasks = new ConcurrentHashMap<>();
  /**
   * Attachments from grantTemporaryAdmin, kept so removeTemporaryPermissions can detach them
   * later.
   */
  private final Map<UUID, PermissionAttachment> temporaryPermissions = new ConcurrentHashMap<>();
  /**
   * One boss bar per player, created once and reused by showBossBar.
   */
  private final Map<UUID, BossBar> bossBars = new ConcurrentHashMap<>();
  /**
   * Spectator UUID mapped to the watched player's UUID, so stopCamerasWatching can find spectators
   * by their target.
   */
  private final Map<UUID, UUID> cameraTargets = new ConcurrentHashMap<>();

  GhostManager(GhostSpectatorPlugin plugin, GhostConfig config, GhostAuditStore auditStore) {
    this.plugin = plugin;
    this.config = config;
    this.auditStore = auditStore;
    this.dataFile = new File(plugin.getDataFolder(), "data.yml");
  }

  /**
   * Clears the persisted maps before reading so entries absent from the file do not survive a
   * reload.
   */
  void load() {
    records.clear();
    pendingRestores.clear();
    pendingNames.clear();
    YamlConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
    ConfigurationSection ghosts = data.getConfigurationSection("ghosts");
    if (ghosts != null) {
      for (String key : ghosts.getKeys(false)) {
        // Keys that are not UUIDs, or that are not sections, are skipped silently.
        UUID uuid = parseUuid(key);
        if (uuid == null) {
          continue;
        }
        ConfigurationSection section = ghosts.getConfigurationSection(key);
        if (section == null) {
          continue;
        }
        // Missing or unknown game modes fall back to SURVIVAL, an unloaded world yields a null
        // location, and a missing name becomes the UUID string.
        GameMode gameMode = parseGameMode(section.getString("previous-game-mode"), GameMode.SURVIVAL);
        Location location = readLocation(section.getConfigurationSection("previous-location"));
        String name = section.getString("name", uuid.toString());
        (section.getBoolean("restore-on-join") ? pendingRestores : records)
          .put(uuid, new GhostRecord(uuid, name, gameMode, location));
      }
    }
    for (String name : data.getStringList("pending-names")) {
      pendingNames.put(name.toLowerCase(Locale.ROOT), name);
    }

    // Only active ghosts open an audit session; pending restores already ended theirs when they
    // were disabled offline.
    for (GhostRecord record : records.values()) {
      auditStore.startSession(record.uuid(), record.name());
    }
  }

  void save() {
    // Builds a fresh document each time, so anything missing from the maps disappears from the
    // file.
    YamlConfiguration data = new YamlConfiguration();
    List<GhostRecord> saved = new ArrayList<>(records.values());
    saved.addAll(pendingRestores.values());
    for (GhostRecord record : saved) {
      String path = "ghosts." + record.uuid();
      data.set(path + ".name", record.name());
      data.set(path + ".previous-game-mode", record.previousGameMode().name());
      writeLocation(data, path + ".previous-location", record.previousLocation());
      // This flag is the only thing that tells load to put the entry in pendingRestores rather
      // than records.
      if (pendingRestores.containsKey(record.uuid())) {
        data.set(path + ".restore-on-join", true);
      }
    }
    data.set("pending-names", new ArrayList<>(pendingNames.values()));

    try {
      data.save(dataFile);
    } catch (IOException exception) {
      plugin.getLogger().warning("Could not save ghost data: " + exception.getMessage());
    }
  }

  /**
   * Tears down transient state (follow tasks, boss bars, camera targets, permission attachments)
   * but does not restore ghosts, so they stay recorded and are re-forced by applyJoinState when
   * they next join.
   */
  void shutdown() {
    for (BukkitTask task : followTasks.values()) {
      task.cancel();
    }
    followTasks.clear();

    for (Player player : Bukkit.getOnlinePlayers()) {
      hideBossBar(player);
      stopCamera(player.getUniqueId());
    }

    // Iterates over a copy because removeTemporaryPermissions removes entries from the map being
    // walked.
    for (UUID uuid : new ArrayList<>(temporaryPermissions.keySet())) {
      removeTemporaryPermissions(uuid);
    }
    save();
  }

  boolean isGhost(Player player) {
    return isGhost(player.getUniqueId());
  }

  boolean isGhost(UUID uuid) {
    return records.containsKey(uuid);
  }

  /**
   * Matches only online players by exact name; an offline ghost's name returns false.
   */
  boolean isGhostName(String name) {
    Player online = Bukkit.getPlayerExact(name);
    return online != null && isGhost(online);
  }

  /**
   * Returns the live values view of the concurrent map, not a snapshot.
   */
  Collection<GhostRecord> records() {
    return records.values();
  }

  Collection<String> pendingNames() {
    return pendingNames.values();
  }

  Set<String> onlineGhostNames() {
    Set<String> names = new HashSet<>();
    for (Player player : Bukkit.getOnlinePlayers()) {
      if (isGhost(player)) {
        names.add(player.getName());
      }
    }
    return names;
  }

  int onlineGhostCount() {
    int count = 0;
    for (Player player : Bukkit.getOnlinePlayers()) {
      if (isGhost(player)) {
        count++;
      }
    }
    return count;
  }

  /**
   * A non-ghost is visible to everyone; a ghost is visible only to itself and to other ghosts.
   * With ghost A and normal player B, canSee(B, A) is false while canSee(A, B) is true.
   */
  boolean canSee(Player viewer, Player target) {
    if (!isGhost(target)) {
      return true;
    }
    return viewer.getUniqueId().equals(target.getUniqueId()) || isGhost(viewer);
  }

  void refreshAllVisibility() {
    for (Player viewer : Bukkit.getOnlinePlayers()) {
      refreshVisibilityFor(viewer);
    }
  }

  /**
   * Applies canSee to every other online player, so one call costs a pass over all players;
   * refreshAllVisibility therefore touches every ordered pair.
   */
  void refreshVisibilityFor(Player viewer) {
    for (Player target : Bukkit.getOnlinePlayers()) {
      if (viewer.getUniqueId().equals(target.getUniqueId())) {
        continue;
      }
      if (canSee(viewer, target)) {
        viewer.showPlayer(plugin, target);
      } else {
        viewer.hidePlayer(plugin, target);
      }
    }
  }

  void applyJoinState(Player player) {
    // A ghost disabled while offline is restored first, so a pending entry captures the restored
    // state.
    GhostRecord restore = pendingRestores.remove(player.getUniqueId());
    if (restore != null) {
      restorePlayer(player, restore);
      save();
    }
    // The pending name is consumed either way, but it creates a record only if the player is not
    // already a ghost. The record captures the mode and location after any restore above, and
    // those become what disable returns them to.
    String lowerName = player.getName().toLowerCase(Locale.ROOT);
    if (pendingNames.remove(lowerName) != null && !records.containsKey(player.getUniqueId())) {
      records.put(player.getUniqueId(), new GhostRecord(
        player.getUniqueId(),
        player.getName(),
        player.getGameMode(),
        player.getLocation().clone()
      ));
      auditStore.recordAction("SYSTEM", player.getUniqueId(), player.getName(), "on", "pending ghost applied on join");
      auditStore.startSession(player.getUniqueId(), player.getName());
      save();
    }

    GhostRecord record = records.get(player.getUniqueId());
    // A non-ghost joiner still triggers a full refresh, so existing ghosts get hidden from the new
    // player.
    if (record == null) {
      refreshAllVisibility();
      return;
    }

    // Keeps the stored name current after renames, since offline disable and commandTargets match
    // by stored name.
    record.name(player.getName());
    forceGhostState(player);
    save();

    // A second pass 10 ticks later re-forces the state and visibility; it is skipped if the player
    // has left or was disabled in the meantime.
    Bukkit.getScheduler().runTaskLater(plugin, () -> {
      if (player.isOnline() && isGhost(player)) {
        forceGhostState(player);
        refreshAllVisibility();
      }
    }, 10L);
  }

  /**
   * Returns true both when the ghost state is applied now and when the name is only queued; false
   * only when the player is already a ghost.
   */
  boolean enableGhost(CommandSender sender, String playerName) {
    Player player = Bukkit.getPlayerExact(playerName);
    if (player != null) {
      if (isGhost(player)) {
        send(sender, "already-ghost", player.getName());
        return false;
      }
      records.put(player.getUniqueId(), new GhostRecord(
        player.getUniqueId(),
        player.getName(),
        player.getGameMode(),
        player.getLocation().clone()
      ));
      pendingNames.remove(player.getName().toLowerCase(Locale.ROOT));
      forceGhostState(player);
      refreshAllVisibility();
      save();
      auditStore.recordAction(actorName(sender), player.getUniqueId(), player.getName(), "on", "enabled online");
      auditStore.startSession(player.getUniqueId(), player.getName());
      send(sender, "ghost-enabled", player.getName());
      return true;
    }

    OfflinePlayer cached = Bukkit.getOfflinePlayerIfCached(playerName);
    // A cached offline player who already has a record is rejected; otherwise the name is queued,
    // and the audit entry gets the known UUID.
    if (cached != null && cached.getUniqueId() != null) {
      if (records.containsKey(cached.getUniqueId())) {
        send(sender, "already-ghost", cached.getName() == null ? playerName : cached.getName());
        return false;
      }
      pendingNames.put(playerName.toLowerCase(Locale.ROOT), playerName);
      save();
      auditStore.recordAction(actorName(sender), cached.getUniqueId(), playerName, "on", "pending offline");
      send(sender, "ghost-pending", playerName);
      return true;
    }

    // Names the server has never cached are still queued; the audit entry has no UUID, and the
    // name is matched on join.
    pendingNames.put(playerName.toLowerCase(Locale.ROOT), playerName);
    save();
    auditStore.recordAction(actorName(sender), null, playerName, "on", "pending offline");
    send(sender, "ghost-pending", playerName);
    return true;
  }

  /**
   * The online path removes the record and any pending name before checking. A player who only had
   * a pending name therefore loses it, yet still gets not-ghost and false.
   */
  boolean disableGhost(CommandSender sender, String playerName) {
    Player player = Bukkit.getPlayerExact(playerName);
    if (player != null) {
      GhostRecord record = records.remove(player.getUniqueId());
      pendingNames.remove(player.getName().toLowerCase(Locale.ROOT));
      if (record == null) {
        send(sender, "not-ghost", player.getName());
        return false;
      }
      // Follow, camera and temporary permissions are cleared before restorePlayer changes the game
      // mode, and visibility is refreshed afterwards so others see the player again.
      stopFollow(player.getUniqueId());
      stopCamera(player.getUniqueId());
      removeTemporaryPermissions(player.getUniqueId());
      restorePlayer(player, record);
      refreshAllVisibility();
      save();
      auditStore.recordAction(actorName(sender), player.getUniqueId(), player.getName(), "off", "disabled online");
      auditStore.endSession(player.getUniqueId(), player.getName());
      send(sender, "ghost-disabled", player.getName());
      return true;
    }

    // Offline disable can clear a pending name, a stored record, or both; either one counts as
    // success.
    String lower = playerName.toLowerCase(Locale.ROOT);
    boolean removed = pendingNames.remove(lower) != null;

    UUID removedUuid = null;
    // Offline removal matches the stored name case-insensitively and moves only the first matching
    // record to the restores run on join.
    for (GhostRecord record : records.values()) {
      if (record.name().equalsIgnoreCase(playerName)) {
        removedUuid = record.uuid();
        break;
      }
    }
    // The record is not dropped: it waits in pendingRestores so the player is returned to their
    // previous mode and location on join. The audit session ends now.
    if (removedUuid != null) {
      GhostRecord removedRecord = records.remove(removedUuid);
      if (removedRecord != null) {
        pendingRestores.put(removedRecord.uuid(), removedRecord);
        auditStore.recordAction(actorName(sender), removedRecord.uuid(), removedRecord.name(), "off", "disabled offline");
        auditStore.endSession(removedRecord.uuid(), removedRecord.name());
      }
      removed = true;
    } else if (removed) {
      auditStore.recordAction(actorName(sender), null, playerName, "off", "removed pending offline");
    }

    if (!removed) {
      send(sender, "not-ghost", playerName);
      return false;
    }

    save();
    send(sender, "ghost-disabled", playerName);
    return true;
  }

  /**
   * Puts the player into spectator mode with sleep ignored, no collision, no item pickup and
   * flight allowed. Night vision lasts 300 ticks, ambient with no particles or icon, so it
   * persists only while forceGhostVitals keeps re-adding it.
   */
  void forceGhostState(Player player) {
    player.setGameMode(GameMode.SPECTATOR);
    player.setSleepingIgnored(true);
    player.setCollidable(false);
    player.setCanPickupItems(false);
    player.setAllowFlight(true);

    if (config.nightVision()) {
      player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false, false), true);
    }

    if (config.preventHungerLoss()) {
      // 20 is the full food bar, and saturation is set to the same value.
      player.setFoodLevel(20);
      player.setSaturation(20.0f);
    }

    if (config.preventAirLoss()) {
      forceFullAir(player);
    }

    showBossBar(player);
    refreshAllVisibility();
  }

  /**
   * Undoes the ghost state. Night vision is removed only when the config enables it. The player
   * teleports back only if the saved location still has a world, and a null saved mode becomes
   * SURVIVAL.
   */
  void restorePlayer(Player player, GhostRecord record) {
    hideBossBar(player);
    stopCamera(player.getUniqueId());
    if (config.nightVision()) {
      player.removePotionEffect(PotionEffectType.NIGHT_VISION);
    }
    player.setSleepingIgnored(false);
    player.setCollidable(true);
    player.setCanPickupItems(true);

    Location location = record.previousLocation();
    if (location != null && location.getWorld() != null) {
      player.teleport(location);
    }

    player.setGameMode(record.previousGameMode() == null ? GameMode.SURVIVAL : record.previousGameMode());
  }

  /**
   * Any player sender can teleport, ghost or not; console senders are refused with a message.
   */
  boolean teleportSenderTo(CommandSender sender, String targetName) {
    if (sender instanceof Player player) {
      Player target = Bukkit.getPlayerExact(targetName);
      if (target == null) {
        Text.sendPrefixed(sender, config, config.message("player-not-found"));
        return false;
      }
      player.teleport(target.getLocation());
      auditStore.recordAction(actorName(sender), player.getUniqueId(), player.getName(), "tp", "teleported to " + target.getName());
      Text.sendPrefixed(sender, config, "&aTeleported to &e" + target.getName() + "&a.");
      return true;
    }

    Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
    return false;
  }

  /**
   * Requires a ghost sender and an online target other than the sender. Any follow task is stopped
   * first, since its teleports would also move the spectator.
   */
  boolean startCamera(CommandSender sender, String targetName) {
    if (sender instanceof Player spectator) {
      if (!isGhost(spectator)) {
        Text.sendPrefixed(sender, config, "&cYou must be ghost to use first-person camera.");
        return false;
      }
      Player target = Bukkit.getPlayerExact(targetName);
      if (target == null) {
        Text.sendPrefixed(sender, config, config.message("player-not-found"));
        return false;
      }
      if (target.getUniqueId().equals(spectator.getUniqueId())) {
        Text.sendPrefixed(sender, config, "&cYou cannot spectate yourself.");
        return false;
      }
      stopFollow(spectator.getUniqueId());
      spectator.setGameMode(GameMode.SPECTATOR);
      spectator.setSpectatorTarget(target);
      cameraTargets.put(spectator.getUniqueId(), target.getUniqueId());
      auditStore.recordAction(actorName(sender), spectator.getUniqueId(), spectator.getName(), "camera", "started camera on " + target.getName());
      Text.sendPrefixed(sender, config, config.message("camera-started").replace("%player%", target.getName()));
      return true;
    }

    Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
    return false;
  }

  boolean stopCamera(CommandSender sender) {
    if (sender instanceof Player spectator) {
      stopCamera(spectator.getUniqueId());
      auditStore.recordAction(actorName(sender), spectator.getUniqueId(), spectator.getName(), "camera", "stopped camera");
      Text.sendPrefixed(sender, config, config.message("camera-stopped"));
      return true;
    }
    Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
    return false;
  }

  /**
   * The mapping is removed even when the spectator is offline. The target is cleared only while
   * the spectator is still in spectator mode.
   */
  void stopCamera(UUID spectatorUuid) {
    cameraTargets.remove(spectatorUuid);
    Player spectator = Bukkit.getPlayer(spectatorUuid);
    if (spectator != null && spectator.getGameMode() == GameMode.SPECTATOR) {
      try {
        spectator.setSpectatorTarget(null);
      } catch (IllegalArgumentException ignored) {
        // Clearing the spectator target is best effort.
      }
    }
  }

  /**
   * Iterates over a copy of the entries because stopCamera removes mappings during the loop.
   */
  void stopCamerasWatching(UUID targetUuid) {
    for (Map.Entry<UUID, UUID> entry : new ArrayList<>(cameraTargets.entrySet())) {
      if (entry.getValue().equals(targetUuid)) {
        stopCamera(entry.getKey());
      }
    }
  }

  /**
   * The follower need not be a ghost. The task first runs after 1 tick, then every
   * followIntervalTicks, and cancels itself once either player goes offline.
   */
  boolean startFollow(CommandSender sender, String targetName) {
    if (sender instanceof Player follower) {
      Player target = Bukkit.getPlayerExact(targetName);
      if (target == null) {
        Text.sendPrefixed(sender, config, config.message("player-not-found"));
        return false;
      }

      stopCamera(follower.getUniqueId());
      stopFollow(follower.getUniqueId());
      BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
        if (!follower.isOnline() || !target.isOnline()) {
          stopFollow(follower.getUniqueId());
          return;
        }

        Location targetLocation = target.getLocation();
        // Places the follower followDistanceBehind blocks against the target's look direction,
        // raised by followHeightOffset. A target at (10, 64, 0) facing +X (yaw -90, pitch 0), with
        // distance 3 and height 1, puts the follower at (7, 65, 0). Looking down moves the
        // follower above the target rather than behind it.
        Vector behind = targetLocation.getDirection().normalize().multiply(-config.followDistanceBehind());
        Location followLocation = targetLocation.clone().add(behind).add(0.0, config.followHeightOffset(), 0.0);
        // Copying yaw and pitch makes the follower look the same way as the target.
        followLocation.setYaw(targetLocation.getYaw());
        followLocation.setPitch(targetLocation.getPitch());
        follower.teleport(followLocation);
      }, 1L, config.followIntervalTicks());

      followTasks.put(follower.getUniqueId(), task);
      auditStore.recordAction(actorName(sender), follower.getUniqueId(), follower.getName(), "follow", "started following " + target.getName());
      Text.sendPrefixed(sender, config, config.message("follow-started").replace("%player%", target.getName()));
      return true;
    }

    Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
    return false;
  }

  void stopFollow(UUID followerUuid) {
    BukkitTask task = followTasks.remove(followerUuid);
    if (task != null) {
      task.cancel();
    }
  }

  boolean stopFollow(CommandSender sender) {
    if (sender instanceof Player player) {
      stopFollow(player.getUniqueId());
      auditStore.recordAction(actorName(sender), player.getUniqueId(), player.getName(), "follow-stop", "stopped follow");
      Text.sendPrefixed(sender, config, config.message("follow-stopped"));
      return true;
    }
    Text.sendPrefixed(sender, config, "&cOnly players can use this command.");
    return false;
  }

  /**
   * Runs only over online ghosts; the action bar is optional, but vitals are re-applied on every
   * call.
   */
  void tickActionBars() {
    for (Player player : Bukkit.getOnlinePlayers()) {
      if (!isGhost(player)) {
        continue;
      }
      if (config.actionBarEnabled()) {
        Text.actionBar(player, config.actionBarText());
      }
      forceGhostVitals(player);
    }
  }

  void forceGhostVitals(Player player) {
    if (config.nightVision()) {
      player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false, false), true);
    }
    if (config.preventHungerLoss()) {
      player.setFoodLevel(20);
      player.setSaturation(20.0f);
    }
    if (config.preventAirLoss()) {
      forceFullAir(player);
    }
  }

  /**
   * Writes the air value only when it differs from the maximum, so a full bar costs no update.
   */
  private void forceFullAir(Player player) {
    int maximumAir = player.getMaximumAir();
    if (player.getRemainingAir() != maximumAir) {
      player.setRemainingAir(maximumAir);
    }
  }

  /**
   * Requires the feature enabled, an online ghost target and confirmation; an unconfirmed call
   * sends the warning and returns false.
   */
  boolean grantTemporaryAdmin(CommandSender sender, String playerName, boolean confirmed) {
    if (!config.temporaryAdminEnabled()) {
      Text.sendPrefixed(sender, config, config.message("admin-disabled"));
      return false;
    }

    Player target = Bukkit.getPlayerExact(playerName);
    if (target == null) {
      Text.sendPrefixed(sender, config, config.message("player-not-found"));
      return false;
    }

    if (!isGhost(target)) {
      send(sender, "not-ghost", target.getName());
      return false;
    }

    if (!confirmed) {
      Text.sendPrefixed(sender, config, config.message("admin-warning").replace("%player%", target.getName()));
      return false;
    }

    // Any earlier attachment is removed first, so repeated grants replace rather than stack. Blank
    // permission strings are skipped.
    removeTemporaryPermissions(target.getUniqueId());
    PermissionAttachment attachment = target.addAttachment(plugin);
    for (String permission : config.temporaryAdminPermissions()) {
      if (!permission.isBlank()) {
        attachment.setPermission(permission, true);
      }
    }
    temporaryPermissions.put(target.getUniqueId(), attachment);
    auditStore.recordAction(actorName(sender), target.getUniqueId(), target.getName(), "admin-grant", "temporary permissions until logout");
    Text.sendPrefixed(sender, config, config.message("admin-granted").replace("%player%", target.getName()));
    return true;
  }

  /**
   * The map entry is dropped even for an offline player, in which case the attachment is not
   * detached here.
   */
  void removeTemporaryPermissions(UUID uuid) {
    PermissionAttachment attachment = temporaryPermissions.remove(uuid);
    Player player = Bukkit.getPlayer(uuid);
    if (attachment != null && player != null) {
      player.removeAttachment(attachment);
    }
  }

  /**
   * Includes the viewer itself, since canSee allows self.
   */
  List<String> visiblePlayerNamesFor(Player viewer) {
    List<String> names = new ArrayList<>();
    for (Player player : Bukkit.getOnlinePlayers()) {
      if (canSee(viewer, player)) {
        names.add(player.getName());
      }
    }
    return names;
  }

  String visibleListMessage(Player viewer) {
    List<String> names = visiblePlayerNamesFor(viewer);
    int max = Bukkit.getMaxPlayers();
    // The count is of the players this viewer may see, so ghosts are left out for non-ghost
    // viewers.
    return "&eThere are &f" + names.size() + "&e of &f" + max + "&e players online: &f" + String.join("&e, &f", names);
  }

  /**
   * Insertion order is online names, then pending names, then record names. Duplicates collapse
   * only on exact case, so an online "Steve" and a pending "steve" both appear.
   */
  Set<String> commandTargets() {
    Set<String> targets = new LinkedHashSet<>();
    for (Player player : Bukkit.getOnlinePlayers()) {
      targets.add(player.getName());
    }
    targets.addAll(pendingNames.values());
    for (GhostRecord record : records.values()) {
      targets.add(record.name());
    }
    return targets;
  }

  void hideBossBar(Player player) {
    BossBar bossBar = bossBars.remove(player.getUniqueId());
    if (bossBar != null) {
      player.hideBossBar(bossBar);
    }
  }

  /**
   * When the bar is disabled, any existing bar is hidden instead. Color and overlay are fixed when
   * the bar is first created, while the title is re-applied on every call.
   */
  private void showBossBar(Player player) {
    if (!config.bossBarEnabled()) {
      hideBossBar(player);
      return;
    }

    BossBar bossBar = bossBars.computeIfAbsent(
      player.getUniqueId(),
      ignored -> BossBar.bossBar(
        LegacyComponentSerializer.legacyAmpersand().deserialize(config.bossBarTitle()),
        1.0f,
        parseBossBarColor(config.bossBarColor()),
        parseBossBarOverlay(config.bossBarOverlay())
      )
    );
    bossBar.name(LegacyComponentSerializer.legacyAmpersand().deserialize(config.bossBarTitle()));
    player.showBossBar(bossBar);
  }

  /**
   * An unrecognized color, such as a misspelled one, falls back to BLUE; "red" becomes RED after
   * upper-casing.
   */
  private BossBar.Color parseBossBarColor(String value) {
    try {
      return BossBar.Color.valueOf(value.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException exception) {
      return BossBar.Color.BLUE;
    }
  }

  private BossBar.Overlay parseBossBarOverlay(String value) {
    try {
      return BossBar.Overlay.valueOf(value.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException exception) {
      return BossBar.Overlay.PROGRESS;
    }
  }

  private void send(CommandSender sender, String key, String playerName) {
    Text.sendPrefixed(sender, config, config.message(key).replace("%player%", playerName));
  }

  /**
   * Every non-player sender is recorded as CONSOLE.
   */
  private String actorName(CommandSender sender) {
    return sender instanceof Player player ? player.getName() : "CONSOLE";
  }

  private UUID parseUuid(String value) {
    try {
      return UUID.fromString(value);
    } catch (IllegalArgumentException exception) {
      return null;
    }
  }

  /**
   * Case-sensitive, which matches save writing GameMode.name().
   */
  private GameMode parseGameMode(String value, GameMode fallback) {
    if (value == null) {
      return fallback;
    }
    try {
      return GameMode.valueOf(value);
    } catch (IllegalArgumentException exception) {
      return fallback;
    }
  }

  /**
   * The world must be loaded when load runs; otherwise the location is null and restorePlayer
   * skips the teleport.
   */
  private Location readLocation(ConfigurationSection section) {
    if (section == null) {
      return null;
    }
    World world = Bukkit.getWorld(section.getString("world", ""));
    if (world == null) {
      return null;
    }
    return new Location(
      world,
      section.getDouble("x"),
      section.getDouble("y"),
      section.getDouble("z"),
      (float) section.getDouble("yaw"),
      (float) section.getDouble("pitch")
    );
  }

  /**
   * A null or world-less location writes nothing, which readLocation later reads back as null.
   */
  private void writeLocation(YamlConfiguration data, String path, Location location) {
    if (location == null || location.getWorld() == null) {
      return;
    }
    data.set(path + ".world", location.getWorld().getName());
    data.set(path + ".x", location.getX());
    data.set(path + ".y", location.getY());
    data.set(path + ".z", location.getZ());
    data.set(path + ".yaw", location.getYaw());
    data.set(path + ".pitch", location.getPitch());
  }
}
