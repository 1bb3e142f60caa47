// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path);

    double getDouble(String path);

    ConfigurationSection getConfigurationSection(String path);
}
