// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack[] getContents();

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
