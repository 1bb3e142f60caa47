/*
 * Keeps an audit trail of ghost actions and per-player ghost session statistics in two YAML files
 * in the plugin's data folder. Each recordAction call adds a numbered history entry, trims the
 * oldest entries past the cap and rewrites the file. startSession and endSession keep per-UUID
 * counters and timestamps in the stats file. Both YAML trees stay in memory after load and are
 * rewritten on every change, so historyEntries, readStats and allStats read only from memory.
 * Static helpers format durations and instants for the command output.
 */
package com.cyralor.ghostspectator;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

final class GhostAuditStore {
    /**
     * Human-readable times use the Europe/Bucharest zone, while the timestamp fields that are read
     * back are stored as ISO-8601 UTC instants from Instant.toString.
     */
    private static final ZoneId ROMANIA_ZONE = ZoneId.of("Europe/Bucharest");
    private static final DateTimeFormatter HUMAN_TIME = DateTimeFormatter
            .ofPattern("dd.MM.yyyy HH:mm:ss z")
            .withLocale(Locale.ENGLISH)
            .withZone(ROMANIA_ZONE);
    /**
     * Number of rows per history page; GhostCommand also uses it as the cap on the console's
     * all-players stats listing.
     */
    private static final int PAGE_SIZE = 8;

    private final File historyFile;
    private final File statsFile;
    /**
     * Cap on stored history entries; the constructor raises any configured value below 50 to 50.
     */
    private final int maxEntries;
    private YamlConfiguration history;
    private YamlConfiguration stats;

    GhostAuditStore(File dataFolder, int maxEntries) {
        this.historyFile = new File(dataFolder, "history.yml");
        this.statsFile = new File(dataFolder, "stats.yml");
        this.maxEntries = Math.max(50, maxEntries);
        // Loads at once so the store is usable right after construction; a missing file yields an
        // empty configuration rather than an error.
        load();
    }

    /**
     * Replaces both in-memory trees with the file contents, discarding whatever state was held
     * before.
     */
    void load() {
        history = YamlConfiguration.loadConfiguration(historyFile);
        stats = YamlConfiguration.loadConfiguration(statsFile);
    }

    void recordAction(String actor, UUID targetUuid, String targetName, String action, String detail) {
        recordAction(actor, targetUuid, targetName, action, detail, Instant.now());
    }

    void recordAction(String actor, UUID targetUuid, String targetName, String action, String detail, Instant timestamp) {
        // Ids come from a persisted counter that starts at 1 and only increases, so ids are never
        // reused after trimming, and their order is the order of recording, which trimHistory and
        // historyEntries rely on.
        long id = history.getLong("next-id", 1L);
        String path = "entries." + id;
        // readEntry parses only this ISO-8601 field; the "time" field below is a display copy.
        history.set(path + ".timestamp", timestamp.toString());
        history.set(path + ".time", HUMAN_TIME.format(timestamp));
        history.set(path + ".actor", clean(actor, "UNKNOWN"));
        // A null target UUID is stored as an empty string, which parseUuid later reads back as
        // null.
        history.set(path + ".target-uuid", targetUuid == null ? "" : targetUuid.toString());
        history.set(path + ".target-name", clean(targetName, "unknown"));
        history.set(path + ".action", clean(action, "unknown"));
        history.set(path + ".detail", clean(detail, ""));
        // The counter advances before trimming, so the next call gets id + 1 even if this entry is
        // trimmed straight away.
        history.set("next-id", id + 1L);
        trimHistory();
        saveHistory();
    }

    void startSession(UUID uuid, String name) {
        startSession(uuid, name, Instant.now());
    }

    /**
     * A second start while a session is open only refreshes the name: active-since, last-start and
     * session-count change only when no session is open, so duplicate starts neither inflate the
     * count nor reset the start time.
     */
    void startSession(UUID uuid, String name, Instant timestamp) {
        String path = statsPath(uuid);
        stats.set(path + ".name", clean(name, "unknown"));
        if (stats.getString(path + ".active-since", "").isBlank()) {
            stats.set(path + ".active-since", timestamp.toString());
            stats.set(path + ".last-start", timestamp.toString());
            stats.set(path + ".session-count", stats.getInt(path + ".session-count", 0) + 1);
        }
        saveStats();
    }

