package com.cyralor.ghostspectator;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks a read-only inspect view. Created empty, because the inventory it holds is created with
 * this holder and set afterwards.
 */
final class ReadOnlyInventoryHolder implements InventoryHolder {
  private Inventory inventory;

  void inventory(Inventory inventory) {
    this.inventory = inventory;
  }

  @Override
  public Inventory getInventory() {
    return inventory;
  }
}
