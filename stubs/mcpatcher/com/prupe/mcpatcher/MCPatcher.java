/*
 * STAND-IN, not MCPatcher itself: MCPatcher is served by no package registry. Only the members
 * the installer calls are here. In -auto mode it reads mcpatcher.json in the -mcdir folder
 * ("input" and "output" jars relative to that folder, and "options" of "true"/"false" features),
 * copies the input jar to the output jar with features.txt listing the features switched on,
 * prints its progress and ends by throwing ExitException: 0 on success, 1 on failure.
 */
package com.prupe.mcpatcher;

import argo.jdom.JdomParser;
import argo.jdom.JsonNode;
import argo.jdom.JsonRootNode;
import argo.jdom.JsonStringNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

public class MCPatcher {
    public static final String VERSION_STRING = "4.4.0";

    public static void main(String[] args) {
        File mcDir = null;
        boolean auto = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-auto")) {
                auto = true;
            } else if (args[i].equals("-mcdir") && i + 1 < args.length) {
                mcDir = new File(args[++i]);
            }
        }
        if (!auto || mcDir == null) {
            System.out.println("MCPatcher stand-in: only -auto -mcdir <folder> is supported");
            throw new ExitException(1);
        }
        try {
            JsonRootNode config = new JdomParser().parse(new InputStreamReader(
                    new FileInputStream(new File(mcDir, "mcpatcher.json")), StandardCharsets.UTF_8));
            File input = new File(mcDir, config.getStringValue("input"));
            File output = new File(mcDir, config.getStringValue("output"));
            System.out.println("Reading " + input.getName());

            StringBuilder features = new StringBuilder();
            for (Map.Entry<JsonStringNode, JsonNode> option : config.getNode("options").getFields().entrySet()) {
                boolean on = option.getValue().getText().equals("true");
                System.out.println("Feature " + option.getKey().getText() + (on ? ": on" : ": off"));
                if (on) {
                    features.append(option.getKey().getText()).append('\n');
                }
            }

            output.getParentFile().mkdirs();
            System.out.println("Writing " + output.getName());
            try (JarInputStream in = new JarInputStream(new FileInputStream(input));
                    JarOutputStream out = new JarOutputStream(new FileOutputStream(output))) {
                for (JarEntry entry; (entry = in.getNextJarEntry()) != null;) {
                    out.putNextEntry(new JarEntry(entry.getName()));
                    in.transferTo(out);
                }
                out.putNextEntry(new JarEntry("features.txt"));
                out.write(features.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ex) {
            System.out.println("MCPatcher failed: " + ex);
            throw new ExitException(1);
        }
        System.out.println("Done");
        throw new ExitException(0);
    }
}
