/*
 * start opens a full-install session of the host's package installer for the guest's package,
 * streams the base apk and each split into it, and commits it with a broadcast PendingIntent aimed
 * back at the host, so the system's outcome arrives as an ACTION_RESULT broadcast. An IOException
 * while creating, opening or writing the session is logged and ends the task before any commit.
 */
package com.seltatra.gaia.gserver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GLog;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Hands a guest made of split apks to the system through a session of the host's package installer. */
public class UnhideSplitTask {
    public static final String ACTION_RESULT = "com.seltatra.gaia.action.UNHIDE_SPLIT_RESULT";
    private static final String tag = GaiaConfig.makeTag(UnhideSplitTask.class);
    private final Context context;
    private final GuestAppInfo info;

    public UnhideSplitTask(Context context, GuestAppInfo info) {
        this.context = context;
        this.info = info;
    }

    /** Writes the base and split apks into a new session and commits it; the outcome comes to ACTION_RESULT. */
    public void start() {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // Full-install mode means the session must hold the whole app, base plus every split, not
        // only changed splits.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Binds the session to the guest's package name, so the apks written must declare that
        // package.
        params.setAppPackageName(info.packageName);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // The base goes in as base.apk and each split under its own file name, since names
                // inside one session must differ.
                write(session, "base.apk", new File(info.apkPath));
                for (String split : info.splitCodePaths) {
                    write(session, new File(split).getName(), new File(split));
                }
                // setPackage limits the result broadcast to the host app.
                Intent result = new Intent(ACTION_RESULT).setPackage(context.getPackageName());
                // The session id as request code gives each session its own PendingIntent;
                // FLAG_MUTABLE lets the installer add the status extras to the intent it sends.
                PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // Commit hands the session to the system; the try-with-resources closes this
                // process's handle to it afterwards.
                session.commit(pending.getIntentSender());
            }
        } catch (IOException e) {
            GLog.error(tag, "unhide split guest " + info.packageName + " failed", e);
        }
    }

    private static void write(PackageInstaller.Session session, String name, File apk) throws IOException {
        // The length given to openWrite lets the installer size the entry ahead of time; fsync
        // flushes the bytes to disk before the stream closes.
        try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(name, 0, apk.length())) {
            in.transferTo(out);
            session.fsync(out);
        }
    }
}
