/*
 * Runs scheduled tasks on a backoff schedule driven by the time-tick broadcast, which arrives once
 * a minute. register attaches a new instance to the application context, and addReceiver tracks
 * other receivers so unregisterAll can detach them together with this one. Only the instance whose
 * uuid matches the stored "receiverUuid" preference counts ticks; any other instance unregisters
 * everything it holds.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garterel.uang.tugas.utils.PrefsDataUtils;

import app.sdk.core.common.task.TaskScheduler;

import app.info.AppInfo;
import app.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.UUID;

public class TimeTickReceiver extends BroadcastReceiver {

    public static final String TAG = TimeTickReceiver.class.getName();

    /**
     * Random per instance, so an instance whose uuid no longer matches the stored preference can
     * detect that and shut itself down.
     */
    public final String uuid = UUID.randomUUID().toString();
    /**
     * Static, so one count is shared by every instance, but only the instance with the matching
     * uuid ever increments it.
     */
    public static int tickCount;

    /**
     * Soft references let the collector reclaim a receiver under memory pressure; entries already
     * cleared are skipped when unregistering.
     */
    public final ArrayList<SoftReference<BroadcastReceiver>> receivers = new ArrayList<SoftReference<BroadcastReceiver>>();

    public static TimeTickReceiver register(Context context){

        if(Logger.isEnabled()) {
            Logger.debug(TAG, "register");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
        context.getApplicationContext().registerReceiver(timeTickReceiver, intentFilter);

        return timeTickReceiver;
    }

    public void addReceiver(BroadcastReceiver receiver){
        SoftReference<BroadcastReceiver> receiverSoftReference = new SoftReference<BroadcastReceiver>(receiver);
        receivers.add(receiverSoftReference);
    }

    public String getUuid(){
        return uuid;
    }

    public final void unregisterAll(Context context){
        if(Logger.isEnabled()) {
            Logger.debug(TAG, "unregister all receiver");
        }

        try{
            Context appContext = context.getApplicationContext();
            // Each receiver is unregistered in its own try, so a failure on one, such as a
            // receiver that was never registered, does not stop the rest.
            for (SoftReference<BroadcastReceiver> receiverSoftReference : receivers){
                BroadcastReceiver receiver = receiverSoftReference.get();

                if(receiver != null){
                    try{
                        appContext.unregisterReceiver(receiver);
                    }catch (Exception ignored){ }
                }
            }
            receivers.clear();
            // Runs after the list is cleared; if it throws, the outer catch only logs the error.
            appContext.unregisterReceiver(this);
        }catch (Exception e){
            Logger.error(TAG, "unregister receiver happen an exception.", e);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo.getInstance().setContext(context.getApplicationContext());
        String action = intent.getAction();
        if(Logger.isEnabled()) {
            Logger.debug(TAG, "onReceive: " + action);
        }
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            // When the scheduler is disabled, every tracked receiver and this one are unregistered
            // and the disabled flag is written again.
            if(!TaskScheduler.isEnabled(context)) {
                unregisterAll(context);
                TaskScheduler.setEnabled(context, false);
            } else {
                String receiverUuid = PrefsDataUtils.Companion.getInstance().getString("receiverUuid");
                if (uuid.equals(receiverUuid)) {
                    tickCount += 1;
                    // run at ticks 1, 2, 4, 8, 16 and 32, then start over
                    if (tickCount == 1 || tickCount == 2 || tickCount == 4 || tickCount == 8
                            || tickCount == 16 || tickCount == 32) {
                        TaskScheduler.runTasks();
                    }
                    // Resetting after the run at 32 makes the next tick count as 1 again, so each
                    // cycle spans 32 ticks, about 32 minutes at one tick per minute.
                    if (tickCount >= 32) {
                        tickCount = 0;
                    }
                } else {
                    unregisterAll(context);
                }
            }
        }
    }
}
