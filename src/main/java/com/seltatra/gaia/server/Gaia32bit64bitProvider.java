/*
 * A ContentProvider whose only live entry point is call. Other processes reach it through SELF_URI
 * or MIRROR_URI and ask it either to unhide a guest or to run a MirrorRunnable carried in the
 * extras, returning that runnable's Bundle. query, insert, update, delete and getType return null
 * or 0. URI_64BIT and URI_32BIT choose between the two URIs by this build's bitness, so callers
 * can address a bitness instead of a package.
 */
package com.seltatra.gaia.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.gserver.GaiaAppManagerService;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;


/**
 * The engine's provider in this app (SELF_URI) and in the helper app of the other bitness
 * (MIRROR_URI): it runs the MirrorRunnables handed to it, and unhides guests.
 */
public class Gaia32bit64bitProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".gaia.provider";
    public static final Uri SELF_URI = Uri.parse("content://" + GaiaConfig.hostPackage + AUTHORITY_SUFFIX);
    public static final Uri MIRROR_URI = Uri.parse("content://" + GaiaConfig.mirrorPackage() + AUTHORITY_SUFFIX);
    /**
     * In a 64-bit build, URI_64BIT is SELF_URI and URI_32BIT is MIRROR_URI; in a 32-bit build the
     * two swap.
     */
    public static final Uri URI_64BIT = GaiaConfig.is64Bit ? SELF_URI : MIRROR_URI;
    public static final Uri URI_32BIT = GaiaConfig.is64Bit ? MIRROR_URI : SELF_URI;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The class loader is set before any getParcelable, so the Bundle can unparcel the
        // engine's own Parcelable classes such as MirrorRunnable.
        extras.setClassLoader(Gaia32bit64bitProvider.class.getClassLoader());
        if ("md_unhide_guest".equals(method)) {
            // unhideApp writes its answer into ret, which is returned even if nothing was put in
            // it.
            Bundle ret = new Bundle();
            GaiaAppManagerService.unhideApp(getContext(), extras, ret);
            return ret;
        } else if (MirrorRunnable.METHOD.equals(method)) {
            MirrorRunnable runnable = extras.getParcelable(MirrorRunnable.KEY_RUNNABLE);
            // The runnable's own Bundle is the reply to the calling process.
            return runnable.run();
        }
        // Any other method name gets null.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
