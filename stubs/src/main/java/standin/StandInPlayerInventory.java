// Stand-in Paper server: a player's 41 slots, main 0-35, armor 36-39 (feet to head), off hand 40.
package standin;

import java.util.Arrays;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    StandInPlayerInventory(Player owner) {
        super(owner, 41, Component.text("Inventory"));
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getContents()[40];
    }
}
