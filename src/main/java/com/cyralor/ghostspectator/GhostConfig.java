/*
 * Wraps the plugin's Bukkit configuration with typed getters that fall back to built-in defaults
 * when a key is absent and clamp numbers into usable ranges. The constructor calls reload, which
 * rereads the file, rewrites three specific legacy message texts to their current wording (saving
 * the file whenever one matches), and rebuilds a lowercase set of allowed private-message
 * commands. Every getter except the command lookup reads the live configuration on each call. The
 * command set is cached and changes only when reload runs again.
 */
package com.cyralor.ghostspectator;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

final class GhostConfig {

    /**
     * Old and replacement texts come in pairs: a setting is migrated only when it equals the old
     * text exactly, so a value the server owner has edited is left untouched.
     */
    private static final String OLD_ACTION_BAR_TEXT = "&7Ghost active &8| &cPublic chat disabled &8| &fUse /msg to OP or ghost only";
    private static final String DEFAULT_ACTION_BAR_TEXT = "&cPublic chat disabled &8| &fUse /msg to OP or ghost only";
    private static final String SHORT_PRIVATE_MESSAGE_FORMAT = "&8(&7Spectator&8) &7>> &f%message% &8(only you)";
    private static final String DEFAULT_PRIVATE_MESSAGE_FORMAT = "&8(&7Spectator&8) &7>> &f%message% &8(only you can see this)";
    private static final String OLD_PUBLIC_CHAT_BLOCKED = "&cPublic chat is blocked while you are ghost. Use /msg to OP or ghost players only.";
    private static final String DEFAULT_PUBLIC_CHAT_BLOCKED = "&cChat blocked. &7Use /msg to OP/ghost.";
    private final GhostSpectatorPlugin plugin;
    /**
     * Holds lowercase command names, filled only by reload; lookups compare against this cache,
     * not the file.
     */
    private Set<String> privateMessageCommands = new HashSet<>();

