// Stand-in for the vendor servers' databases: the seed tables read from the data files under stubs/stubserver/data.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The seed tables. Each data file (*.txt) holds tables written as a header line
 * {@code #! name col1|col2|...} followed by one row per line, cells separated by '|'; lines
 * starting with '#' otherwise are comments. Every cell naming an image file (.png/.jpg/.gif),
 * as a path or a full URL, makes that image one the server can hand out.
 */
final class Seed {

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** Image paths without a leading slash, e.g. "fileSystem/upload/a.jpg" or "upload/a.jpg". */
    final Set<String> images = new HashSet<>();

    static Seed load(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
        if (files == null) {
            throw new IllegalArgumentException("no seed data in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        Seed seed = new Seed();
        for (File f : files) {
            try {
                seed.read(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + f, e);
            }
        }
        return seed;
    }

    private void read(List<String> lines) {
        List<Map<String, String>> rows = null;
        String[] cols = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#!")) {
                String[] head = line.substring(2).trim().split("\\s+", 2);
                cols = head[1].split("\\|");
                for (int i = 0; i < cols.length; i++) cols[i] = cols[i].trim();
                rows = tables.computeIfAbsent(head[0], k -> new ArrayList<>());
            } else if (line.isEmpty() || line.startsWith("#") || rows == null) {
                continue;
            } else {
                String[] cells = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) {
                    String v = i < cells.length ? cells[i].trim() : "";
                    row.put(cols[i], v);
                    noteImage(v);
                }
                rows.add(row);
            }
        }
    }

    private void noteImage(String v) {
        String lower = v.toLowerCase(Locale.ROOT);
        if (!(lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif"))) {
            return;
        }
        String path = v.replaceFirst("^[a-z]+://[^/]+", "").replaceAll("/+", "/");
        images.add(path.startsWith("/") ? path.substring(1) : path);
    }

    /** The rows of a table (an empty list for an unknown table); the list is the table itself. */
    List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        return rows != null ? rows : Collections.emptyList();
    }

    /** Rows whose column equals the value. */
    List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(col))) out.add(row);
        }
        return out;
    }

    /** The first row whose column equals the value, or null. */
    Map<String, String> find(String table, String col, String value) {
        List<Map<String, String>> rows = where(table, col, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A value of the "setting" table (key|value), or "" when missing. */
    String setting(String key) {
        Map<String, String> row = find("setting", "key", key);
        return row != null ? row.get("value") : "";
    }

    /** Copies of a table's rows, for the tables the server changes at run time. */
    List<Map<String, String>> copy(String name) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) out.add(new LinkedHashMap<>(row));
        return out;
    }

    /** The largest numeric value of a column, or the given floor. */
    static long maxId(List<Map<String, String>> rows, String col, long floor) {
        long max = floor;
        for (Map<String, String> row : rows) {
            try {
                max = Math.max(max, Long.parseLong(row.get(col)));
            } catch (NumberFormatException e) {
                // a non-numeric id does not move the counter
            }
        }
        return max;
    }
}
