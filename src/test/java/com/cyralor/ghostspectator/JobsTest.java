/*
 * Runs each plugin job end to end on a new server per test, which ServerTest sets up. Lines passed
 * to run are console commands: a "Name: " prefix sends a line as that player, and lines such as
 * join, quit, tick and "Name does ..." act out server events. Each test then matches substrings of
 * the printed output with assertShows, assertHides and count. Where stop and start are called
 * mid-test, the plugin restarts on the same folder, so only what it saved carries over.
 */
package com.cyralor.ghostspectator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** One test for each job, driven through the stand-in server's console. */
class JobsTest extends ServerTest {
    /**
     * Each entry is the text after "does" for one simulated action. The block actions all aim at 1
     * 64 1, and "attack Carl" needs Carl online, so the test that uses this list joins him first.
     */
    private static final String[] PROTECTED_ACTIONS = {"break 1 64 1", "place 1 64 1", "click 1 64 1", "step 1 64 1", "drop",
        "pickup", "eat", "bucket-empty", "bucket-fill", "bucket-entity", "shoot", "throw", "mount", "trample 1 64 1",
        "vibrate 1 64 1", "raid", "hunger", "hurt", "targeted", "attack Carl", "use"};

    @Test
    void startWritesConfigAndStopSavesGhostsForTheNextStart() throws IOException {
        // The default config must already exist once the server has started, before any command
        // runs.
        assertTrue(file("config.yml").isFile());
        run("join Steve", "ghost on Steve", "ghost on Bob");
        // Stopping the plugin has to hide the boss bar of the ghost who is online.
        assertShows(stop(), "[Steve boss bar] hidden");
        // The saved data must name Steve, an online ghost, and list Bob, who is only pending.
        assertShows(Files.readString(file("data.yml").toPath()), "name: Steve", "- Bob");
        // start builds a new server over the same folder, so what follows checks what was read
        // back from data.yml.
        start();
        assertShows(run("ghost list"), "Pending ghosts: Bob");
        // Steve becomes a ghost again on join. His session from before the stop still counts once
        // and shows as active.
        assertShows(run("join Steve", "ghost stats"), "[Steve boss bar] shown", "Steve sessions=1", "active=yes");
    }

    @Test
    void ghostOnMakesAnOnlinePlayerAHiddenSpectatorAndQueuesOthers() {
        run("join Steve", "join Alex");
        assertShows(run("ghost on Steve"), "[Steve boss bar] shown Ghost spectator active", "[console] [Ghost] Steve is now a ghost.");
        // info dumps the player's state, and each value here is one thing ghost on must set, from
        // spectator mode to full food, saturation and air and night vision.
        assertShows(run("info Steve"), "mode SPECTATOR", "flight true", "collidable false", "pickup false",
                "sleeping ignored true", "food 20, saturation 20.0, air 300", "NIGHT_VISION");
        // Alex's hidden-player list must contain Steve.
        assertShows(run("info Alex"), "cannot see [Steve]");
        // Names match without case, so "steve" finds the ghost Steve.
        assertShows(run("ghost on steve"), "Steve is already a ghost.");
        assertShows(run("ghost on Bob"), "Bob is offline and becomes a ghost on join.");
        assertShows(run("ghost on"), "Usage: /ghost on <player>");
        // Alex lacks the permission, so even naming himself is refused.
        assertShows(run("Alex: /ghost on Alex"), "[Alex] [Ghost] You do not have permission");
    }

    @Test
    void ghostOffRestoresTheGhostNowOrOnItsNextJoinAndDropsPendingNames() {
        // Steve starts in creative at 5 70 5 and follows Alex, so the test can check that ghost
        // off restores both and ends the follow.
        run("join Steve", "join Alex", "gamemode creative Steve", "tp Steve 5 70 5", "ghost on Steve", "Steve: /ghost follow Alex");
        assertShows(run("ghost off Steve"), "[Steve boss bar] hidden", "Steve is no longer a ghost.");
        // If the follow task still ran, these 20 ticks would pull Steve after Alex.
        run("tp Alex 20 64 20", "tick 20");
        assertShows(run("info Steve"), "mode CREATIVE", "at world 5.0 70.0 5.0", "effects {}", "collidable true");
        assertShows(run("info Alex"), "cannot see []");
        // Steve turns ghost, moves to 30 64 30 and quits, so his ghost off must wait for his next
        // join; Bob exists only as a pending name.
        run("ghost on Steve", "tp Steve 30 64 30", "quit Steve", "ghost on Bob");
        // The reply echoes the name as typed, here "steve".
        assertShows(run("ghost off steve", "ghost off Bob", "ghost list"), "steve is no longer a ghost.",
                "Bob is no longer a ghost.", "Online ghosts: none", "Pending ghosts: none");
        assertShows(run("ghost off Bob"), "Bob is not a ghost.");
        // After a restart, the owed restore must still put Steve back in creative at the spot he
        // had before becoming a ghost, not where he quit.
        stop();
        start();
        assertShows(run("join Steve", "info Steve"), "mode CREATIVE", "at world 5.0 70.0 5.0", "collidable true");
    }

