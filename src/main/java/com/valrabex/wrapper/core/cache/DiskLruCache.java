/*
 * Stores files in one folder under a key and an index. An Editor from edit hands out output
 * streams to temporary files; commit moves those files into place and abort deletes them. The
 * cache itself tracks only whether it is closed: edit and flush refuse to work after close, but an
 * Editor already handed out keeps working.
 */
package com.valrabex.wrapper.core.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A cache of files in one folder: an entry is written through an Editor to a temporary file and
 * replaces the entry's file on commit.
 */
public class DiskLruCache {
    private final File directory;
    private boolean closed;

    public DiskLruCache(File directory) {
        this.directory = directory;
        // The result of mkdirs is ignored, and an existing folder is accepted.
        directory.mkdirs();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized Editor edit(String key) {
        if (closed)
            throw new IllegalStateException("cache is closed");
        return new Editor(key);
    }

    public synchronized void flush() throws IOException {
        if (closed)
            throw new IllegalStateException("cache is closed");
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File clean(int index) {
            // Key "img" with index 0 gives "img.0"; dirty adds ".tmp" to give "img.0.tmp".
            return new File(directory, key + "." + index);
        }

        private File dirty(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            try {
                // Each call creates or truncates that index's temporary file, and nothing appears
                // under the entry's own name until commit.
                return new FileOutputStream(dirty(index));
            } catch (FileNotFoundException e) {
                throw new IOException(e);
            }
        }

        public void commit() throws IOException {
            File[] dirtyFiles = directory.listFiles();
            if (dirtyFiles == null)
                return;
            for (File file : dirtyFiles) {
                String name = file.getName();
                // Every temporary file of the key is committed, including files written by another
                // Editor for the same key.
                if (name.startsWith(key + ".") && name.endsWith(".tmp")) {
                    // The index is the text between the key's dot and ".tmp", so "img.0.tmp" gives
                    // substring(4, 5), which is "0".
                    String index = name.substring(key.length() + 1, name.length() - 4);
                    File target = clean(Integer.parseInt(index));
                    // The old file is deleted first because renameTo may fail onto an existing
                    // file. A failed delete or rename stops the commit, and any files handled
                    // before it stay moved.
                    if (target.exists() && !target.delete() || !file.renameTo(target))
                        throw new IOException("can't commit " + name);
                }
            }
        }

        public void abort() throws IOException {
            File[] dirtyFiles = directory.listFiles();
            if (dirtyFiles == null)
                return;
            for (File file : dirtyFiles) {
                // Only temporary files are removed; committed entries stay.
                if (file.getName().startsWith(key + ".") && file.getName().endsWith(".tmp"))
                    file.delete();
            }
        }
    }
}
