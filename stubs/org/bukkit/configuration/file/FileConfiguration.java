// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The values of one YAML file; a dotted path reaches into its sections. */
public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /**
     * Every element is kept as text, while Bukkit keeps only strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        Object values = get(path);
        List<String> list = new ArrayList<>();
        if (values instanceof List) {
            for (Object value : (List<?>) values) {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }
}
