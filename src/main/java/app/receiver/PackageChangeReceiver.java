/*
 * Listens for app install, update and removal broadcasts and passes the bare package name on.
 * register builds the filter and attaches a new receiver to the application context. onReceive
 * strips the "package:" prefix from the intent data and routes by action: an added package goes to
 * ReportPkgHelper and PackageOpenManager.openApp, a replaced one is only logged, and a removed one
 * has its PackageOpenManager record cleared.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garterel.uang.tugas.utils.db.ReportPkgHelper;

import app.info.AppInfo;
import app.log.Logger;
import app.log.PackageOpenManager;

public class PackageChangeReceiver extends BroadcastReceiver {

    public static final String TAG = PackageChangeReceiver.class.getName();

    public static PackageChangeReceiver register(Context context){

        if(Logger.isEnabled()) {
            Logger.debug(TAG, "register");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        // Package broadcasts carry a package: URI as their data, and a filter without this scheme
        // would match none of them.
        intentFilter.addDataScheme("package");

        PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
        // The receiver stays registered on the application context until someone unregisters it;
        // the returned instance is the handle for that.
        context.getApplicationContext().registerReceiver(packageChangeReceiver, intentFilter);

        return packageChangeReceiver;
    }

    /**
     * Example: "package:com.example.app" becomes "com.example.app", where 8 is the length of
     * "package:". Null, empty or unprefixed strings come back unchanged.
     */
    public final String stripPackagePrefix(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            if (dataString.startsWith("package:")) {
                dataString = dataString.substring(8, dataString.length());
            }
        }
        return dataString;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo.getInstance().setContext(context.getApplicationContext());
        String action = intent.getAction();
        if(Logger.isEnabled()) {
            Logger.debug(TAG, "onReceive: " + action);
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Logger.info(TAG, "PACKAGE_ADDED: " + intent.getDataString());
            ReportPkgHelper.Companion.getInstance().reportTaskPkg(stripPackagePrefix (intent.getDataString()));
            PackageOpenManager.getInstance().openApp(stripPackagePrefix (intent.getDataString()));
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if(Logger.isEnabled()) {
                Logger.debug(TAG, "PACKAGE_REPLACED: " + intent.getDataString());
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Logger.info(TAG, "PACKAGE_REMOVED: " + intent.getDataString());
            PackageOpenManager.getInstance().clearRecord(stripPackagePrefix (intent.getDataString()));
        }
    }
}
