/*
 * Sets up the plugin when the server enables it: it loads the config, then builds the audit store,
 * manager, command handler and listener in dependency order. The manager is loaded and passed to
 * the command and listener, and a repeating task calls its action-bar tick. On disable the manager
 * is shut down.
 */
package com.cyralor.ghostspectator;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class GhostSpectatorPlugin extends JavaPlugin {

    private GhostConfig ghostConfig;
    private GhostManager ghostManager;
    private GhostAuditStore auditStore;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        ghostConfig = new GhostConfig(this);

        // The history cap comes from the config, so ghostConfig must be built first.
        auditStore = new GhostAuditStore(getDataFolder(), ghostConfig.historyMaxEntries());
        ghostManager = new GhostManager(this, ghostConfig, auditStore);
        ghostManager.load();

        GhostCommand ghostCommand = new GhostCommand(this, ghostConfig, ghostManager, auditStore);
        PluginCommand command = getCommand("ghost");
        // Bukkit returns null when plugin.yml declares no "ghost" command; the command is then
        // left unwired.
        if (command != null) {
            command.setExecutor(ghostCommand);
            command.setTabCompleter(ghostCommand);
        }

        Bukkit.getPluginManager().registerEvents(new GhostListener(this, ghostConfig, ghostManager), this);
        // The first run and the period are both 20 ticks, about once a second at normal tick rate.
        Bukkit.getScheduler().runTaskTimer(this, ghostManager::tickActionBars, 20L, 20L);
        ghostManager.refreshAllVisibility();

        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
            // ProtocolLib is optional; its presence is only reported.
            getLogger().info("ProtocolLib found. Optional packet support is available for future hooks.");
        }
    }

    @Override
    public void onDisable() {
        // Null when onEnable failed before the manager was assigned.
        if (ghostManager != null) {
            ghostManager.shutdown();
        }
    }

    GhostConfig ghostConfig() {
        return ghostConfig;
    }

    GhostManager ghostManager() {
        return ghostManager;
    }
}
