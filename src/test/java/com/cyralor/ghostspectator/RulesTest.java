/*
 * Checks the rules the commands rest on: config migration and clamping, audit history ids,
 * trimming and paging, session sums and duration text, history arguments, the private message
 * matrix, the chat cooldown, follow geometry, read-only copy sizes and self-target checks. Tests
 * call the config, the audit store and the inspect helper directly where that is enough, and drive
 * the server through ServerTest for the rest.
 */
package com.cyralor.ghostspectator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on. */
class RulesTest extends ServerTest {
    @Test
    void configMigratesOnlyTheExactOldTextsAndClampsNumbers() throws IOException {
        FileConfiguration file = plugin.getConfig();
        // Each text set here is an exact old default, except no-permission, which gets a text that
        // is not one.
        file.set("action-bar.text", "&7Ghost active &8| &cPublic chat disabled &8| &fUse /msg to OP or ghost only");
        file.set("chat.private-message-format", "&8(&7Spectator&8) &7>> &f%message% &8(only you)");
        file.set("messages.public-chat-blocked", "&cPublic chat is blocked while you are ghost. Use /msg to OP or ghost players only.");
        file.set("messages.no-permission", "&7Ghost active");
        file.set("chat.allowed-private-message-commands", List.of("Tell"));
        plugin.saveConfig();
        GhostConfig config = plugin.ghostConfig();
        // Reload reads the saved file and runs the migration.
        config.reload();
        // The old action-bar text loses its "&7Ghost active &8| " lead, and the other two old
        // texts become their new wording.
        assertEquals("&cPublic chat disabled &8| &fUse /msg to OP or ghost only", config.actionBarText());
        assertEquals("&8(&7Spectator&8) &7>> &f%message% &8(only you can see this)", config.privateMessageFormat());
        assertEquals("&cChat blocked. &7Use /msg to OP/ghost.", config.message("public-chat-blocked"));
        // Only whole old texts are swapped, so this one is kept.
        assertEquals("&7Ghost active", config.message("no-permission"));
        // A key with no message gives an empty string.
        assertEquals("", config.message("missing"));
        assertShows(Files.readString(file("config.yml").toPath()), "text: '&cPublic chat disabled", "'&cChat blocked.");
        // Command names compare without case, and the list now holds only Tell, so msg is out.
        assertTrue(config.isPrivateMessageCommand("TELL"));
        assertFalse(config.isPrivateMessageCommand("msg"));

        file = plugin.getConfig();
        // These are set without a reload, so each getter clamps what it reads: 0 ticks become 1,
        // 0.1 blocks become 0.5, a negative distance becomes 1, 10 history entries become 50 and a
        // negative cooldown becomes 0.
        file.set("follow.interval-ticks", 0);
        file.set("follow.distance-behind", 0.1D);
        file.set("inspect.max-container-distance", -3);
        file.set("history.max-entries", 10);
        file.set("chat.public-chat-block-message-cooldown-seconds", -5);
        assertEquals(1, config.followIntervalTicks());
        assertEquals(0.5D, config.followDistanceBehind());
        assertEquals(1, config.maxContainerDistance());
        assertEquals(50, config.historyMaxEntries());
        assertEquals(0L, config.publicChatBlockMessageCooldownMillis());
        // Fractions of a second survive, so 2.5 seconds give 2500 ms.
        file.set("chat.public-chat-block-message-cooldown-seconds", 2.5D);
        assertEquals(2500L, config.publicChatBlockMessageCooldownMillis());
    }

