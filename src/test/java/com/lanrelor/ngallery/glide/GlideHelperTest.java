/*
 * Tests GlideHelper, the GlideRequests and GlideOptions it hands out, and VideoFrameFetcher, under
 * Robolectric's native graphics so decoded bitmaps have real sizes and pixels. Most tests write
 * small PNGs with ImageIO into the cache directory and load them into one shared ImageView through
 * show. show pumps the main looper until the request completes or fails, and shown then describes
 * the view's bitmap as "WxH". tearDown runs after every test and resets GlideHelper, so each test
 * gets a fresh Glide and fresh GlideRequests. PngProvider lets a content uri be loaded through
 * openFile.
 */
package com.lanrelor.ngallery.glide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageView view = new ImageView(context);
    /**
     * Never created, so every load of it fails.
     */
    private final File missing = new File(context.getCacheDir(), "missing.png");

    @After
    public void tearDown() {
        // Without this, cached bitmaps and GlideRequests from one test would carry into the next;
        // cacheDirAndGlideInstance shows that tearDown yields a new Glide and new GlideRequests.
        GlideHelper.tearDown();
    }

    /**
     * Writes an all-zero (black) RGB image of the given size, replacing any file of that name;
     * package-private so GlideExample can reuse it.
     */
    static File png(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Glide loads off the main thread: runs the main looper until the request into the view has ended. */
    static Drawable show(GlideRequest<?> request, ImageView view) throws InterruptedException {
        // into starts the load; the returned target's request is polled to learn when it has
        // ended.
        Request load = request.into(view).getRequest();
        // At most 1000 rounds of about 5 ms each; if the request has not ended by then, whatever
        // the view holds is returned, such as a placeholder.
        for (int i = 0; i < 1000 && !load.isComplete() && !load.isFailed(); i++) {
            // Runs the callbacks posted to the main thread, which is where Glide hands its result
            // to the view.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return view.getDrawable();
    }

    private String shown(GlideRequest<?> request) throws InterruptedException {
        show(request, view);
        return shown();
    }

    private String shown() {
        // Throws ClassCastException if the view shows a non-bitmap drawable, so only use this
        // after a successful load.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    /** Serves a 6x6 PNG for any uri. */
    public static class PngProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each call rewrites the 6x6 file, so the uri's path is ignored.
                return ParcelFileDescriptor.open(png(getContext().getCacheDir(), "6.png", 6, 6), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so an ImageIO write failure is
                // rethrown as one.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        /**
         * Returning true lets the provider be created; query, insert, delete and update are inert,
         * and getType reports every uri as a PNG.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void withGivesOneGlideRequestsPerOwner() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Fragment fragment = new Fragment();
        // commitNow attaches each fragment at once, so with(fragment) finds it inside a running
        // activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        android.app.Fragment appFragment = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(appFragment, "a").commitNow();

        // The application context and a View built on it share one GlideRequests.
        GlideRequests app = GlideHelper.with(context);
        assertSame(app, GlideHelper.with(new View(context)));
        GlideRequests forActivity = GlideHelper.with(activity);
        assertNotSame(app, forActivity);
        // An activity gets its own GlideRequests, the same whether it is passed as an Activity, as
        // a Context or through a View built on it.
        assertSame(forActivity, GlideHelper.with((Context) activity));
        assertSame(GlideHelper.with((Activity) activity), GlideHelper.with(new View(activity)));
        // Support and framework fragments get separate GlideRequests, and the same fragment always
        // gets the same one.
        assertNotSame(GlideHelper.with(fragment), GlideHelper.with(appFragment));
        assertSame(GlideHelper.with(fragment), GlideHelper.with(fragment));
        // A fragment that was never added to an activity makes with() throw NullPointerException.
        assertThrows(NullPointerException.class, () -> GlideHelper.with(new Fragment()));

        controller.destroy();
        // Once the activity is destroyed, with() rejects it with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> GlideHelper.with(activity));
    }

    @Test
    public void eachModelIsDecodedAtTheAskedSize() throws Exception {
        File file = png(context.getCacheDir(), "a.png", 40, 20);
        GlideRequests requests = GlideHelper.with(context);
        // Each load type decodes the same 40x20 image, so every result is fixed by the size asked
        // for.
        assertEquals("20x10", shown(requests.loadFile(file).override(20, 10)));
        assertEquals("10x5", shown(requests.loadString(file.getPath()).applyOptions(GlideOptions.overrideSizeOf(10, 5))));
        // A single size of 4 gives 4x2, because the 2:1 source keeps its shape.
        assertEquals("4x2", shown(requests.loadUri(Uri.fromFile(file)).overrideSize(4)));
        // Registers PngProvider under the authority gallery.test, so the content uri on the next
        // line is served by its openFile.
        Robolectric.buildContentProvider(PngProvider.class).create("gallery.test");
        assertEquals("6x6", shown(requests.loadUri(Uri.parse("content://gallery.test/6.png")).override(6, 6)));
        assertEquals("30x15", shown(requests.loadBytes(Files.readAllBytes(file.toPath())).override(30, 15)));
        assertEquals("2x1", shown(requests.loadBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)).override(2, 1)));
        assertEquals("16x16", shown(requests.loadResource(android.R.drawable.ic_menu_add).override(16, 16)));
    }

    @Test
    public void optionsScaleTransformAndAnimate() throws Exception {
        File file = png(context.getCacheDir(), "b.png", 40, 20);
        GlideRequests requests = GlideHelper.with(context);
        // fitCenter in a 10x10 box scales 40x20 by a quarter to 10x5.
        assertEquals("10x5", shown(requests.loadFile(file).override(10, 10).fitCenter()));
        // Columns 0 to 7 and 32 to 39 are red and columns 8 to 31 are green, so a centre crop
        // should see only green.
        Bitmap middle = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        middle.eraseColor(Color.RED);
        for (int x = 8; x < 32; x++) {
            for (int y = 0; y < 20; y++) middle.setPixel(x, y, Color.GREEN);
        }
        // centerCrop halves 40x20 to 20x10 height-first and keeps the middle ten columns, source
        // columns 10 to 29, so all four corners are green.
        assertEquals("10x10", shown(requests.loadBitmap(middle).override(10, 10).centerCrop()));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
        assertEquals(Color.GREEN, shown.getPixel(9, 9));
        // circleCrop leaves the corners outside the circle transparent, while the centre stays
        // green.
        assertEquals("10x10", shown(requests.loadBitmap(middle).override(10, 10).circleCrop()));
        shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.GREEN, shown.getPixel(5, 5));
        // sizeMultiplier 0.5 halves the 20x10 override to 10x5.
        assertEquals("10x5", shown(requests.loadFile(file).override(20, 10).sizeMultiplier(0.5f)));
        // Cuts a square as tall as its input from the top-left corner and ignores the asked output
        // size; updateDiskCacheKey gives it its own key so its results are cached apart from
        // untransformed ones.
        BitmapTransformation square = new BitmapTransformation() {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getHeight(), toTransform.getHeight());
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                messageDigest.update("square".getBytes());
            }
        };
        // The 40x20 decode is cut to 20x20.
        assertEquals("20x20", shown(requests.loadFile(file).override(40, 20).transform(square)));
        // Once the transformation is dropped the image is only downsampled, here to 20x10 rather
        // than fitted into the 10x10 box as fitCenter does.
        assertEquals("20x10", shown(requests.loadFile(file).override(10, 10).transform(square).noTransformation()));
        assertEquals("20x10", shown(requests.loadFile(file).override(10, 10).transform(square).dontTransform()));

        File gif = new File(context.getCacheDir(), "two.gif");
        // Writes a two-frame 4x4 GIF so Glide decodes it as an animation.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.writeToSequence(new IIOImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), null, null), null);
            writer.endWriteSequence();
        }
        assertTrue(show(requests.loadFile(gif).override(4, 4), view) instanceof GifDrawable);
        // noAnimation makes the same GIF load as a still bitmap.
        assertTrue(show(requests.loadFile(gif).override(4, 4).noAnimation(), view) instanceof BitmapDrawable);

        // A cross-fade wraps the result in a TransitionDrawable.
        assertTrue(show(requests.loadFile(file).override(40, 20).transitionOptions(DrawableTransitionOptions.withCrossFade(100)), view) instanceof TransitionDrawable);

        // These options apply to later requests from these GlideRequests; an explicit override on
        // a request still wins, as 8x4 below shows.
        requests.setDefaultOptions(GlideOptions.overrideSizeOf(4, 2));
        assertEquals("4x2", shown(requests.loadFile(file)));
        assertEquals("8x4", shown(requests.loadFile(file).override(8, 4)));
    }

    @Test
    public void failedLoadsShowErrorFallbackOrPlaceholder() throws Exception {
        Drawable error = new ColorDrawable(Color.RED), fallback = new ColorDrawable(Color.BLUE), placeholder = new ColorDrawable(Color.GREEN);
        GlideRequests requests = GlideHelper.with(context);
        // When a file load fails the error drawable replaces the placeholder; with no error
        // drawable set, the placeholder stays.
        assertSame(error, show(requests.loadFile(missing).override(4, 4).error(error).placeholder(placeholder), view));
        assertSame(placeholder, show(requests.loadFile(missing).override(4, 4).placeholder(placeholder), view));
        // A null model shows the fallback drawable rather than the error drawable.
        assertSame(fallback, show(requests.loadFile(null).error(error).fallback(fallback), view));

        File file = png(context.getCacheDir(), "c.png", 40, 20);
        GlideOptions cacheOnly = new GlideOptions().setOnlyRetrieveFromCache(true);
        // A cache-only load of an image never loaded before fails and shows the error drawable.
        assertSame(error, show(requests.loadFile(file).override(40, 20).applyOptions(cacheOnly).error(error), view));
        // A normal load fills the caches, so the cache-only loads that follow succeed.
        show(requests.loadFile(file).override(40, 20), view);
        assertEquals("40x20", shown(requests.loadFile(file).override(40, 20).applyOptions(cacheOnly)));
        // past the memory cache, Glide's disk cache still has it
        assertEquals("40x20", shown(requests.loadFile(file).override(40, 20).skipMemoryCache(true).applyOptions(cacheOnly)));
    }

    @Test
    public void optionFactoriesGiveNewOptionsAndSharedOnesStayAsTheyAre() throws Exception {
        // Factories that take arguments build new options on each call, while the argument-free
        // ones each return one shared instance.
        assertNotSame(GlideOptions.overrideSizeOf(1, 1), GlideOptions.overrideSizeOf(1, 1));
        assertNotSame(GlideOptions.priorityOf(Priority.LOW), GlideOptions.priorityOf(Priority.LOW));
        assertSame(GlideOptions.fitCenterTransform(), GlideOptions.fitCenterTransform());
        assertSame(GlideOptions.centerInsideTransform(), GlideOptions.centerInsideTransform());
        assertSame(GlideOptions.centerCropTransform(), GlideOptions.centerCropTransform());
        assertSame(GlideOptions.circleCropTransform(), GlideOptions.circleCropTransform());
        assertSame(GlideOptions.noTransformation(), GlideOptions.noTransformation());
        assertSame(GlideOptions.noAnimation(), GlideOptions.noAnimation());

        GlideOptions shared = GlideOptions.noTransformation();
        // Changing a shared instance returns a different object and leaves the shared one
        // unchanged, so applying it below adds no 2x1 size.
        assertNotSame(shared, shared.setOverrideSize(2, 1));
        assertEquals("4x2", shown(GlideHelper.with(context).loadBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)).override(4, 2).applyOptions(shared)));
        // Locked options reject any further change with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new GlideOptions().lockOptions().setPriority(Priority.HIGH));
    }

    @Test
    public void cacheDirAndGlideInstance() throws IOException {
        // By default the photo cache is image_manager_disk_cache inside the app's cache directory.
        assertEquals(new File(context.getCacheDir(), "image_manager_disk_cache"), GlideHelper.getPhotoCacheDir(context));
        assertTrue(GlideHelper.getPhotoCacheDir(context, "photos").isDirectory());
        assertTrue(new File(context.getCacheDir(), "taken").createNewFile());
        // A plain file already holding the name makes the lookup return null instead of a
        // directory.
        assertNull(GlideHelper.getPhotoCacheDir(context, "taken"));

        // getGlide keeps one Glide until tearDown; init with a builder makes a new one, and init
        // with an existing Glide restores it along with its earlier GlideRequests.
        Glide glide = GlideHelper.getGlide(context);
        GlideRequests requests = GlideHelper.with(context);
        assertSame(glide, GlideHelper.getGlide(context));
        GlideHelper.tearDown();
        assertNotSame(glide, GlideHelper.getGlide(context));
        assertNotSame(requests, GlideHelper.with(context));
        GlideHelper.init(context, new GlideBuilder());
        Glide built = GlideHelper.getGlide(context);
        assertNotSame(glide, built);
        GlideHelper.init(glide);
        assertSame(glide, GlideHelper.getGlide(context));
        assertSame(requests, GlideHelper.with(context));
    }

    @Test
    public void videoFrameFetcherHandsOnTheFrameOrTheError() throws IOException {
        File video = new File(context.getCacheDir(), "v.mp4");
        // The retriever is a Robolectric shadow, so the file only has to exist and be openable.
        Files.write(video.toPath(), new byte[1032]);
        List<FileDescriptor> opened = new ArrayList<>();
        // Maps each descriptor and offset the retriever is given to a string key and records the
        // descriptor, so the test can check afterwards that it was closed.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            opened.add(fd);
            return "video@" + offset;
        });
        Bitmap frame = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // the shadow's getFrameAtTime() reads the frame at 1 microsecond
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video@32"), 1, frame);
        List<Object> got = new ArrayList<>();
        DataFetcher.DataCallback<Bitmap> callback = new DataFetcher.DataCallback<Bitmap>() {
            @Override public void onDataReady(Bitmap data) { got.add(data); }
            @Override public void onLoadFailed(Exception e) { got.add(e); }
        };
        // Both callbacks arrive before loadData returns, since the results are read without
        // running the looper.
        new VideoFrameFetcher(video.getPath()).loadData(Priority.NORMAL, callback);
        new VideoFrameFetcher(missing.getPath()).loadData(Priority.NORMAL, callback);
        assertTrue(frame.sameAs((Bitmap) got.get(0)));
        // The missing file reaches onLoadFailed as a FileNotFoundException.
        assertTrue(got.get(1) instanceof FileNotFoundException);
        // the video file is closed once its frame is handed on
        assertFalse(opened.get(0).valid());
    }
}
