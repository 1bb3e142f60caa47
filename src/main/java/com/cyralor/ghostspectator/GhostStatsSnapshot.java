/*
 * Immutable statistics for one player's ghost sessions; a null activeSince means no session is
 * currently running.
 */
package com.cyralor.ghostspectator;

import java.time.Instant;
import java.util.UUID;

record GhostStatsSnapshot(
        UUID uuid,
        String name,
        long totalMillis,
        int sessionCount,
        long longestSessionMillis,
        Instant activeSince,
        Instant lastStart,
        Instant lastEnd) {

    boolean active() {
        return activeSince != null;
    }
}
