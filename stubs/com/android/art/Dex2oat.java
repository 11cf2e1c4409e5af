// Stand-in for ART's dex2oat (/system/bin/dex2oat), which this machine lacks: it reads the dex
// files of the apk (or the plain dex file) it is given and writes them into the optimised file,
// behind a header naming the instruction set; the compiling to machine code is left out.
package com.android.art;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Dex2oat {

    /** dex2oat's command line: --dex-file=, --oat-file=, --instruction-set=. Returns its exit code. */
    public static int main(String... args) {
        String dexFile = null, oatFile = null, isa = null;
        for (String arg : args) {
            if (arg.startsWith("--dex-file=")) dexFile = arg.substring(11);
            else if (arg.startsWith("--oat-file=")) oatFile = arg.substring(11);
            else if (arg.startsWith("--instruction-set=")) isa = arg.substring(18);
        }
        if (dexFile == null || oatFile == null || isa == null) {
            return 2;
        }
        try {
            Map<String, byte[]> dexes = readDexes(new File(dexFile));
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

    private static Map<String, byte[]> readDexes(File file) throws IOException {
        Map<String, byte[]> dexes = new LinkedHashMap<>();
        if (file.getName().endsWith(".dex")) {
            dexes.put(file.getName(), Files.readAllBytes(file.toPath()));
            return dexes;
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
        return dexes;
    }
}
