// Stand-in for the Paper server API, which no registry here serves.
package com.destroystokyo.paper.event.server;

import java.util.List;
import java.util.UUID;

import org.bukkit.event.Event;

public class PaperServerListPingEvent extends Event {
    /**
     * Unlike Paper, where this event extends the Bukkit ping event and is cancellable, the stub
     * keeps only these two values.
     */
    private final List<ListedPlayerInfo> listedPlayers;
    private int numPlayers;

    public PaperServerListPingEvent(int numPlayers, List<ListedPlayerInfo> listedPlayers) {
        this.numPlayers = numPlayers;
        this.listedPlayers = listedPlayers;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public void setNumPlayers(int numPlayers) {
        this.numPlayers = numPlayers;
    }

    public List<ListedPlayerInfo> getListedPlayers() {
        return listedPlayers;
    }

    public record ListedPlayerInfo(String name, UUID id) {
    }
}
