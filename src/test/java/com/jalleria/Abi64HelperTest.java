/*
 * Checks how the application starts up and sets up its engine, under Robolectric with
 * ActivityManagerNative.getDefault replaced by the RecordingAms shadow. The shadow returns a proxy
 * that records each call made with arguments, as its method name and first argument, in the static
 * calls list. When the static failure is set, the shadow throws it instead, so a test can steer
 * Abi64Helper.init into its skip or failure path. The first test reads what startup already did.
 * The second clears calls, runs init twice with a context whose package name is "other", and
 * restores the SDK level and failure in finally blocks. The third checks how an onCreate failure
 * is reported.
 */
package com.jalleria;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.IActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.core.GaiaProcess;
import com.seltatra.gaia.client.report.ExceptionReporter;
import com.seltatra.gaia.manager.GaiaAppManager;
import com.seltatra.hider.HiderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Abi64HelperTest.RecordingAms.class)
public class Abi64HelperTest {
    /**
     * Static because the shadow method that fills it is static; only the second test clears it, so
     * it can hold calls made during application startup.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Set by a test only around a single init call, then put back to null so later getDefault
     * calls return the recording proxy again.
     */
    static RuntimeException failure;

    @Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
    public static class RecordingAms {
        @Implementation
        protected static IActivityManager getDefault() {
            if (failure != null) throw failure;
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (p, m, args) -> {
                        // Calls without arguments are not recorded; every proxied method returns
                        // null.
                        if (args != null) calls.add(m.getName() + " " + args[0]);
                        return null;
                    });
        }
    }

    /**
     * True when any Robolectric log entry under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void appStartsAndSetsUpTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HiderApplication);
        // Startup registered the vault package as a dependency through the shadowed activity
        // manager.
        assertTrue(calls.contains("addPackageDependency com.app.notepad.vault.hider"));
        assertEquals(GaiaProcess.ProcessType.MAIN, GaiaProcess.getInstance().getProcessType());
        assertSame(app, GaiaCore.get().getContext());
        assertTrue(logged("Gaia.GaiaAppManagerService", "scanApps over"));
        assertNull(GaiaAppManager.get().getAppInfo("com.example.none"));
        ExceptionReporter.getInstance().report(new RuntimeException("x"), "KEY", null);
        // The reporter's log line carries the package name and the key given to report.
        assertTrue(logged("BugReporter", "com.app.notepad.vault.hider KEY"));
    }

    @Test
    public void initSkipsUnsupportedDependencyAndAttachesWhenItFails() {
        Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "other";
            }
        };
        calls.clear();
        int sdk = Build.VERSION.SDK_INT;
        // Lowers the reported API level to 20 for one init call; with it init makes no activity
        // manager call, which the empty list then shows.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            Abi64Helper.init(other);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(calls.isEmpty());

        // Makes getDefault throw, so init logs the exception and the process ends up typed as
        // CHILD.
        failure = new SecurityException("denied");
        try {
            Abi64Helper.init(other);
        } finally {
            failure = null;
        }
        assertTrue(logged("Gaia.Abi64Helper", "addPackageDependency exception."));
        assertEquals(GaiaProcess.ProcessType.CHILD, GaiaProcess.getInstance().getProcessType());
    }

    @Test
    public void onCreateReportsFailureWithProcessType() {
        // A bare Application that was never attached; its failure is logged with a bundle naming
        // the process type.
        Abi64Helper.onCreate(new Application());
        assertTrue(logged("BugReporter", "APPLICATION_ONCREATE_EXCEPTION Bundle[{PROCESS_TYPE=MAIN}]"));
    }
}
