/*
 * Turns text with '&' colour codes into Adventure components and delivers it, either as a chat
 * message to any command sender, optionally behind the configured prefix, or on a player's action
 * bar.
 */
package com.cyralor.ghostspectator;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

final class Text {

    private Text() {
    }

    /**
     * Turns '&' colour codes into a component, as the boss bar title does.
     */
    static Component color(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    static void send(CommandSender sender, String text) {
        sender.sendMessage(color(text));
    }

    static void sendPrefixed(CommandSender sender, GhostConfig config, String text) {
        // The prefix is joined to the raw text before parsing, so both go through one colour
        // conversion.
        send(sender, config.prefix() + text);
    }

    static void actionBar(Player player, String text) {
        player.sendActionBar(color(text));
    }
}
