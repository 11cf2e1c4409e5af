// Stand-in for ART's dex2oat (/system/bin/dex2oat), which this machine lacks: it reads the dex
// files of the apks (or the plain dex files) it is given and writes them into the optimised file,
// behind a header naming the instruction set; the compiling to machine code is left out.
package com.android.art;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Dex2oat {

    /** dex2oat's command line: --dex-file= (once or more), --oat-file=, --instruction-set=. Returns its exit code. */
    public static int main(String... args) {
        List<String> dexFiles = new ArrayList<>();
        String oatFile = null, isa = null;
        for (String arg : args) {
            if (arg.startsWith("--dex-file=")) dexFiles.add(arg.substring(11));
            else if (arg.startsWith("--oat-file=")) oatFile = arg.substring(11);
            else if (arg.startsWith("--instruction-set=")) isa = arg.substring(18);
        }
        if (dexFiles.isEmpty() || oatFile == null || isa == null) {
            return 2;
        }
        try {
            Map<String, byte[]> dexes = new LinkedHashMap<>();
            for (String dexFile : dexFiles) {
                readDexes(new File(dexFile), dexes);
            }
            if (dexes.isEmpty()) {
                return 1;
            }
            File oat = new File(oatFile);
            oat.getParentFile().mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(oat))) {
                out.writeBytes("oat\n");
                out.writeUTF(isa);
                out.writeInt(dexes.size());
                for (Map.Entry<String, byte[]> dex : dexes.entrySet()) {
                    out.writeUTF(dex.getKey());
                    out.writeInt(dex.getValue().length);
                    out.write(dex.getValue());
                }
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    private static void readDexes(File file, Map<String, byte[]> dexes) throws IOException {
        if (file.getName().endsWith(".dex")) {
            dexes.put(file.getName(), Files.readAllBytes(file.toPath()));
            return;
        }
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().matches("classes[0-9]*\\.dex")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        dexes.put(entry.getName(), in.readAllBytes());
                    }
                }
            }
        }
    }
}
