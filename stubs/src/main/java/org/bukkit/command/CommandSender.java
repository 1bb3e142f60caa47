// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean isOp();
}
