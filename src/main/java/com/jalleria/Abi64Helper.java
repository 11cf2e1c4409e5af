/*
 * Sets up the process in two steps. init takes a Context: where GaiaCompat reports support, it
 * registers a package dependency with the activity manager, then attaches the Context to
 * HiderApplication. onCreate takes the Application: it runs HiderInitializer, builds a bug
 * reporter and vault-based package utilities, and initializes the GaiaClient singleton with them.
 * Both methods catch their failures so startup goes on. onCreate reports a failure together with
 * the process type and logs timings from an ElapsedTimer.
 */
package com.jalleria;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.seltatra.bugreport.commons.BugReporter;
import com.seltatra.gaia.ElapsedTimer;
import com.seltatra.gaia.LogTag;
import com.seltatra.gaia.client.core.ExceptionListener;
import com.seltatra.gaia.client.core.GaiaClient;
import com.seltatra.gaia.client.core.GaiaProcess;
import com.seltatra.gaia.client.ext.pkg.PackageUtilsAdapter;
import com.seltatra.gaia.client.report.ExceptionReporter;
import com.seltatra.gaia.helper.compat.GaiaCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.ActivityManagerNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.IActivityManagerCAG;
import com.seltatra.hider.HiderApplication;
import com.seltatra.hider.bugreport.BugReporterFactory;
import com.seltatra.hider.init.HiderInitializer;
import com.seltatra.hider.pkg.HiderPackageUtils;
import com.seltatra.hider.vault.VaultManager;

public class Abi64Helper {
    private static final String TAG = LogTag.of(Abi64Helper.class);
    public static void init(Context context){
        try {

            // The dependency is added only where the compat check allows it; the activity manager
            // object from getDefault is passed as the receiver of addPackageDependency.
            if (GaiaCompat.supportsPackageDependency()){
                Object activityManager = ActivityManagerNativeCAG.G.getDefault().call();
                GaiaLog.debug(TAG, "ams:", activityManager);
                IActivityManagerCAG.N21_.addPackageDependency().call(activityManager, "com.app.notepad.vault.hider");
            }

        } catch (Throwable e) {
            // Catching Throwable rather than Exception means even Errors from the dependency call
            // are only logged, so HiderApplication.attach below still runs.
            GaiaLog.error(TAG, "addPackageDependency exception.", e);
        }

        HiderApplication.attach(context);
    }



    public static void onCreate(Application application) {

        // The first lap below measures only HiderInitializer.init. The final lap runs after the
        // try/catch, so it is logged whether or not initialization failed.
        ElapsedTimer elapsedTimer = new ElapsedTimer("onCreate");
        elapsedTimer.start();
        GaiaLog.info(TAG, "Gaia process onCreate begin");

        try {
            HiderInitializer.init(application);

            GaiaLog.debug(TAG, "onCreate performance ", elapsedTimer.lap("Preferences.init Analytics.init").summary());

            GaiaClient client = GaiaClient.getInstance();
            BugReporter bugReporter = BugReporterFactory.create(application);
            client.setExceptionListener(new ExceptionListener() {
                @Override
                public void onException(String tag, Exception e) {

                }
            });


            VaultManager vaultManager = VaultManager.getInstance();
            com.seltatra.hider.vault.commons.VaultConfig vaultConfig = vaultManager.getVaultConfig(application);
            // The package utilities are built from the vault config just loaded, for the same
            // package name that init registers as a dependency.
            HiderPackageUtils packageUtils = new HiderPackageUtils(vaultConfig, false, "com.app.notepad.vault.hider");
            // The client receives the application, the bug reporter and the package utilities
            // wrapped in a PackageUtilsAdapter; its completion callback takes no action.
            client.init(application, bugReporter, new PackageUtilsAdapter(packageUtils), new GaiaClient.InitCallback() {
                @Override
                public void onInitialized() {

                }
            });

        } catch (final Throwable e) {
            // The failure report carries the current process type name under PROCESS_TYPE, so a
            // report shows which process hit the failure.
            Bundle args = new Bundle();
            args.putString("PROCESS_TYPE", GaiaProcess.getInstance().getProcessType().name());
            ExceptionReporter.getInstance().report(e, "APPLICATION_ONCREATE_EXCEPTION", args);
        }

        GaiaLog.debug(TAG, "onCreate performance ", elapsedTimer.lap().summary());
    }
}
