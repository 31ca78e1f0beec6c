package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The MIME types by file extension, read from "mime.types" in the config home
 * (copied there from the program the first time), in the Apache format: a type,
 * then its extensions.
 */
public final class MimeTypes {
    private static Log log = LogFactory.getLog(MimeTypes.class);

    private static Map types;

    public static FileEntry getMimeFile() {
        FileEntry file = FileEntry.fromFile(new File(AppPaths.getConfigHome(), "mime.types"));
        if (file != null && !file.exists2()) {
            try {
                InputStream in = MimeTypes.class.getClassLoader().getResourceAsStream("resources/mime.types");
                OutputStream out = file.openOutputStream();
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                log.warn("Cannot write " + file, e);
            }
        }
        return file;
    }

    public static void reload() {
        Map map = new HashMap();
        FileEntry file = getMimeFile();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(file.openInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] words = line.trim().split("\\s+");
                    if (words.length < 2 || words[0].startsWith("#")) {
                        continue;
                    }
                    for (int i = 1; i < words.length; i++) {
                        map.put(words[i].toLowerCase(), words[0]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            log.warn("Cannot read " + file, e);
        }
        types = map;
    }

    /** The extensions that have a MIME type. */
    public static String[] getKeys() {
        if (types == null) {
            reload();
        }
        return (String[]) types.keySet().toArray(new String[0]);
    }

    /** The MIME type of a file name by its extension, or null when unknown. */
    public static String lookup(String name) {
        if (types == null) {
            reload();
        }
        return (String) types.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    /** The MIME type of a file name by its extension; application/octet-stream when unknown. */
    public static String getType(String name) {
        String type = lookup(name);
        return type != null ? type : "application/octet-stream";
    }
}
