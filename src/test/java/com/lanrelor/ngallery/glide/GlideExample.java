/*
 * Prints, for each of three files, what GlideHelper puts in a fresh ImageView, reusing
 * GlideHelperTest's png and show helpers so the loads run to completion on the main looper.
 */
package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Loads two small image files and a missing one into ImageViews through GlideHelper, and prints what each view shows. */
@RunWith(RobolectricTestRunner.class)
public class GlideExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The third file is never written, so its load fails and the red error drawable is shown.
        File[] files = {
            GlideHelperTest.png(context.getCacheDir(), "wide.png", 64, 32),
            GlideHelperTest.png(context.getCacheDir(), "square.png", 48, 48),
            new File(context.getCacheDir(), "missing.png")};
        for (File file : files) {
            ImageView view = new ImageView(context);
            // With fitCenter in a 24x24 box the shape is kept: 64x32 becomes 24x12 and 48x48
            // becomes 24x24.
            Drawable shown = GlideHelperTest.show(GlideHelper.with(context).loadFile(file).override(24, 24).fitCenter().error(new ColorDrawable(Color.RED)), view);
            // Any result that is not a bitmap is taken to be the error ColorDrawable; Color.RED
            // prints as ffff0000.
            System.out.println(file.getName() + " (override 24x24, fitCenter) -> " + (shown instanceof BitmapDrawable
                    ? "bitmap " + ((BitmapDrawable) shown).getBitmap().getWidth() + "x" + ((BitmapDrawable) shown).getBitmap().getHeight()
                    : "error drawable, colour #" + Integer.toHexString(((ColorDrawable) shown).getColor())));
        }
    }
}
