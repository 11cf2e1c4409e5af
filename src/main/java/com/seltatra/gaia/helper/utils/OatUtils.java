package com.seltatra.gaia.helper.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.art.Dex2oat;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Optimised (oat) files of guest dex, made by dex2oat on the side the files live on. */
public class OatUtils {
    private static final String KEY_MESSAGE = "message";

    /** <dex folder>/oat/<instruction set>/<dex name>.odex, as the framework places them. */
    public static String getOatPath(File dexPath, String pkgName, String abi) {
        String name = dexPath.getName();
        int dot = name.lastIndexOf('.');
        return new File(dexPath.getParentFile(), "oat" + File.separator + NativeLibraryHelperCompat.getInstructionSet(abi)
                + File.separator + (dot > 0 ? name.substring(0, dot) : name) + ".odex").getPath();
    }

    public static void generateOat(File dexPath, String oatPath, String abi, boolean inMirror) throws IOException {
        Compile compile = new Compile();
        List<String> args = new ArrayList<>();
        if (dexPath.isDirectory()) {
            // a folder written by extractDex reaches dex2oat as each of its dex files
            for (int i = 1; new File(dexPath, dexName(i)).isFile(); i++) {
                args.add("--dex-file=" + new File(dexPath, dexName(i)).getPath());
            }
        } else {
            args.add("--dex-file=" + dexPath.getPath());
        }
        args.add("--oat-file=" + oatPath);
        args.add("--instruction-set=" + NativeLibraryHelperCompat.getInstructionSet(abi));
        compile.args = args.toArray(new String[0]);
        if (inMirror) {
            compile.start(Gaia32bit64bitProvider.MIRROR_URI);
        } else {
            compile.run();
        }
        String msg = compile.getResultBundle().getString(KEY_MESSAGE);
        if (msg != null) {
            throw new IOException(msg);
        }
    }

    /**
     * Writes the dex files held in the given optimised files (each starting with "dex\n" and its
     * size at offset 32) into dir as classes.dex, classes2.dex, ...; whether any was found.
     */
    public static boolean extractDex(String dir, List<File> optimized) throws IOException {
        int count = 0;
        for (File file : optimized) {
            byte[] data = Files.readAllBytes(file.toPath());
            for (int i = 0; i + 36 <= data.length; i++) {
                if (data[i] == 'd' && data[i + 1] == 'e' && data[i + 2] == 'x' && data[i + 3] == '\n') {
                    int size = (data[i + 32] & 0xff) | (data[i + 33] & 0xff) << 8 | (data[i + 34] & 0xff) << 16 | (data[i + 35] & 0xff) << 24;
                    if (size >= 0x70 && i + size <= data.length) {
                        try (OutputStream out = new FileOutputStream(new File(dir, dexName(count + 1)))) {
                            out.write(data, i, size);
                        }
                        count++;
                        i += size - 1;
                    }
                }
            }
        }
        return count > 0;
    }

    /** classes.dex, classes2.dex, ...: the name of the n-th dex file of an apk, from 1. */
    private static String dexName(int n) {
        return n == 1 ? "classes.dex" : "classes" + n + ".dex";
    }

    /** Runs dex2oat where the files are. */
    private static class Compile extends MirrorRunnable {
        public static final Parcelable.Creator<Compile> CREATOR = new Parcelable.Creator<Compile>() {
            @Override
            public Compile createFromParcel(Parcel source) {
                return new Compile(source);
            }

            @Override
            public Compile[] newArray(int size) {
                return new Compile[size];
            }
        };

        private String[] args;

        Compile() {
        }

        private Compile(Parcel in) {
            super(in);
            args = in.createStringArray();
        }

        @Override
        protected void onMirrorRun() {
            int code = Dex2oat.main(args);
            if (code != 0) {
                setResultCode(-code);
                getResultBundle().putString(KEY_MESSAGE, "dex2oat exited with " + code);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(args);
        }
    }
}
