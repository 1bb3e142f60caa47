// Stand-in Paper server: an inventory of a fixed number of slots with a title.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

class StandInInventory implements Inventory {
    final Component title;
    private final InventoryHolder holder;
    private final ItemStack[] items;

    StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** Puts the stack into the first empty slot below the limit; false when there is none. */
    boolean add(ItemStack item, int limit) {
        for (int slot = 0; slot < limit; slot++) {
            if (items[slot] == null) {
                items[slot] = item;
                return true;
            }
        }
        return false;
    }

    /** The non-empty slots, such as "0=5 diamond". */
    String describe() {
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                slots.add(slot + "=" + items[slot].getAmount() + " " + items[slot].getType().name().toLowerCase(Locale.ROOT));
            }
        }
        return slots.isEmpty() ? "empty" : String.join(", ", slots);
    }
}
