/*
 * Gives one set of file operations for local paths and for mirror paths, the data of the helper
 * app of the other bitness. Each operation is packed into a FileOp, a parcelable MirrorRunnable
 * whose result bundle carries listed paths, read bytes or an error message, and check turns that
 * message back into an IOException. Copies stream through a CHUNK-sized buffer: ProviderInput
 * pulls a remote file one READ at a time and MirrorOutput pushes each buffer as one WRITE, the
 * first replacing the file and later ones appending. Tree copies first list the source
 * recursively, then copy each file to the same relative path.
 */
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
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * File work on either side: local files directly, mirror files (the other-bitness helper's data)
 * through the helper's provider, one MirrorRunnable per operation or per chunk of a copy. Copies
 * report the bytes of each chunk to their listener.
 */
public class FileCompat {
    /** Bytes per copy step, and per call to the other process. */
    private static final int CHUNK = 256 * 1024;

    public static String[] listFiles(GFile dir, boolean recursive) {
        // The LIST runs on the side dir lives on; a plain file lists only its own path, and an
        // empty or missing folder gives an empty array.
        return FileOp.exec(FileOp.LIST, dir, 0, recursive, dir.isInMirror()).getResultBundle().getStringArray(FileOp.KEY_FILES);
    }

    public static void mkdirs(GFile dir, int mode, boolean inMirror) throws IOException {
        // The folders are made and chmodded in the process that owns the path; check raises any
        // error message as an IOException.
        FileOp.check(FileOp.exec(FileOp.MKDIRS, dir, mode, false, inMirror));
    }

    public static void chmod(GFile file, int mode, boolean recursive, boolean inMirror) throws IOException {
        FileOp.check(FileOp.exec(FileOp.CHMOD, file, mode, recursive, inMirror));
    }

    public static void delete(GFile file, boolean inMirror) {
        // The result is not checked, so a failed delete gives callers no error; the DELETE branch
        // removes the whole tree through FileUtils.deleteDir.
        FileOp.exec(FileOp.DELETE, file, 0, true, inMirror);
    }

    public static void remove(GFile file) {
        delete(file, file.isInMirror());
    }

    public static void copy(GFile src, GFile dst, ProgressListener<Long> listener, boolean dstInMirror) throws IOException {
        // The source side follows src itself, while dstInMirror alone picks where dst is written.
        InputStream in = src.isInMirror() ? new ProviderInput(Gaia32bit64bitProvider.MIRROR_URI, src) : new FileInputStream(src);
        copyStream(in, dstInMirror ? new MirrorOutput(dst) : createLocal(dst), listener);
    }

    /** Copies src, a file of the process behind providerUri, to the local dst. */
    public static void copyFromProvider(Uri providerUri, GFile src, GFile dst, ProgressListener<Long> listener) throws IOException {
        copyStream(new ProviderInput(providerUri, src), createLocal(dst), listener);
    }

    public static void copyToMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        // toMirror gives src's path on the mirror side, so the tree lands at the same place there.
        copyTree(src, src.toMirror(), listener);
    }

    public static void copyFromMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyTree(src, src.toLocal(), listener);
    }

    public static void moveToMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        // The source is deleted only after the copy returns without an exception, so a failed copy
        // leaves it in place.
        copyToMirror(src, listener);
        delete(src, false);
    }

    public static void moveFromMirror(GFile src, ProgressListener<Long> listener) throws IOException {
        copyFromMirror(src, listener);
        delete(src, true);
    }

    /** Copies every file under src (or src itself) to the same relative path under dst; a missing src copies nothing. */
    private static void copyTree(GFile src, GFile dst, ProgressListener<Long> listener) throws IOException {
        // Example: src /data/x holding /data/x/a/b.txt gives target dst/a/b.txt; if src is a file,
        // its listed path equals base and it goes to dst itself.
        String base = src.getAbsolutePath();
        for (String path : listFiles(src, true)) {
            // The +1 skips the slash after base.
            GFile target = path.equals(base) ? dst : new GFile(dst, path.substring(base.length() + 1));
            copy(new GFile(path), target, listener, target.isInMirror());
        }
    }

    /**
     * The parent folders are made first, since FileOutputStream does not create them.
     */
    private static OutputStream createLocal(File dst) throws IOException {
        FileUtils.mkdirs(dst.getParentFile());
        return new FileOutputStream(dst);
    }

    private static void copyStream(InputStream in, OutputStream out, ProgressListener<Long> listener) throws IOException {
        // Both streams are closed even on failure; closing a MirrorOutput that wrote nothing still
        // sends an empty WRITE.
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = i.read(buf)) > 0) {
                o.write(buf, 0, n);
                if (listener != null) {
                    // Each call passes the bytes of this step alone; keeping a running total is up
                    // to the listener.
                    listener.onProgress((long) n);
                }
            }
        } catch (IOException e) {
            // An error whose message mentions ENOSPC or No space left becomes a
            // DiskNoSpaceException; others pass through unchanged.
            throw DiskNoSpaceException.check(e);
        }
    }

    /** Reads a file of another process, chunk by chunk, through its provider. */
    private static class ProviderInput extends InputStream {
        private final Uri providerUri;
        private final GFile file;
        /**
         * Position in the remote file of the next chunk to fetch.
         */
        private long offset;
        /**
         * Starts empty with pos 0, so the first read always fetches a chunk.
         */
        private byte[] chunk = new byte[0];
        private int pos;

        ProviderInput(Uri providerUri, GFile file) {
            this.providerUri = providerUri;
            this.file = file;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // Masking gives 0 to 255 as InputStream requires, keeping -1 for end of stream.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // A new READ is sent only when the current chunk is used up, so one call returns bytes
            // from a single chunk.
            if (pos == chunk.length) {
                FileOp op = FileOp.create(FileOp.READ, file, 0, false);
                // create takes no offset, so it is set before the op runs.
                op.offset = offset;
                FileOp.check(FileOp.run(op, providerUri));
                chunk = op.getResultBundle().getByteArray(FileOp.KEY_DATA);
                pos = 0;
                offset += chunk.length;
                // An empty chunk means offset has reached the file's end.
                if (chunk.length == 0) {
                    return -1;
                }
            }
            // Example: a full chunk read with len 100 KiB returns 100 KiB and leaves pos at 100
            // KiB for the next call.
            int n = Math.min(len, chunk.length - pos);
            System.arraycopy(chunk, pos, b, off, n);
            pos += n;
            return n;
        }
    }

    /** Writes a file of the mirror, chunk by chunk, through the helper's provider. */
    private static class MirrorOutput extends OutputStream {
        private final GFile file;
        /**
         * False until the first WRITE succeeds; it is passed as the append flag, so the first
         * WRITE replaces the file and later ones append.
         */
        private boolean written;

        MirrorOutput(GFile file) {
            this.file = file;
        }

        @Override
        public void write(int b) throws IOException {
            // Each single byte costs its own call to the other process.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            FileOp op = FileOp.create(FileOp.WRITE, file, 0, written);
            // Only the written slice of the buffer is copied into the op and sent.
            op.data = Arrays.copyOfRange(b, off, off + len);
            FileOp.check(FileOp.run(op, Gaia32bit64bitProvider.MIRROR_URI));
            written = true;
        }

        @Override
        public void close() throws IOException {
            // An empty WRITE still creates or truncates the file, so an empty source leaves an
            // empty file rather than none.
            if (!written) {
                write(new byte[0], 0, 0);
            }
        }
    }

    /** One file operation, run on the side the file lives on. */
    private static class FileOp extends MirrorRunnable {
        /**
         * DELETE is the final else in onMirrorRun, so any code other than the five others is
         * handled as a delete.
         */
        static final int LIST = 0, MKDIRS = 1, CHMOD = 2, DELETE = 3, READ = 4, WRITE = 5;
        static final String KEY_FILES = "files";
        static final String KEY_DATA = "data";
        /**
         * Set in the result only on failure; check treats its presence as the error.
         */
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
        /** For WRITE: append rather than replace. */
        private boolean recursive;
        /**
         * For READ: the byte position to start from.
         */
        private long offset;
        /**
         * For WRITE: the bytes to write.
         */
        private byte[] data;

        static FileOp create(int op, GFile file, int mode, boolean recursive) {
            FileOp fileOp = new FileOp();
            fileOp.op = op;
            fileOp.path = file.getAbsolutePath();
            fileOp.mode = mode;
            fileOp.recursive = recursive;
            return fileOp;
        }

        static FileOp exec(int op, GFile file, int mode, boolean recursive, boolean inMirror) {
            // inMirror true sends the op through the mirror's provider; false runs it here.
            return run(create(op, file, mode, recursive), inMirror ? Gaia32bit64bitProvider.MIRROR_URI : null);
        }

        /** Runs it in the process behind providerUri, or here for null. */
        static FileOp run(FileOp fileOp, Uri providerUri) {
            if (providerUri != null) {
                fileOp.start(providerUri);
            } else {
                fileOp.run();
            }
            return fileOp;
        }

        static void check(FileOp fileOp) throws IOException {
            String msg = fileOp.getResultBundle().getString(KEY_MESSAGE);
            if (msg != null) {
                // Only the message text comes back from the other process, so a full disk is
                // recognised again by that text.
                throw msg.contains("No space left") ? new DiskNoSpaceException(new IOException(msg)) : new IOException(msg);
            }
        }

        private FileOp() {
        }

        private FileOp(Parcel in) {
            // The parent's fields come first, matching the order of writeToParcel.
            super(in);
            op = in.readInt();
            path = in.readString();
            mode = in.readInt();
            recursive = in.readInt() != 0;
            offset = in.readLong();
            data = in.createByteArray();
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
                    // The mode is applied to the given folder alone, not to the parents made with
                    // it.
                    FileUtils.chmod(path, mode);
                } else if (op == CHMOD) {
                    FileUtils.chmodAll(path, mode, recursive);
                } else if (op == READ) {
                    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                        // At most CHUNK bytes from offset, never negative: length 600 KiB with
                        // offset 512 KiB gives an 88 KiB array, and an offset at or past the end
                        // gives an empty one.
                        byte[] chunk = new byte[(int) Math.max(0, Math.min(CHUNK, raf.length() - offset))];
                        raf.seek(offset);
                        raf.readFully(chunk);
                        getResultBundle().putByteArray(KEY_DATA, chunk);
                    }
                } else if (op == WRITE) {
                    // The parent folders are made first so a WRITE into a new folder works.
                    FileUtils.mkdirs(file.getParentFile());
                    try (OutputStream out = new FileOutputStream(file, recursive)) {
                        out.write(data);
                    }
                } else if (!FileUtils.deleteDir(file)) {
                    throw new IOException("can not delete " + path);
                }
            } catch (IOException e) {
                // The error is stored rather than thrown so it can travel back in the result
                // bundle.
                setResultCode(-1);
                getResultBundle().putString(KEY_MESSAGE, e.getMessage());
            }
        }

        private static void collect(File file, boolean recursive, List<String> out) {
            // listFiles gives null for a file or a missing path, so a file adds itself and a
            // missing path adds nothing.
            File[] children = file.listFiles();
            if (children == null) {
                if (file.isFile()) {
                    out.add(file.getAbsolutePath());
                }
                return;
            }
            for (File child : children) {
                // Without recursive only direct files are listed and sub-folders are skipped.
                if (child.isFile() || recursive) {
                    collect(child, recursive, out);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields are written first, matching the Parcel constructor.
            super.writeToParcel(dest, flags);
            dest.writeInt(op);
            dest.writeString(path);
            dest.writeInt(mode);
            dest.writeInt(recursive ? 1 : 0);
            dest.writeLong(offset);
            dest.writeByteArray(data);
        }
    }
}
