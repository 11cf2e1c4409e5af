/*
 * getAbiHelper reads the base apk and any splits, collects the ABIs that have lib/<abi>/<name>.so
 * entries in first-seen order, and picks a primary ABI, the first the device lists among them,
 * plus a secondary of the other bitness. The resulting ABIHelper is Parcelable, so it can be
 * passed to another process, and later copyNativeLibrary extracts the primary ABI's libraries into
 * a folder. The static helpers sort ABI names by bitness and map them to the instruction-set
 * folder names the framework uses.
 */
package com.seltatra.gaia.helper.compat;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.remote.ApkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The ABIs of an apk's native libraries (its lib/<abi>/ entries) against the device's. */
public class NativeLibraryHelperCompat {
    /** The device's 64-bit ABIs; null on a 32-bit device. */
    public static final String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS.length > 0 ? Build.SUPPORTED_64_BIT_ABIS : null;

    /**
     * Bitness is judged by substring alone: arm64-v8a and x86_64 count as 64-bit, armeabi-v7a and
     * x86 do not.
     */
    public static boolean is64BitAbi(String abi) {
        return abi.contains("64");
    }

    /** The instruction set (lib and oat folder name) of an ABI, as the framework names it. */
    public static String getInstructionSet(String abi) {
        // Example: armeabi and armeabi-v7a both give arm, arm64-v8a gives arm64, and x86 or x86_64
        // come back unchanged as their own instruction-set names.
        if (abi.startsWith("armeabi")) {
            return "arm";
        } else if (abi.equals("arm64-v8a")) {
            return "arm64";
        }
        return abi;
    }

    /** The given ABIs that the device supports, in the device's order of preference. */
    public static String[] filterSupportedAbis(String[] abis) {
        // The outer loop runs over the device's list, so the result follows the device's order:
        // device arm64-v8a, armeabi-v7a, armeabi with apk ABIs armeabi-v7a, arm64-v8a gives
        // arm64-v8a, armeabi-v7a.
        List<String> supported = new ArrayList<>();
        for (String abi : Build.SUPPORTED_ABIS) {
            for (String a : abis) {
                if (a.equals(abi)) {
                    supported.add(abi);
                }
            }
        }
        return supported.toArray(new String[0]);
    }

    /**
     * An empty array gives false, so an apk without native libraries never counts as 32-bit only.
     */
    public static boolean isOnly32Bit(String[] abis) {
        return abis.length > 0 && !has64Bit(abis);
    }

    public static boolean has64Bit(String[] abis) {
        for (String abi : abis) {
            if (is64BitAbi(abi)) {
                return true;
            }
        }
        return false;
    }

    public static ABIHelper getAbiHelper(ApkInfo apkInfo) {
        // The base apk comes first and the splits follow in their given order, so ABIs found in
        // the base lead the set.
        List<String> apks = new ArrayList<>();
        apks.add(apkInfo.apkPath);
        if (apkInfo.splitApk != null) {
            for (String split : apkInfo.splitApk) {
                apks.add(split);
            }
        }
        // A LinkedHashSet drops an ABI found in several apks while keeping first-seen order.
        Set<String> abis = new LinkedHashSet<>();
        for (String apk : apks) {
            try (ZipFile zip = new ZipFile(apk)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    // Only entries exactly three segments deep count: lib/arm64-v8a/libfoo.so
                    // gives arm64-v8a, while lib/libfoo.so and lib/arm64-v8a/sub/libfoo.so are
                    // skipped.
                    String[] parts = e.nextElement().getName().split("/");
                    if (parts.length == 3 && parts[0].equals("lib") && parts[2].endsWith(".so")) {
                        abis.add(parts[1]);
                    }
                }
            } catch (IOException e) {
                // an unreadable apk has no libraries
            }
        }
        ABIHelper helper = new ABIHelper();
        helper.apks = apks.toArray(new String[0]);
        helper.abis = abis.toArray(new String[0]);
        String[] supported = filterSupportedAbis(helper.abis);
        // With no native libraries the device's first ABI is the primary and no secondary is set.
        if (helper.abis.length == 0) {
            helper.primaryAbi = Build.SUPPORTED_ABIS[0];
        } else if (supported.length > 0) {
            helper.primaryAbi = supported[0];
            // Takes the first supported ABI whose bitness differs from the primary; supported
            // arm64-v8a, armeabi-v7a, armeabi gives secondary armeabi-v7a, and if all share the
            // primary's bitness the secondary stays null.
            for (String abi : supported) {
                if (is64BitAbi(abi) != is64BitAbi(helper.primaryAbi)) {
                    helper.secondaryAbi = abi;
                    break;
                }
            }
        }
        return helper;
    }

    /** The ABIs chosen for one apk, and the copying of its native libraries of the primary ABI. */
    public static class ABIHelper implements Parcelable {
        /**
         * Paths of the base apk then the splits, the order copyNativeLibrary reads them in.
         */
        private String[] apks;
        private String[] abis;
        private String primaryAbi;
        private String secondaryAbi;
        /**
         * Message of the last copy failure; only copyNativeLibrary sets it.
         */
        private String error;

        ABIHelper() {
        }

        /** The device ABI the app runs with; null when the device supports none of the apk's. */
        public String getPrimaryAbi() {
            return primaryAbi;
        }

        public String getSecondaryAbi() {
            return secondaryAbi;
        }

        /** The ABIs the apk has native libraries for. */
        public String[] getSupportedAbis() {
            return abis;
        }

        /**
         * The primary ABI's folder name through getInstructionSet, e.g. arm64 for arm64-v8a.
         */
        public String getPrimaryAbiDirName() {
            return getInstructionSet(primaryAbi);
        }

        public String getSecondaryAbiDirName() {
            return getInstructionSet(secondaryAbi);
        }

        public String getError() {
            return error;
        }

        /** Extracts lib/<primary ABI>/*.so of each apk into libDir; 0, or -1 with getError() set. */
        public int copyNativeLibrary(GFile libDir) {
            // The trailing slash keeps ABIs that share a name start apart: for armeabi the prefix
            // lib/armeabi/ does not match lib/armeabi-v7a/ entries.
            String prefix = "lib/" + primaryAbi + "/";
            try {
                for (String apk : apks) {
                    try (ZipFile zip = new ZipFile(apk)) {
                        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                            ZipEntry entry = e.nextElement();
                            String name = entry.getName();
                            // Requiring no slash after the prefix keeps only files directly in the
                            // ABI folder, the same depth getAbiHelper counts.
                            if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                                // Made only once a matching library is found, so an apk without
                                // any leaves libDir uncreated.
                                libDir.mkdirs();
                                try (InputStream in = zip.getInputStream(entry);
                                     OutputStream out = new FileOutputStream(new File(libDir, name.substring(prefix.length())))) {
                                    in.transferTo(out);
                                }
                            }
                        }
                    }
                }
                return 0;
            } catch (IOException e) {
                error = e.getMessage();
                return -1;
            }
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them, since parcel values
         * carry no names.
         */
        protected ABIHelper(Parcel in) {
            apks = in.createStringArray();
            abis = in.createStringArray();
            primaryAbi = in.readString();
            secondaryAbi = in.readString();
            error = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(apks);
            dest.writeStringArray(abis);
            dest.writeString(primaryAbi);
            dest.writeString(secondaryAbi);
            dest.writeString(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ABIHelper> CREATOR = new Creator<ABIHelper>() {
            @Override
            public ABIHelper createFromParcel(Parcel in) {
                return new ABIHelper(in);
            }

            @Override
            public ABIHelper[] newArray(int size) {
                return new ABIHelper[size];
            }
        };
    }
}
