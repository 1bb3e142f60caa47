/*
 * Immutable history record: which actor did which action to which target player, when, with
 * detail.
 */
package com.cyralor.ghostspectator;

import java.time.Instant;
import java.util.UUID;

record GhostHistoryEntry(
        long id,
        Instant timestamp,
        String actor,
        UUID targetUuid,
        String targetName,
        String action,
        String detail
) {
}
