// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityEvent {
    private Component deathMessage;
    private boolean showDeathMessages = true;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        super(player);
        this.deathMessage = deathMessage;
    }

    public Player getPlayer() {
        return (Player) entity;
    }

    public Component deathMessage() {
        return deathMessage;
    }

    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }

    public boolean getShowDeathMessages() {
        return showDeathMessages;
    }

    public void setShowDeathMessages(boolean showDeathMessages) {
        this.showDeathMessages = showDeathMessages;
    }
}