    void endSession(UUID uuid, String name) {
        endSession(uuid, name, Instant.now());
    }

    void endSession(UUID uuid, String name, Instant timestamp) {
        String path = statsPath(uuid);
        stats.set(path + ".name", clean(name, "unknown"));
        // With no open session (blank or unparseable active-since) nothing is added to the totals,
        // but the name and last-end are still written.
        Instant activeSince = parseInstant(stats.getString(path + ".active-since", ""));
        if (activeSince != null) {
            // A timestamp earlier than the start gives a negative span, clamped to zero. Example:
            // active since 10:00:00 and ended 10:05:30 adds 330000 ms to total-millis, and longest
            // becomes 330000 if it was smaller.
            long duration = Math.max(0L, Duration.between(activeSince, timestamp).toMillis());
            long total = stats.getLong(path + ".total-millis", 0L) + duration;
            long longest = Math.max(stats.getLong(path + ".longest-session-millis", 0L), duration);
            stats.set(path + ".total-millis", total);
            stats.set(path + ".longest-session-millis", longest);
            // Clearing active-since closes the session so the next startSession counts a new one.
            stats.set(path + ".active-since", "");
        }
        stats.set(path + ".last-end", timestamp.toString());
        saveStats();
    }

    /**
     * Reads every entry, keeps those whose target name contains the filter ignoring case (a blank
     * filter keeps all), sorts newest id first and returns one 1-based page. Example: page 2 gives
     * start 8, so the 9th to 16th newest entries; page 0 or below acts as page 1; a page past the
     * end returns an empty list.
     */
    List<GhostHistoryEntry> historyEntries(String targetFilter, int page) {
        String filter = targetFilter == null ? "" : targetFilter.toLowerCase(Locale.ROOT);
        List<GhostHistoryEntry> entries = new ArrayList<>();
        ConfigurationSection section = history.getConfigurationSection("entries");
        if (section == null) {
            return entries;
        }
        for (String key : section.getKeys(false)) {
            GhostHistoryEntry entry = readEntry(key);
            // Entries without a parseable timestamp are skipped.
            if (entry == null) {
                continue;
            }
            if (!filter.isBlank() && !entry.targetName().toLowerCase(Locale.ROOT).contains(filter)) {
                continue;
            }
            entries.add(entry);
        }
        entries.sort(Comparator.comparingLong(GhostHistoryEntry::id).reversed());
        int start = Math.max(0, (Math.max(1, page) - 1) * PAGE_SIZE);
        if (start >= entries.size()) {
            return List.of();
        }
        return entries.subList(start, Math.min(entries.size(), start + PAGE_SIZE));
    }

