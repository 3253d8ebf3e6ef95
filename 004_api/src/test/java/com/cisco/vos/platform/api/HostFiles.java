/*
 * Snapshots every file and directory under the given roots at construction. In restore it deletes
 * paths that appeared since, recreates missing directories and rewrites files that vanished or
 * changed.
 */
package com.cisco.vos.platform.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Files and folders of the stand-in host as a test found them; restore() puts them back so. */
public class HostFiles {

    private final List<Path> roots;
    /**
     * The key is each path found; the value is the file's bytes, or null for a directory.
     */
    private final Map<Path, byte[]> saved = new HashMap<Path, byte[]>();

    public HostFiles(Path... roots) {
        this.roots = Arrays.asList(roots);
        try {
            for (Path p : all()) {
                saved.put(p, Files.isDirectory(p) ? null : Files.readAllBytes(p));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Files.walk yields the root itself as well. A root absent at construction adds no entries, so
     * if a test creates it later, restore deletes it.
     */
    private List<Path> all() throws IOException {
        List<Path> all = new ArrayList<Path>();
        for (Path root : roots) {
            if (Files.exists(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    s.forEach(all::add);
                }
            }
        }
        return all;
    }

    public void restore() throws IOException {
        List<Path> now = all();
        // Reverse order puts a path after its children, e.g. a/b/c before a/b, so each directory
        // is already empty when it is deleted.
        now.sort(Comparator.reverseOrder());
        for (Path p : now) {
            if (!saved.containsKey(p)) {
                Files.delete(p);
            }
        }
        for (Map.Entry<Path, byte[]> e : saved.entrySet()) {
            if (e.getValue() == null) {
                Files.createDirectories(e.getKey());
            } else if (!Files.exists(e.getKey()) || !Arrays.equals(e.getValue(), Files.readAllBytes(e.getKey()))) {
                // The parent may have been deleted along with the file, so it is recreated before
                // writing.
                Files.createDirectories(e.getKey().getParent());
                Files.write(e.getKey(), e.getValue());
            }
        }
    }
}
