// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    public InventoryClickEvent(InventoryView view, HumanEntity who, int slot) {
        super(view, who);
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
