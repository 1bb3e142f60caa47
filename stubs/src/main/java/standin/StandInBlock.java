// Stand-in Paper server: a block, whose state holds an inventory when the block is a container.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

final class StandInBlock implements Block {
    private final Material type;
    private final Container container;

    StandInBlock(Material type) {
        this.type = type;
        // Only chests hold an inventory here; on Paper, barrels, hoppers and other containers do
        // too.
        this.container = type == Material.CHEST ? new Container() : null;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public BlockState getState() {
        return container != null ? container : new BlockState() {
        };
    }

    static final class Container implements BlockState, InventoryHolder {
        private final StandInInventory inventory = new StandInInventory(this, 27, Component.text("Chest"));

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
