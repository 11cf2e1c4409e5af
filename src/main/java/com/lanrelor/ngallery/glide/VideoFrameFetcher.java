/*
 * Loads a local video file at the given path and hands Glide one decoded frame as a Bitmap. Glide
 * calls loadData with a callback, the frame or an IOException is passed to it, and the file and
 * retriever live only for that one call, so path is the only state kept.
 */
package com.lanrelor.ngallery.glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.seltatra.commons.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoFrameFetcher implements DataFetcher<Bitmap> {

    private static final String TAG = LogUtils.getTag(VideoFrameFetcher.class);

    private String path;

    public VideoFrameFetcher(String path){
        this.path = path;
    }

    @Override
    public void loadData( @NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback){
        File rawFile = new File(path);

        Bitmap bitmap;
        MediaMetadataRetriever mmr = null;
        FileDescriptor fd;
        FileInputStream inputStream = null;
        long startOffset;

        try {
            inputStream = new FileInputStream(rawFile);
            // the media data starts 32 bytes into the file
            startOffset = 32;
            long length = inputStream.getChannel().size();
            fd = inputStream.getFD();
            mmr = new MediaMetadataRetriever();
            // The retriever reads from the file descriptor starting at startOffset for the rest of
            // the file; for a 1,032-byte file that is offset 32 and length 1,000.
            mmr.setDataSource(fd, startOffset, length - startOffset);
            // With no time argument the retriever picks the frame itself, and the result goes to
            // onDataReady as returned.
            bitmap = mmr.getFrameAtTime();

            callback.onDataReady(bitmap);

        } catch (IOException e) {

            Log.e(TAG,"loadData error ",e);

            // Only IOException ends in onLoadFailed; other exceptions leave loadData after the
            // finally block has run.
            callback.onLoadFailed(e);
        } finally {
            // The frame is a bitmap of its own, so the file and the retriever are let go once it
            // has been handed on, or once the load has failed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (mmr != null) {
                    mmr.release();
                }
            } catch (IOException e) {
                Log.e(TAG, "release error ", e);
            }
        }
    }

    /**
     * Nothing to release here, since loadData closes the stream and releases the retriever before
     * it returns.
     */
    @Override
    public void cleanup(){

    }

    /**
     * A load already running is not stopped; loadData has no check for cancellation and runs to
     * its end.
     */
    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device, not from a remote source.
        return DataSource.LOCAL;
    }
}