    /**
     * Returns the first player, in key order, whose stored name equals the given name ignoring
     * case; if that key is not a UUID the result is null without trying further keys, and a null
     * name matches nothing.
     */
    GhostStatsSnapshot statsForName(String name) {
        ConfigurationSection section = stats.getConfigurationSection("players");
        if (section == null) {
            return null;
        }
        for (String key : section.getKeys(false)) {
            String storedName = section.getString(key + ".name", "");
            if (storedName.equalsIgnoreCase(name)) {
                try {
                    return readStats(UUID.fromString(key));
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the player has no stats section; missing fields default to zero, the UUID
     * string as the name, and null instants.
     */
    GhostStatsSnapshot readStats(UUID uuid) {
        String path = statsPath(uuid);
        if (!stats.contains(path)) {
            return null;
        }
        return new GhostStatsSnapshot(
                uuid,
                stats.getString(path + ".name", uuid.toString()),
                stats.getLong(path + ".total-millis", 0L),
                stats.getInt(path + ".session-count", 0),
                stats.getLong(path + ".longest-session-millis", 0L),
                parseInstant(stats.getString(path + ".active-since", "")),
                parseInstant(stats.getString(path + ".last-start", "")),
                parseInstant(stats.getString(path + ".last-end", ""))
        );
    }

    /**
     * Keys that are not UUIDs are skipped; the result is sorted by name ignoring case.
     */
    List<GhostStatsSnapshot> allStats() {
        List<GhostStatsSnapshot> snapshots = new ArrayList<>();
        ConfigurationSection section = stats.getConfigurationSection("players");
        if (section == null) {
            return snapshots;
        }
        for (String key : section.getKeys(false)) {
            try {
                GhostStatsSnapshot snapshot = readStats(UUID.fromString(key));
                if (snapshot != null) {
                    snapshots.add(snapshot);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        snapshots.sort(Comparator.comparing(GhostStatsSnapshot::name, String.CASE_INSENSITIVE_ORDER));
        return snapshots;
    }

    int pageSize() {
        return PAGE_SIZE;
    }

    /**
     * Truncates to whole seconds and shows at most three units. Example: 90061000 ms is 90061 s,
     * which is 1 day plus 3661 s, giving "1d 1h 1m" with the last second dropped; 45000 ms gives
     * "45s"; zero or negative input gives "0s".
     */
    static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis / 1000L);
        long days = seconds / 86400L;
        seconds %= 86400L;
        long hours = seconds / 3600L;
        seconds %= 3600L;
        long minutes = seconds / 60L;
        seconds %= 60L;
        if (days > 0L) {
            return days + "d " + hours + "h " + minutes + "m";
        }
        if (hours > 0L) {
            return hours + "h " + minutes + "m";
        }
        if (minutes > 0L) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }

    /**
     * Null renders as "never", which is how unset session timestamps appear.
     */
    static String formatTime(Instant instant) {
        if (instant == null) {
            return "never";
        }
        return HUMAN_TIME.format(instant);
    }

    /**
     * Returns null when the timestamp is missing or unparseable; the id comes from the key, and
     * non-numeric keys become 0.
     */
    private GhostHistoryEntry readEntry(String key) {
        String path = "entries." + key;
        Instant timestamp = parseInstant(history.getString(path + ".timestamp", ""));
        if (timestamp == null) {
            return null;
        }
        UUID uuid = parseUuid(history.getString(path + ".target-uuid", ""));
        return new GhostHistoryEntry(
                parseLong(key),
                timestamp,
                history.getString(path + ".actor", "UNKNOWN"),
                uuid,
                history.getString(path + ".target-name", "unknown"),
                history.getString(path + ".action", "unknown"),
                history.getString(path + ".detail", "")
        );
    }

    // Removes the oldest entries beyond maxEntries.
    private void trimHistory() {
        ConfigurationSection section = history.getConfigurationSection("entries");
        if (section == null) {
            return;
        }
        // Ids sort ascending, so the first extra ones are the oldest. Example: maxEntries 50 with
        // 52 stored entries gives extra 2, and the two lowest ids are removed; zero or negative
        // extra removes nothing.
        List<Long> ids = section.getKeys(false).stream()
                .map(this::parseLong)
                .sorted()
                .toList();
        int extra = ids.size() - maxEntries;
        for (int index = 0; index < extra; index++) {
            history.set("entries." + ids.get(index), null);
        }
    }

    private void saveHistory() {
        save(history, historyFile);
    }

    private void saveStats() {
        save(stats, statsFile);
    }

    /**
     * Creates the data folder if needed; any I/O failure is rethrown as an unchecked
     * IllegalStateException, which leaves the calling record or session method after its in-memory
     * change is already made.
     */
    private void save(YamlConfiguration config, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Could not create " + parent);
            }
            config.save(file);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not save " + file.getName(), exception);
        }
    }

    private String statsPath(UUID uuid) {
        return "players." + uuid;
    }

    /**
     * Null or blank values are replaced by the fallback.
     */
    private String clean(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    /**
     * Parses the ISO-8601 form written by Instant.toString; blank or malformed values become null
     * rather than throwing.
     */
    private Instant parseInstant(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Instant.parse(value);
        } catch (Exception ignored) {
            return null;
        }
    }

    private UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Non-numeric keys map to 0, which places them first when ids are sorted ascending.
     */
    private long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            return 0L;
        }
    }
}