    GhostConfig(GhostSpectatorPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    void reload() {
        // The reload must come first so the migrations and the command list see the file's current
        // contents rather than the previously loaded ones.
        plugin.reloadConfig();
        migrateOldActionBarText();
        migrateShortPrivateMessageFormat();
        migrateOldPublicChatBlockedMessage();
        // A fresh set replaces the old one, so commands deleted from the config stop matching
        // after a reload; Locale.ROOT keeps lowercasing independent of the server's default
        // locale.
        privateMessageCommands = new HashSet<>();
        for (String command : plugin.getConfig().getStringList("chat.allowed-private-message-commands")) {
            privateMessageCommands.add(command.toLowerCase(Locale.ROOT));
        }
    }

    private void migrateOldActionBarText() {
        // Calling equals on the constant means a missing key (a null from getString) simply fails
        // the match instead of throwing.
        if (OLD_ACTION_BAR_TEXT.equals(plugin.getConfig().getString("action-bar.text"))) {
            plugin.getConfig().set("action-bar.text", DEFAULT_ACTION_BAR_TEXT);
            plugin.saveConfig();
        }
    }

    private void migrateShortPrivateMessageFormat() {
        if (SHORT_PRIVATE_MESSAGE_FORMAT.equals(plugin.getConfig().getString("chat.private-message-format"))) {
            plugin.getConfig().set("chat.private-message-format", DEFAULT_PRIVATE_MESSAGE_FORMAT);
            plugin.saveConfig();
        }
    }

    private void migrateOldPublicChatBlockedMessage() {
        if (OLD_PUBLIC_CHAT_BLOCKED.equals(plugin.getConfig().getString("messages.public-chat-blocked"))) {
            plugin.getConfig().set("messages.public-chat-blocked", DEFAULT_PUBLIC_CHAT_BLOCKED);
            plugin.saveConfig();
        }
    }

    boolean actionBarEnabled() { return config().getBoolean("action-bar.enabled", true); }
    String actionBarText() { return config().getString("action-bar.text", DEFAULT_ACTION_BAR_TEXT); }

    boolean bossBarEnabled() { return config().getBoolean("bossbar.enabled", true); }
    String bossBarTitle() { return config().getString("bossbar.title", "&7Ghost spectator active"); }
    String bossBarColor() { return config().getString("bossbar.color", "BLUE"); }
    String bossBarOverlay() { return config().getString("bossbar.overlay", "PROGRESS"); }

    boolean suppressJoinLeaveMessages() { return config().getBoolean("hiding.suppress-join-leave-messages", true); }
    boolean suppressDeathMessages() { return config().getBoolean("hiding.suppress-death-messages", true); }
    boolean suppressAdvancementMessages() { return config().getBoolean("hiding.suppress-advancement-messages", true); }

    boolean hideFromAutocomplete() { return config().getBoolean("hiding.hide-from-autocomplete", true); }

    boolean hideFromListCommand() { return config().getBoolean("hiding.hide-from-list-command", true); }
    boolean hideFromPluginsCommand() { return config().getBoolean("hiding.hide-from-plugins-command", true); }
    boolean adjustServerOnlineCount() { return config().getBoolean("hiding.adjust-server-online-count", true); }
    boolean hideFromServerPingSample() { return config().getBoolean("hiding.hide-from-server-ping-sample", true); }

    boolean blockPublicChat() { return config().getBoolean("chat.block-public-chat", true); }
    /**
     * Converts seconds to milliseconds with rounding: 1.5 gives 1500, the default 240 gives
     * 240000, and any negative value is floored to 0.
     */
    long publicChatBlockMessageCooldownMillis() {
        double seconds = config().getDouble("chat.public-chat-block-message-cooldown-seconds", 240.0D);
        return Math.max(0L, Math.round(seconds * 1000.0D));
    }
    String privateMessageFormat() { return config().getString("chat.private-message-format", DEFAULT_PRIVATE_MESSAGE_FORMAT); }
    /**
     * The queried name is lowercased the same way as the stored ones, so "MSG" matches a
     * configured "msg".
     */
    boolean isPrivateMessageCommand(String command) { return privateMessageCommands.contains(command.toLowerCase(Locale.ROOT)); }

    boolean readOnlyContainers() { return config().getBoolean("inspect.read-only-containers", true); }
    boolean readOnlyPlayerInventories() { return config().getBoolean("inspect.read-only-player-inventories", true); }
    boolean nightVision() { return config().getBoolean("ghost-protection.night-vision", true); }
    boolean preventHungerLoss() { return config().getBoolean("ghost-protection.prevent-hunger-loss", true); }
    boolean preventAirLoss() { return config().getBoolean("ghost-protection.prevent-air-loss", true); }
    boolean preventGameEvents() { return config().getBoolean("ghost-protection.prevent-game-events", true); }
    boolean preventPhysicalTriggers() { return config().getBoolean("ghost-protection.prevent-physical-triggers", true); }
    boolean preventRaids() { return config().getBoolean("ghost-protection.prevent-raids", true); }
    boolean preventBlockChanges() { return config().getBoolean("ghost-protection.prevent-block-changes", true); }
    boolean preventMounting() { return config().getBoolean("ghost-protection.prevent-mounting", true); }
    boolean preventConsume() { return config().getBoolean("ghost-protection.prevent-consume", true); }
    boolean preventBuckets() { return config().getBoolean("ghost-protection.prevent-buckets", true); }
    boolean preventProjectiles() { return config().getBoolean("ghost-protection.prevent-projectiles", true); }
    /**
     * Values of 0 or below become 1, so the distance is always at least one.
     */
    int maxContainerDistance() { return Math.max(1, config().getInt("inspect.max-container-distance", 6)); }

    /**
     * A configured 0 or negative interval becomes 1 tick; the default is 10.
     */
    int followIntervalTicks() { return Math.max(1, config().getInt("follow.interval-ticks", 10)); }
    /**
     * Distances under 0.5 are raised to 0.5; unlike the distance, the height offset below is not
     * clamped and may be negative.
     */
    double followDistanceBehind() { return Math.max(0.5D, config().getDouble("follow.distance-behind", 2.5D)); }
    double followHeightOffset() { return config().getDouble("follow.height-offset", 1.3D); }

    boolean temporaryAdminEnabled() { return config().getBoolean("temporary-admin.enabled", false); }
    List<String> temporaryAdminPermissions() { return config().getStringList("temporary-admin.permissions"); }
    /**
     * The cap never drops below 50, so a configured 10 yields 50.
     */
    int historyMaxEntries() { return Math.max(50, config().getInt("history.max-entries", 300)); }

    String message(String key) {
        // A missing message key yields an empty string rather than null, so callers can
        // concatenate the result directly.
        return config().getString("messages." + key, "");
    }

    String prefix() {
        return message("prefix");
    }

    private FileConfiguration config() {
        return plugin.getConfig();
    }
}
