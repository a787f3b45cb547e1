package com.valbebex.installer;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists what is packaged in a folder of the installer's classpath. Each folder that has contents
 * holds a plain text manifest with one relative path a line.
 */
public class PackageEnumerator {
    public static final String MANIFEST = "manifest.txt";

    /**
     * For example, ("parcels", "extra", "required") reads /parcels/extra/required/manifest.txt.
     * A folder without a manifest has no entries. Blank lines are skipped.
     */
    public List<String> getManifestEntries(String... path) {
        List<String> entries = new ArrayList<String>();
        InputStream manifest = PackageEnumerator.class.getResourceAsStream("/" + Joiner.on("/").join(path) + "/" + MANIFEST);
        if (manifest == null) {
            return entries;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(manifest, Charsets.UTF_8));
            for (String line; (line = reader.readLine()) != null;) {
                if (!line.trim().isEmpty()) {
                    entries.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return entries;
    }
}
