// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    Location getLocation();

    boolean teleport(Location location);

    void showPlayer(Plugin plugin, Player player);

    void hidePlayer(Plugin plugin, Player player);

    void setSleepingIgnored(boolean isSleeping);

    void setCollidable(boolean collidable);

    void setCanPickupItems(boolean pickup);

    void setAllowFlight(boolean flight);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    void setFoodLevel(int value);

    void setSaturation(float value);

    int getMaximumAir();

    int getRemainingAir();

    void setRemainingAir(int ticks);

    void setSpectatorTarget(Entity entity);

    PermissionAttachment addAttachment(Plugin plugin);

    void removeAttachment(PermissionAttachment attachment);
}
