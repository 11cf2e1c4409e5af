package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.exception.DiskNoSpaceException;
import com.seltatra.gaia.helper.interfaces.ProgressListener;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.FileUtils;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File work on either side: local files directly, mirror files (the other-bitness helper's data)
 * through the helper's provider, by MirrorRunnable or by its file streams. Copies report the
 * bytes of each chunk to their listener.
 */
public class FileCompat {

    public static String[] listFiles(GFile dir, boolean recursive) {
        return FileOp.exec(FileOp.LIST, dir, 0, recursive, dir.isInMirror()).getResultBundle().getStringArray(FileOp.KEY_FILES);
    }

    public static void mkdirs(GFile dir, int mode, boolean inMirror) throws IOException {
        FileOp.check(FileOp.exec(FileOp.MKDIRS, dir, mode, false, inMirror));
    }

    public static void chmod(GFile file, int mode, boolean recursive, boolean inMirror) throws IOException {
        FileOp.check(FileOp.exec(FileOp.CHMOD, file, mode, recursive, inMirror));
    }

    public static void delete(GFile file, boolean inMirror) {
        FileOp.exec(FileOp.DELETE, file, 0, true, inMirror);
    }

    public static void remove(GFile file) {
        delete(file, file.isInMirror());
    }

    public static void copy(GFile src, GFile dst, ProgressListener<Long> listener, boolean dstInMirror) throws IOException {
        InputStream in = src.isInMirror() ? openMirror(Gaia32bit64bitProvider.MIRROR_URI, src) : new FileInputStream(src);
        copyStream(in, dstInMirror ? GaiaCore.get().getContext().getContentResolver().openOutputStream(
                Gaia32bit64bitProvider.fileUri(Gaia32bit64bitProvider.MIRROR_URI, dst), "wt") : createLocal(dst), listener);
    }

    public static void copyFromProvider(Uri providerUri, GFile src, GFile dst, ProgressListener<Long> listener) throws IOException {
        copyStream(openMirror(providerUri, src), createLocal(dst), listener);
    }

    public static void copyToMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyTree(src, src.toMirror(), listener);
    }

    public static void copyFromMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyTree(src, src.toLocal(), listener);
    }

    public static void moveToMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyToMirror(src, listener);
        delete(src, false);
    }

    public static void moveFromMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyFromMirror(src, listener);
        delete(src, true);
    }

    /** Copies every file under src (or src itself) to the same relative path under dst; a missing src copies nothing. */
    private static void copyTree(GFile src, GFile dst, ProgressListener<Long> listener) throws IOException {
        String base = src.getAbsolutePath();
        for (String path : listFiles(src, true)) {
            GFile target = path.equals(base) ? dst : new GFile(dst, path.substring(base.length() + 1));
            copy(new GFile(path), target, listener, target.isInMirror());
        }
    }

    private static InputStream openMirror(Uri providerUri, GFile file) throws IOException {
        return GaiaCore.get().getContext().getContentResolver().openInputStream(Gaia32bit64bitProvider.fileUri(providerUri, file));
    }

    private static OutputStream createLocal(File dst) throws IOException {
        FileUtils.mkdirs(dst.getParentFile());
        return new FileOutputStream(dst);
    }

    private static void copyStream(InputStream in, OutputStream out, ProgressListener<Long> listener) throws IOException {
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = i.read(buf)) > 0) {
                o.write(buf, 0, n);
                if (listener != null) {
                    listener.onProgress((long) n);
                }
            }
        } catch (IOException e) {
            throw DiskNoSpaceException.check(e);
        }
    }

    /** One file operation, run on the side the file lives on. */
    private static class FileOp extends MirrorRunnable {
        static final int LIST = 0, MKDIRS = 1, CHMOD = 2, DELETE = 3;
        static final String KEY_FILES = "files";
        private static final String KEY_MESSAGE = "message";

        public static final Parcelable.Creator<FileOp> CREATOR = new Parcelable.Creator<FileOp>() {
            @Override
            public FileOp createFromParcel(Parcel source) {
                return new FileOp(source);
            }

            @Override
            public FileOp[] newArray(int size) {
                return new FileOp[size];
            }
        };

        private int op;
        private String path;
        private int mode;
        private boolean recursive;

        static FileOp exec(int op, GFile file, int mode, boolean recursive, boolean inMirror) {
            FileOp fileOp = new FileOp();
            fileOp.op = op;
            fileOp.path = file.getAbsolutePath();
            fileOp.mode = mode;
            fileOp.recursive = recursive;
            if (inMirror) {
                fileOp.start(Gaia32bit64bitProvider.MIRROR_URI);
            } else {
                fileOp.run();
            }
            return fileOp;
        }

        static void check(FileOp fileOp) throws IOException {
            String msg = fileOp.getResultBundle().getString(KEY_MESSAGE);
            if (msg != null) {
                throw msg.contains("No space left") ? new DiskNoSpaceException(new IOException(msg)) : new IOException(msg);
            }
        }

        private FileOp() {
        }

        private FileOp(Parcel in) {
            super(in);
            op = in.readInt();
            path = in.readString();
            mode = in.readInt();
            recursive = in.readInt() != 0;
        }

        @Override
        protected void onMirrorRun() {
            File file = new File(path);
            try {
                if (op == LIST) {
                    List<String> files = new ArrayList<>();
                    collect(file, recursive, files);
                    getResultBundle().putStringArray(KEY_FILES, files.toArray(new String[0]));
                } else if (op == MKDIRS) {
                    FileUtils.mkdirs(file);
                    FileUtils.chmod(path, mode);
                } else if (op == CHMOD) {
                    FileUtils.chmodAll(path, mode, recursive);
                } else if (!FileUtils.deleteDir(file)) {
                    throw new IOException("can not delete " + path);
                }
            } catch (IOException e) {
                setResultCode(-1);
                getResultBundle().putString(KEY_MESSAGE, e.getMessage());
            }
        }

        private static void collect(File file, boolean recursive, List<String> out) {
            File[] children = file.listFiles();
            if (children == null) {
                if (file.isFile()) {
                    out.add(file.getAbsolutePath());
                }
                return;
            }
            for (File child : children) {
                if (child.isFile() || recursive) {
                    collect(child, recursive, out);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(op);
            dest.writeString(path);
            dest.writeInt(mode);
            dest.writeInt(recursive ? 1 : 0);
        }
    }
}
