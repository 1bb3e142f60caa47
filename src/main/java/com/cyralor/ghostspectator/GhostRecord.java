/*
 * Mutable holder for one ghost's UUID, display name, and the game mode and location to restore
 * when ghost mode ends. Only the UUID is fixed; GhostManager refreshes the name on join.
 */
package com.cyralor.ghostspectator;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;

final class GhostRecord {
  private final UUID uuid;
  private String name;
  /**
   * Both may be null: restorePlayer then uses SURVIVAL and skips the teleport.
   */
  private GameMode previousGameMode;
  private Location previousLocation;

  GhostRecord(UUID uuid, String name, GameMode previousGameMode, Location previousLocation) {
    this.uuid = uuid;
    this.name = name;
    this.previousGameMode = previousGameMode;
    this.previousLocation = previousLocation;
  }

  UUID uuid() {
    return uuid;
  }

  String name() {
    return name;
  }

  void name(String name) {
    this.name = name;
  }

  GameMode previousGameMode() {
    return previousGameMode;
  }

  void previousGameMode(GameMode previousGameMode) {
    this.previousGameMode = previousGameMode;
  }

  Location previousLocation() {
    return previousLocation;
  }

  void previousLocation(Location previousLocation) {
    this.previousLocation = previousLocation;
  }
}
