// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.event.raid;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class RaidTriggerEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public RaidTriggerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
