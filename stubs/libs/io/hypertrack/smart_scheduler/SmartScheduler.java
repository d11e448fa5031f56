// Stand-in for the unserved library io.hypertrack.smart_scheduler (SmartScheduler): only the members this app calls.
package io.hypertrack.smart_scheduler;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

// Runs each added job on the main looper after its interval (and again every interval if periodic) while the app lives.
public class SmartScheduler {

    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }

    private static SmartScheduler instancia;
    private final Context context;
    /**
     * Every job runs through this in-process handler whatever its type; the library uses a handler
     * only for that job type and gives alarm and periodic jobs to the system.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> tareas = new SparseArray<>();

    private SmartScheduler(Context context) {
        this.context = context;
    }

    public static synchronized SmartScheduler getInstance(Context context) {
        if (instancia == null) instancia = new SmartScheduler(context.getApplicationContext());
        return instancia;
    }

    public boolean contains(int jobId) {
        return tareas.get(jobId) != null;
    }

    public boolean addJob(final Job job) {
        removeJob(job.jobId);
        Runnable tarea = new Runnable() {
            @Override
            public void run() {
                if (job.periodic) handler.postDelayed(this, job.intervalMillis);
                else tareas.remove(job.jobId);
                if (condicionesCumplidas(job)) job.callback.onJobScheduled(context, job);
            }
        };
        tareas.put(job.jobId, tarea);
        handler.postDelayed(tarea, job.intervalMillis);
        return true;
    }

    public boolean removeJob(int jobId) {
        Runnable tarea = tareas.get(jobId);
        if (tarea == null) return false;
        handler.removeCallbacks(tarea);
        tareas.remove(jobId);
        return true;
    }

    private boolean condicionesCumplidas(Job job) {
        if (job.networkType != JobInfo.NETWORK_TYPE_NONE) {
            NetworkInfo red = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (red == null || !red.isConnected()) return false;
        }
        if (job.requiresCharging) {
            Intent bateria = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (bateria == null || bateria.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) return false;
        }
        return true;
    }
}