    @Test
    void auditHistoryKeepsRisingIdsTrimsTheOldestAndPagesByEight(@TempDir File data) {
        // The store is given 10 but still keeps 50 entries, as the paging below shows.
        GhostAuditStore store = new GhostAuditStore(data, 10);
        // Steve gets the even numbers and Alex the odd ones.
        for (int i = 1; i <= 55; i++) {
            store.recordAction("CONSOLE", null, i % 2 == 0 ? "Steve" : "Alex", "on", "");
        }
        // Of 55 entries, the oldest five are trimmed, leaving ids 6 to 55, so page 1 runs from 55
        // down to 48.
        List<GhostHistoryEntry> newest = store.historyEntries("", 1);
        assertEquals(8, newest.size());
        assertEquals(55L, newest.get(0).id());
        // A null filter and page 0 give page 1, unfiltered.
        assertEquals(newest, store.historyEntries(null, 0));
        // Page 7 starts after 48 entries, at id 7, and holds only 7 and 6.
        assertEquals(List.of(7L, 6L), store.historyEntries("", 7).stream().map(GhostHistoryEntry::id).toList());
        assertEquals(List.of(), store.historyEntries("", 8));
        // "tev" matches Steve's even ids, 54 down to 6, and page 2 skips the first eight, 54 to
        // 40.
        assertEquals(List.of(38L, 36L, 34L, 32L, 30L, 28L, 26L, 24L), store.historyEntries("tev", 2).stream().map(GhostHistoryEntry::id).toList());

        // A second store over the same folder reads the saved entries back.
        GhostAuditStore reloaded = new GhostAuditStore(data, 10);
        // A blank actor, a null target and a null detail are stored as UNKNOWN, unknown and an
        // empty string, and the id continues at 56.
        reloaded.recordAction(" ", null, null, "off", null);
        GhostHistoryEntry entry = reloaded.historyEntries("", 1).get(0);
        assertEquals(List.of(56L, "UNKNOWN", "unknown", ""), List.of(entry.id(), entry.actor(), entry.targetName(), entry.detail()));
        // Entry 56 pushes id 6 out, so page 7 now holds 8 and 7.
        assertEquals(7L, reloaded.historyEntries("", 7).get(1).id());
    }

    @Test
    void auditSessionsAddUpOnlyClosedTimeAndFormatDurations(@TempDir File data) {
        GhostAuditStore store = new GhostAuditStore(data, 50);
        UUID steve = UUID.randomUUID();
        Instant start = Instant.parse("2026-01-01T10:00:00Z");
        // An end with no open session is ignored.
        store.endSession(steve, "Steve", start);
        store.startSession(steve, "Steve", start);
        // A start during an open session does not restart it, so the session from 0 s closes at
        // 330 s.
        store.startSession(steve, "Steve", start.plusSeconds(60));
        store.endSession(steve, "Steve", start.plusSeconds(330));
        store.startSession(steve, "Steve", start.plusSeconds(400));
        // The session from 400 s to 430 s adds 30 s, for a total of 330 + 30 = 360 s across three
        // sessions.
        store.endSession(steve, "Steve", start.plusSeconds(430));
        store.startSession(steve, "Steve", start.plusSeconds(500));
        // An end before its start closes the session and counts it, but adds no time.
        store.endSession(steve, "Steve", start);
        store.startSession(UUID.randomUUID(), "alex", start);
        // The name lookup ignores case.
        GhostStatsSnapshot stats = store.statsForName("STEVE");
        assertEquals(3, stats.sessionCount());
        assertEquals(360_000L, stats.totalMillis());
        assertEquals(330_000L, stats.longestSessionMillis());
        assertFalse(stats.active());
        assertEquals(List.of(start.plusSeconds(500), start), List.of(stats.lastStart(), stats.lastEnd()));
        // allStats sorts names ignoring case, since plain ordering would put "Steve" first.
        assertEquals(List.of("alex", "Steve"), store.allStats().stream().map(GhostStatsSnapshot::name).toList());
        // Reading the folder again shows alex's open session still active.
        assertTrue(new GhostAuditStore(data, 50).allStats().get(0).active());
        assertNull(store.readStats(UUID.randomUUID()));

        // 90,061 s is 1 day, 1 h, 1 min and 1 s, and once days are shown the seconds are dropped.
        assertEquals("1d 1h 1m", GhostAuditStore.formatDuration(90_061_000L));
        // Hours show their minutes even when zero, and 61,999 ms truncates to 1m 1s.
        assertEquals("2h 0m", GhostAuditStore.formatDuration(7_200_000L));
        assertEquals("1m 1s", GhostAuditStore.formatDuration(61_999L));
        // Negative durations print as 0s, and a missing time prints as never.
        assertEquals("0s", GhostAuditStore.formatDuration(-5_000L));
        assertEquals("never", GhostAuditStore.formatTime(null));
    }