    @Test
    void pendingGhostBecomesAGhostOnJoinWithoutAJoinMessage() {
        run("ghost on Steve");
        String join = run("join Steve");
        assertShows(join, "[Steve boss bar] shown");
        // A pending ghost joins silently, and history records the change with SYSTEM as actor.
        assertHides(join, "Steve joined the game");
        assertShows(run("info Steve", "ghost history"), "mode SPECTATOR", "on Steve by SYSTEM - pending ghost applied on join");
    }

    @Test
    void ghostTeleportsToAPlayer() {
        run("join Steve", "join Alex", "ghost on Steve", "tp Alex 10 64 -3");
        assertShows(run("Steve: /ghost tp Alex", "info Steve"), "Teleported to Alex.", "at world 10.0 64.0 -3.0");
        assertShows(run("Steve: /ghost tp Nobody"), "[Steve] [Ghost] Player not found.");
        // Alex is no ghost, so the teleport is refused even though Carl is not online.
        assertShows(run("Alex: /ghost tp Carl"), "[Alex] [Ghost] You do not have permission");
    }

    @Test
    void followKeepsTheGhostBehindTheTargetUntilStoppedOrTheTargetLeaves() {
        // Alex faces yaw 90, which looks toward negative x, so behind him is positive x. The ghost
        // lands at 10 + 2.5 = 12.5 and 64 + 1.3 = 65.3, and copies the yaw.
        run("join Steve", "join Alex", "ghost on Steve", "Steve: /ghost follow Alex", "tp Alex 10 64 10 90 0", "tick 10");
        assertShows(run("info Steve"), "at world 12.5 65.3 10.0 yaw 90.0");
        // After the stop, Alex moving to 0 64 0 must leave Steve where he was.
        assertShows(run("Steve: /ghost follow stop", "tp Alex 0 64 0", "tick 20", "info Steve"), "Stopped following.",
                "at world 12.5 65.3 10.0");
        // Alex quitting must end the follow, so after he rejoins and moves to 30 64 30, Steve is
        // not dragged to 32.5.
        run("Steve: /ghost follow Alex", "quit Alex", "join Alex", "tp Alex 30 64 30", "tick 20");
        assertHides(run("info Steve"), "at world 32.5");
    }

    @Test
    void cameraWatchesTheTargetUntilTurnedOffOrTheTargetQuits() {
        run("join Steve", "join Alex", "ghost on Steve");
        assertShows(run("Steve: /ghost camera Alex", "info Steve"), "Watching through the eyes of Alex.", "spectator target Alex");
        assertShows(run("Steve: /ghost camera off", "info Steve"), "Camera stopped.", "spectator target none");
        // Alex quitting must clear Steve's camera target.
        run("Steve: /ghost camera Alex", "quit Alex");
        assertShows(run("info Steve"), "spectator target none");
    }

    @Test
    void invOpensALockedCopyOfMainArmorAndOffHand() {
        // The last number on give is the slot. Slots 39 and 40 are an armour slot and the off
        // hand, which the 54-slot copy must show at 48 and 49.
        run("join Steve", "join Alex", "ghost on Steve", "give Alex diamond 5", "give Alex stone 1 39", "give Alex bread 2 40");
        assertShows(run("Steve: /ghost inv Alex"), "[Steve opens] Inspect Alex, 54 slots: 0=5 diamond, 48=1 stone, 49=2 bread");
        // A slot click and a drag must each be refused once with the read-only notice.
        assertEquals(2, count(run("Steve does slot 0", "Steve does drag"), "This inventory is read-only."));
    }

    @Test
    void adminGrantsConfiguredPermissionsOnlyWhenEnabledAndConfirmed() {
        run("join Steve", "ghost on Steve");
        // The feature is off by default, so even a confirmed request is refused.
        assertShows(run("ghost admin Steve confirm"), "Temporary admin is disabled");
        // Changing the loaded config takes effect without a reload.
        plugin.getConfig().set("temporary-admin.enabled", true);
        // Any word other than "confirm" only warns and grants nothing, as the empty permission map
        // shows.
        assertShows(run("ghost admin Steve yes", "info Steve"), "extra permissions until logout", "permissions {}");
        assertShows(run("ghost admin Steve confirm", "info Steve"), "Temporary permissions granted to Steve",
                "permissions {minecraft.command.gamemode=true, minecraft.command.teleport=true}");
        // Ghost off removes the granted permissions.
        assertShows(run("ghost off Steve", "info Steve"), "permissions {}");
    }

