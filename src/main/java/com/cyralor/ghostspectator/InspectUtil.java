/*
 * Opens inventory copies for a viewer to look at. Each copy is a fresh inventory tagged with a
 * ReadOnlyInventoryHolder and filled with the source's item stacks.
 */
package com.cyralor.ghostspectator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

final class InspectUtil {

    private InspectUtil() {
    }

    static void openReadOnlyInventory(Player viewer, Inventory source, String title) {
        // Rounds the source size up to a whole row of 9, then clamps it to 9..54: 5 gives 9, 41
        // gives 45, and 60 gives 54.
        int size = Math.min(54, Math.max(9, ((source.getSize() + 8) / 9) * 9));
        ReadOnlyInventoryHolder holder = new ReadOnlyInventoryHolder();
        Inventory copy = Bukkit.createInventory(holder, size, Text.color("&8" + title));
        // The holder is linked after creation because createInventory needs the holder first.
        holder.inventory(copy);

        ItemStack[] contents = source.getContents();
        // Bounded by the copy's size, so slots beyond 54 are dropped.
        for (int i = 0; i < Math.min(contents.length, copy.getSize()); i++) {
            copy.setItem(i, contents[i]);
        }
        viewer.openInventory(copy);
    }

    static void openReadOnlyPlayerInventory(Player viewer, Player target) {
        ReadOnlyInventoryHolder holder = new ReadOnlyInventoryHolder();
        Inventory copy = Bukkit.createInventory(holder, 54, Text.color("&8Inspect " + target.getName()));
        holder.inventory(copy);

        ItemStack[] contents = target.getInventory().getContents();
        // Slots 0-35 take main storage and the hotbar, and row 36-44 stays empty as a gap; the
        // armor fills from 45 and the off hand goes to 49.
        for (int i = 0; i < Math.min(36, contents.length); i++) {
            copy.setItem(i, contents[i]);
        }

        ItemStack[] armor = target.getInventory().getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            copy.setItem(45 + i, armor[i]);
        }

        copy.setItem(49, target.getInventory().getItemInOffHand());
        viewer.openInventory(copy);
    }
}