    @Test
    void historyArgumentsAreAPageOrANameFilterFollowedByAPage() {
        // Steve's ghost on is #1, the nine Bob entries are #2 to #10, and P0 is #11.
        run("join Steve", "ghost on Steve");
        for (int i = 0; i < 9; i++) {
            run("ghost on Bob");
        }
        // P0 gives the argument "0" below a name to match.
        run("ghost on P0");
        assertShows(run("ghost history 2"), "page 2:", "#3 ", "#1 ");
        String bob = run("ghost history bob 2");
        // Bob's nine entries fill page 1 with #10 to #3, leaving #2 alone on page 2.
        assertShows(bob, "page 2:", "#2 ");
        assertHides(bob, "#3 ");
        // "0" is no page number, so it filters by name and finds only P0's #11.
        String zero = run("ghost history 0");
        assertShows(zero, "page 1:", "#11 ");
        assertHides(zero, "#10 ");
        // A second argument that is not a number falls back to page 1 of the Bob filter.
        assertShows(run("ghost history Bob x"), "page 1:", "#10 ");
        assertShows(run("ghost history 9"), "page 9:", "No history entries found.");
    }

    @Test
    void privateMessagesFollowTheGhostMatrixAndReplyToTheLastPartner() {
        // Steve and Sam are ghosts, Olly is an op, and Alex is neither.
        run("join Steve", "join Sam", "join Alex", "join Olly", "op Olly", "ghost on Steve", "ghost on Sam");
        // Ghost to ghost and ghost to op are allowed, while ghost to normal player and normal
        // player to ghost are refused.
        assertShows(run("Steve: /msg Sam a"), "[Sam] (Spectator) Steve to Sam >> a");
        assertShows(run("Steve: /msg Olly b"), "[Olly] (Spectator) Steve to Olly >> b");
        assertShows(run("Steve: /tell Alex c"), "[Steve] [Ghost] You cannot message that player.");
        assertShows(run("Alex: /w Steve d"), "[Alex] [Ghost] You cannot message that player.");
        // An op may message a ghost, and the name matches without case.
        assertShows(run("Olly: /whisper steve e"), "[Steve] (Spectator) Olly to Steve >> e");
        // A normal player's message to an op is not handled by the plugin.
        assertShows(run("Alex: /msg Olly f"), "[Alex] Unknown command.");
        // Steve's last partner is Olly, who messaged him last, so /reply goes there with all words
        // joined.
        assertShows(run("Steve: /reply g h"), "[Olly] (Spectator) Steve to Olly >> g h");
        // Sam's last partner is Steve, from the first message.
        assertShows(run("Sam: /r i"), "[Steve] (Spectator) Sam to Steve >> i");
        String missing = run("Steve: /msg Olly", "Steve: /msg Nobody j", "Alex: /r k");
        // A /msg with no text and one to an unknown name are both answered with not found.
        assertEquals(2, count(missing, "[Steve] [Ghost] Player not found."));
        assertShows(missing, "[Alex] Unknown command.");
    }