    @Test
    void listShowsOnlineAndPendingGhosts() {
        run("join Steve", "ghost on Steve", "ghost on Bob");
        assertShows(run("ghost list"), "Online ghosts: Steve", "Pending ghosts: Bob");
    }

    @Test
    void historyListsEntriesNewestFirstEightAPage() {
        run("join Steve", "ghost on Steve");
        // With the ghost on entry this makes ten entries, so page 1 holds the eight newest, #10
        // down to #3, and #2 and #1 move to page 2.
        for (int i = 0; i < 9; i++) {
            run("Steve: /ghost follow stop");
        }
        String first = run("Steve: /ghost history");
        assertShows(first, "Ghost history page 1:", "#10 ", "follow-stop Steve by Steve - stopped follow", "#3 ");
        assertHides(first, "#2 ");
        assertShows(run("ghost history 2"), "Ghost history page 2:", "#2 ", "#1 ");
    }

    @Test
    void statsCountSessionsForThePlayerTheNameOrEveryone() {
        // The first session is closed and the second is still open, so stats show two sessions
        // with both a last end and an active start.
        run("join Steve", "ghost on Steve", "ghost off Steve", "ghost on Steve");
        String own = run("Steve: /ghost stats");
        assertShows(own, "Ghost stats for Steve", "Sessions: 2", "Total time: ", "Longest session: ", "Last start: ");
        assertHides(own, "Last end: never", "Active since: never");
        assertShows(run("ghost stats"), "Steve sessions=2", "active=yes");
        // A name lookup ignores case and prints each line with the console prefix, and an unknown
        // name reports no stats.
        assertShows(run("ghost stats steve", "ghost stats Nobody"), "[console] [Ghost] Sessions: 2", "No stats found.");
    }

    @Test
    void reloadRewritesAMissingConfigAndRefreshesMessageCommands() throws IOException {
        File config = file("config.yml");
        // Reload must write the default config again once the file is gone.
        assertTrue(config.delete());
        assertShows(run("ghost reload"), "GhostSpectator reloaded.");
        String text = Files.readString(config.toPath());
        // Drops msg from the private message command list and puts the old action-bar text back,
        // matching the file's four-space list indentation literally.
        Files.writeString(config.toPath(), text.replace("    - msg\n", "").replace("\"&cPublic chat disabled",
                "\"&7Ghost active &8| &cPublic chat disabled"));
        run("ghost reload", "join Steve", "join Alex", "op Alex", "ghost on Steve");
        // Reload turned the old action-bar text back into the new one in the file.
        assertShows(Files.readString(config.toPath()), "text: '&cPublic chat disabled");
        // With msg removed, the plugin no longer treats /msg as a private message, and the server
        // does not know the command either.
        assertShows(run("Steve: /msg Alex hi"), "[Steve] Unknown command.");
        // /tell is still on the list and reaches the op Alex.
        assertShows(run("Steve: /tell Alex hi"), "[Alex] (Spectator) Steve to Alex >> hi");
    }

    @Test
    void usageAndTabCompletionDependOnTheSender() {
        run("join Steve", "join Alex", "ghost on Steve");
        // The console sees the staff usage lines, including on and admin.
        assertShows(run("ghost"), "[console] [Ghost] /ghost on <player>", "[console] [Ghost] /ghost admin <player> [confirm]");
        String usage = run("Steve: /ghost");
        assertShows(usage, "[Steve] [Ghost] /ghost tp <player>", "[Steve] [Ghost] /ghost list");
        // A ghost without staff rights is not shown the on command.
        assertHides(usage, "/ghost on");
        assertShows(run("Alex: /ghost"), "[Alex] [Ghost] You do not have permission");
        // Suggestions are sorted and limited to what the sender may run.
        assertShows(run("tab Steve /ghost "), "[Steve tab] camera, follow, history, inv, list, reload, stats, tp");
        // The trailing line separator shows that the list ends at "stop", and Steve himself is not
        // offered as a target.
        assertShows(run("tab Steve /ghost follow "), "[Steve tab] Alex, stop" + System.lineSeparator());
        assertShows(run("tab Alex /ghost "), "[Alex tab] " + System.lineSeparator());
        // The console gets the staff commands, and after admin and a name it gets only "confirm".
        assertShows(run("tab console ghost ", "tab console ghost admin Steve "),
                "[console tab] admin, history, list, off, on, reload, stats", "[console tab] confirm");
    }

