/*
 * Reads, writes and deletes a one-line code page file at a fixed path, and translates between the
 * two columns of a table loaded once at class load from cpg.properties. The static initializer
 * fills the parallel, equally long keys and values arrays through loadMappings. toJavaCodePage
 * searches values and returns the key at the same index, and toCpgValue does the reverse. Each
 * instance method opens and closes the file itself, so no handle is kept between calls.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

// Facade for a .cpg (code page) file; also holds the code page mappings
// loaded from cpg.properties.
class CpgFile {

    private String path;
    /**
     * Parallel to values: keys[i] and values[i] form one mapping, and the arrays are sorted
     * ascending by key.
     */
    static String[] keys;
    static String[] values;

    static {
        try {
            // A load failure is only logged; keys and values then keep their prior contents, which
            // are null when the class first loads.
            loadMappings(Resource.getProperties("cpg.properties"));
        } catch (Exception e) {
            MessageCentre.get().log(e,
                    e);
        }
    }

    CpgFile(String path) {
        // Null and empty paths are both rejected with IllegalArgumentException.
        if (path == null) {
            throw new IllegalArgumentException();
        }
        if (path.length() < 1) {
            throw new IllegalArgumentException();
        }
        this.path = path.toString();
    }

    String readValue() throws IOException {
        File tempFile =
                new File(path);

        // A missing file yields null rather than an exception. Only the first line is read,
        // without its terminator. RandomAccessFile.readLine maps each byte to one char and returns
        // null for an empty file.
        if (tempFile.exists()) {
            String temp;
            RandomAccessFile file =
                    new RandomAccessFile(path,
                    "r");
            try {
                temp =
                        file.readLine();
            } finally {
                file.close();
            }
            return temp;
        }

        return null;
    }

    void write(String codePage)
            throws IOException {
        // The old file is removed first because opening with mode rw does not truncate, so writing
        // a short value over an older, longer line would leave the tail of that line behind.
        delete();

        RandomAccessFile file = new RandomAccessFile(path,
                "rw");

        try {
            file.write(codePage.getBytes("ASCII"));
            // The value is followed by CR LF, which readValue strips again.
            file.write(new String("\r\n").getBytes("ASCII"));
        } finally {
            file.close();
        }
    }

    void delete()
            throws IOException {
        File tempFile =
                new File(path);

        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    boolean exists() {
        File tempFile =
                new File(path);

        if (tempFile.exists()) {
            return true;
        }
        return false;
    }

    String getPath() {
        return path;
    }

    static final String toJavaCodePage(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        int i = 0;
        // when set, the bounds check runs before the next comparison
        boolean sem1 = !ShpGeometry.strictMode;

        // When sem1 starts true, the loop alternates two steps. A bounds check returns null once i
        // passes the last index, and a case-insensitive comparison returns the key at the first
        // match. With values {"A", "B"} and value "b", index 0 fails, index 1 matches, and keys[1]
        // is returned.
        while (true) {
            if (sem1) {
                if (i >= values.length) {
                    return null;
                }
                sem1 = false;
                continue;
            }
            if (values[i].compareToIgnoreCase(value) == 0) {
                return keys[i];
            }
            i++;
            sem1 = true;
        }
    }

    static final String toCpgValue(String key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        int i = 0;
        // when set, the bounds check runs before the next comparison
        boolean sem1 = !ShpGeometry.strictMode;

        // Mirror of toJavaCodePage: keys are compared ignoring case, and the value at the first
        // matching index is returned, or null when none matches.
        while (true) {
            if (sem1) {
                if (i >= keys.length) {
                    return null;
                }
                sem1 = false;
                continue;
            }
            if (keys[i].compareToIgnoreCase(key) == 0) {
                return values[i];
            }
            i++;
            sem1 = true;
        }
    }

    /**
     * Rebuilds keys and values from the properties: each property name becomes a key, and its
     * value is split on whitespace.
     */
    static final void loadMappings(Properties props)
            throws Exception {
        Exception e =
                null;

        TreeMap map =
                new TreeMap();
        Enumeration enumeration =
                props.propertyNames();
        while (enumeration.hasMoreElements()) {
            String codePageKey =
                    (String) enumeration.nextElement();
            String key = props.getProperty(codePageKey);
            StringTokenizer tokenizer =
                    new StringTokenizer(key);
            // Every token is put under the same name, so each overwrites the last and only the
            // final token survives; a value of "a b c" maps the name to "c".
            while (tokenizer.hasMoreTokens()) {
                key =
                        tokenizer.nextToken();
                try {
                    map.put(codePageKey,
                            key);
                } catch (Exception ex) {
                    // A failing put is remembered rather than thrown, so the remaining properties
                    // are still loaded and the error is thrown only at the end.
                    e = ex;
                }
            }
        }

        Set keySet =
                map.keySet();

        // The TreeMap's key set iterates names in ascending order, and that order becomes the
        // order of both arrays.
        if (keySet.size() != 0) {
            keys =
                    new String[keySet.size()];
            values =
                    new String[keySet.size()];
            String key;
            int i = 0;
            for (Iterator iterator = keySet.iterator();
                    iterator.hasNext();) {
                key =
                        (String) iterator.next();
                keys[i] = key;
                values[i] = ((String) map.get((Object) key));
                i++;
            }

        } else {
            // An empty property set leaves the previous arrays in place and reports an IOException
            // instead.
            e =
                    new IOException(Resource.formatMessage0("CpgCodePageEmpty"));
        }

        if (e != null) {
            throw e;
        }
    }
}