    @Test
    void publicChatWarningWaitsForTheCooldown() {
        run("join Steve", "join Alex", "ghost on Steve");
        // Under the default cooldown, the second message gets no warning.
        assertEquals(1, count(run("Steve: a", "Steve: b"), "Chat blocked."));
        plugin.getConfig().set("chat.public-chat-block-message-cooldown-seconds", 0);
        // With no cooldown, each blocked message warns.
        assertEquals(2, count(run("Steve: c", "Steve: d"), "Chat blocked."));
        // A normal player's chat still reaches the ghost.
        assertShows(run("Alex: e"), "[Steve] <Alex> e");
        plugin.getConfig().set("chat.block-public-chat", false);
        // With blocking off, the ghost's chat reaches Alex.
        assertShows(run("Steve: f"), "[Alex] <Steve> f");
    }

    @Test
    void followUsesTheLookDirectionIncludingPitchAndTheConfiguredOffsets() {
        // Alex looks straight down, so behind him is straight up: 64 + 2.5 + 1.3 gives 67.8.
        run("join Steve", "join Alex", "ghost on Steve", "tp Alex 10 64 10 0 90", "Steve: /ghost follow Alex", "tick 2");
        assertShows(run("info Steve"), "at world 10.0 67.8 10.0 yaw 0.0 pitch 90.0");
        // With 4 behind and no height, yaw -90 faces positive x, so the ghost goes to 10 - 4 = 6
        // at height 64.
        plugin.getConfig().set("follow.distance-behind", 4);
        plugin.getConfig().set("follow.height-offset", 0);
        assertShows(run("tp Alex 10 64 10 -90 0", "tick 10", "info Steve"), "at world 6.0 64.0 10.0 yaw -90.0");
    }

    @Test
    void readOnlyCopiesRoundUpToWholeRowsAndStopAt54Slots() {
        run("join Steve");
        // Ten items round up to two rows, 18 slots, and the trailing line separator shows that
        // slot 9 holds the last item.
        InspectUtil.openReadOnlyInventory(Bukkit.getPlayerExact("Steve"), filled(10), "Box");
        assertShows(run(""), "[Steve opens] Box, 18 slots: ", ", 9=1 stone" + System.lineSeparator());
        // Sixty items stop at six rows, 54 slots, so no slot 54 appears.
        InspectUtil.openReadOnlyInventory(Bukkit.getPlayerExact("Steve"), filled(60), "Big");
        String big = run("");
        assertShows(big, "[Steve opens] Big, 54 slots: ", "53=1 stone");
        assertHides(big, "54=");
    }

    /**
     * Builds an inventory that answers only size, contents, setItem and a null holder, with every
     * slot holding the same one-stone stack.
     */
    private static Inventory filled(int size) {
        ItemStack[] items = new ItemStack[size];
        Arrays.fill(items, new ItemStack(Material.STONE, 1));
        return new Inventory() {
            @Override
            public int getSize() {
                return size;
            }

            @Override
            public ItemStack[] getContents() {
                return items;
            }

            @Override
            public void setItem(int index, ItemStack item) {
                items[index] = item;
            }

            @Override
            public InventoryHolder getHolder() {
                return null;
            }
        };
    }

    @Test
    void selfTargetsAreBlockedAndKeywordsComeBeforeNames() {
        run("join Steve", "join Alex", "ghost on Steve");
        // Each command is rejected when its target is the ghost himself, written in any case.
        for (String command : List.of("tp steve", "follow STEVE", "camera Steve", "inv steve")) {
            assertShows(run("Steve: /ghost " + command), "[Steve] [Ghost] You cannot target yourself.");
        }
        // The stop and off keywords match without case and are checked before any name.
        assertShows(run("Steve: /ghost follow STOP", "Steve: /ghost camera stop", "Steve: /ghost camera OFF"),
                "Stopped following.", "Camera stopped.");
        // A missing argument gives the command's usage.
        assertShows(run("Steve: /ghost follow", "Steve: /ghost camera", "Steve: /ghost inv"), "Usage: /ghost follow <player|stop>",
                "Usage: /ghost camera <player|off>", "Usage: /ghost inv <player>");
    }
}