    @Test
    void ghostsAreHiddenFromNonGhosts() {
        run("join Steve", "join Alex", "ghost on Steve");
        // Every way of listing players, from /list and the server ping to tab completion, must
        // leave the ghost out for Alex, while Steve still sees both.
        assertShows(run("Alex: /list"), "There are 1 of 20 players online: Alex");
        assertShows(run("Steve: /list"), "There are 2 of 20 players online: Steve, Alex");
        // The plugin list is hidden from Alex as well, while the ghost sees it.
        assertShows(run("Alex: /plugins", "Steve: /pl"), "[Alex] Plugins (0): ", "[Steve] Plugins (1): GhostSpectator");
        assertShows(run("ping"), "ping: 1 of 20 online, sample [Alex]");
        assertShows(run("tab Alex /give St"), "[Alex tab] " + System.lineSeparator());
        assertShows(run("Alex: /give steve diamond"), "[Alex] [Ghost] Player not found.");
        // Join, quit, death and advancement messages about the ghost must not appear.
        assertHides(run("quit Steve", "join Steve", "Steve does die", "Steve does advance"), "Steve left", "Steve joined",
                "Steve died", "advancement");
        assertShows(run("info Alex"), "cannot see [Steve]");
    }

    @Test
    void ghostChatIsBlockedAndPrivateMessagesReachOps() {
        run("join Steve", "join Alex", "op Alex", "ghost on Steve");
        String chat = run("Steve: hello", "Steve: again");
        // The second blocked message falls within the warning cooldown, so the notice appears
        // once.
        assertEquals(1, count(chat, "Chat blocked."));
        assertHides(chat, "<Steve>");
        assertShows(run("Steve: /msg Alex hi"), "[Alex] (Spectator) Steve to Alex >> hi", "[Steve] [Ghost] Private message sent.");
        // Alex's reply goes to Steve, the partner of his last private message.
        assertShows(run("Alex: /r back"), "[Steve] (Spectator) Alex to Steve >> back");
    }

    @Test
    void ghostsAreKeptUpEachSecondAndCannotLeaveSpectator() {
        run("join Steve", "ghost on Steve");
        Player steve = Bukkit.getPlayerExact("Steve");
        // Food and air are lowered directly on the player. 400 ticks are 20 seconds, and within
        // them the upkeep must restore both and refresh the action bar.
        steve.setFoodLevel(3);
        steve.setRemainingAir(10);
        assertShows(run("tick 400", "info Steve"), "[Steve action bar] Public chat disabled | Use /msg to OP or ghost only",
                "food 20", "air 300", "NIGHT_VISION");
        // A game mode change away from spectator is refused, and collidable is set back to false.
        steve.setCollidable(true);
        assertShows(run("gamemode survival Steve", "info Steve"), "game mode: SPECTATOR", "collidable false");
    }

    @Test
    void ghostProtectionsCancelWhatGhostsDoAndLeaveOthersAlone() {
        run("join Steve", "join Alex", "join Carl", "ghost on Steve", "give Steve bread");
        for (String action : PROTECTED_ACTIONS) {
            // The first output line of "does" says whether the event was cancelled, so every
            // action must be cancelled for the ghost and allowed for Alex.
            assertEquals("cancelled", run("Steve does " + action).lines().findFirst().orElse(""), action);
            assertEquals("allowed", run("Alex does " + action).lines().findFirst().orElse(""), action);
        }
        // The ghost's air stays at 300, while Alex loses one.
        assertShows(run("Steve does air"), "air 300");
        assertShows(run("Alex does air"), "air 299");
        // Turning this option off lets the ghost use buckets again.
        plugin.getConfig().set("ghost-protection.prevent-buckets", false);
        assertShows(run("Steve does bucket-fill"), "allowed");
    }

    @Test
    void ghostsInspectContainersAndPlayersReadOnly() {
        run("join Steve", "join Alex", "ghost on Steve", "setblock 1 64 1 chest", "put 1 64 1 diamond 5");
        // Clicking a chest opens a read-only copy instead of the chest itself.
        assertShows(run("Steve does click 1 64 1"), "[Steve opens] Inspect Container, 27 slots: 0=5 diamond", "cancelled");
        assertShows(run("Steve does slot 0"), "cancelled", "This inventory is read-only.");
        assertShows(run("Steve does click-player Alex"), "[Steve opens] Inspect Alex, 54 slots", "cancelled");
        assertShows(run("Steve does drag"), "cancelled", "This inventory is read-only.");
        // A normal player's click opens no copy.
        assertHides(run("Alex does click 1 64 1"), "opens");
    }

    @Test
    void quittingClearsTheBossBarReplyPartnersAndTheChatCooldown() {
        run("join Steve", "join Alex", "op Alex", "ghost on Steve", "Steve: hi", "Steve: /msg Alex hi");
        assertShows(run("quit Steve"), "[Steve boss bar] hidden");
        run("join Steve");
        // Steve's quit cleared Alex's reply partner, so /r is not handled as a reply.
        assertShows(run("Alex: /r hello"), "[Alex] Unknown command.");
        // The quit also cleared the cooldown, so the warning shows again at once.
        assertShows(run("Steve: hi again"), "Chat blocked.");
    }
}
