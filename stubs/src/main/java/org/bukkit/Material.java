// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, CHEST, DIAMOND, BREAD, BOW, BUCKET
}
