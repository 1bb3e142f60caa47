// Stand-in for the Paper server API, which no registry here serves.
package com.destroystokyo.paper.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

/** Both lists start with the same suggestions. */
public class AsyncTabCompleteEvent extends Event {
    /**
     * Unlike Paper's event, which is cancellable and carries the typed buffer, this stub holds
     * only the sender and suggestions.
     */
    private final CommandSender sender;
    private final List<String> completions;
    private final List<Completion> richCompletions = new ArrayList<>();

    public AsyncTabCompleteEvent(CommandSender sender, List<String> completions) {
        this.sender = sender;
        this.completions = new ArrayList<>(completions);
        completions.forEach(suggestion -> richCompletions.add(() -> suggestion));
    }

    public CommandSender getSender() {
        return sender;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public List<Completion> completions() {
        return richCompletions;
    }

    public interface Completion {
        String suggestion();
    }
}
