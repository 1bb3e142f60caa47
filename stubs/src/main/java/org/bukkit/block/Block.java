// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    BlockState getState();
}
