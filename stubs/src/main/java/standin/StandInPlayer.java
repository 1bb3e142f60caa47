// Stand-in Paper server: an online player, who prints what they are shown.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

final class StandInPlayer implements Player {
    static final int MAXIMUM_AIR = 300;

    final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Map<UUID, String> hidden = new LinkedHashMap<>();
    private final Map<PotionEffectType, Integer> effects = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private boolean online = true;
    private boolean flight;
    private boolean collidable = true;
    private boolean pickup = true;
    private boolean sleepingIgnored;
    private GameMode gameMode;
    private Location location;
    private int food = 20;
    private float saturation = 5.0f;
    private int air = MAXIMUM_AIR;
    private Entity spectatorTarget;
    private InventoryView view;

    StandInPlayer(StandInServer server, String name, Location location, GameMode gameMode) {
        this.server = server;
        this.name = name;
        this.uuid = uuid(name);
        this.location = location;
        this.gameMode = gameMode;
        this.flight = gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR;
    }

    /** The same name always gives the same UUID, as on a server in offline mode. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    void quit() {
        online = false;
    }

    @Override
    public boolean isOp() {
        return server.ops.contains(uuid);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Fires PlayerGameModeChangeEvent first; a cancelled change keeps the mode. The new mode sets flight, allowed in
     * creative and spectator only, and drops the spectator target.
     */
    @Override
    public void setGameMode(GameMode mode) {
        if (mode == gameMode || server.call(new PlayerGameModeChangeEvent(this, mode)).isCancelled()) {
            return;
        }
        gameMode = mode;
        flight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        spectatorTarget = null;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location location) {
        // Always moves the player and returns true without firing PlayerTeleportEvent; Paper fires
        // that event and returns false when it is cancelled or the move fails.
        this.location = location.clone();
        return true;
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // One map serves all plugins, so any plugin's showPlayer undoes every hide, while Paper
        // keeps the player hidden until each plugin that hid them shows them again.
        hidden.put(player.getUniqueId(), player.getName());
    }

    @Override
    public void setSleepingIgnored(boolean isSleeping) {
        sleepingIgnored = isSleeping;
    }

    @Override
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        this.pickup = pickup;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        this.flight = flight;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        // Keeps only the type and duration, so the amplifier and flags are lost, and it always
        // returns true.
        effects.put(effect.getType(), effect.getDuration());
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** Effects run out as ticks pass. */
    void tickEffects() {
        effects.replaceAll((type, ticks) -> ticks - 1);
        effects.values().removeIf(ticks -> ticks <= 0);
    }

    @Override
    public void setFoodLevel(int value) {
        food = value;
    }

    int getFoodLevel() {
        return food;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public int getMaximumAir() {
        return MAXIMUM_AIR;
    }

    @Override
    public int getRemainingAir() {
        return air;
    }

    @Override
    public void setRemainingAir(int ticks) {
        air = ticks;
    }

    @Override
    public void setSpectatorTarget(Entity entity) {
        if (gameMode != GameMode.SPECTATOR) {
            throw new IllegalArgumentException("Player must be in spectator mode");
        }
        spectatorTarget = entity;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment();
        attachments.add(attachment);
        return attachment;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    @Override
    public StandInPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Sets the view without firing InventoryOpenEvent or closing an earlier view, both of
        // which Paper does when opening.
        view = () -> inventory;
        StandInInventory opened = (StandInInventory) inventory;
        server.print("[" + name + " opens] " + StandInServer.plain(opened.title) + ", " + opened.getSize() + " slots: " + opened.describe());
        return view;
    }

    /** The open view, or the player's own inventory when none is open. */
    InventoryView view() {
        return view != null ? view : () -> inventory;
    }

    @Override
    public void sendMessage(Component message) {
        // Prints to the console output instead of sending anything to a client.
        server.print("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print("[" + name + " action bar] " + StandInServer.plain(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (!bossBars.contains(bar)) {
            bossBars.add(bar);
            server.print("[" + name + " boss bar] shown " + StandInServer.plain(bar.name()));
        }
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (bossBars.remove(bar)) {
            server.print("[" + name + " boss bar] hidden " + StandInServer.plain(bar.name()));
        }
    }

    /** What the console's info line shows. */
    String info() {
        List<String> bars = bossBars.stream().map(bar -> StandInServer.plain(bar.name())).toList();
        Map<String, Integer> effectTicks = new LinkedHashMap<>();
        effects.forEach((type, ticks) -> effectTicks.put(type.getName(), ticks));
        Map<String, Boolean> permissions = new LinkedHashMap<>();
        attachments.forEach(attachment -> permissions.putAll(attachment.getPermissions()));
        return name + ": mode " + gameMode + ", at " + location.getWorld().getName() + " " + location.getX() + " " + location.getY()
                + " " + location.getZ() + " yaw " + location.getYaw() + " pitch " + location.getPitch() + ", op " + isOp()
                + ", flight " + flight + ", collidable " + collidable + ", pickup " + pickup + ", sleeping ignored " + sleepingIgnored
                + ", food " + food + ", saturation " + saturation + ", air " + air + ", effects " + effectTicks
                + ", spectator target " + (spectatorTarget instanceof Player target ? target.getName() : "none")
                + ", boss bars " + bars + ", cannot see " + hidden.values()
                + ", permissions " + permissions + ", open inventory "
                + (view != null ? StandInServer.plain(((StandInInventory) view.getTopInventory()).title) : "none");
    }
}
