package com.nornera.android.location.scan;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.Module;
import com.nornera.android.core.private_.transfer.DataController;
import com.nornera.android.core.private_.transfer.JsonProcessor;
import com.nornera.android.core.private_.transfer.Record;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Sends the errors of the location modules to the critical-error URL through a DataController on
 * the configuration's critical-error DataConfig. Errors reported before the error upload module is
 * ready (not before the SDK has a context) are stored until upload; a failed send is stored too.
 */
public class LocationErrorReporter
{
    private Context context;
    private DataController controller;

    /**
     * Each start of the SDK gives a new context; the controller of the previous one stops, and the
     * next one reads what it left stored.
     */
    synchronized void setContext(Context context)
    {
        if (controller != null)
        {
            controller.setEnabled(false);
        }
        controller = null;
        this.context = context;
    }

    public void report(String tag, Throwable error, Module<?> module)
    {
        Log.e(tag, "Error in " + module.getTag(), error);
        DataController current = controller();
        if (current == null)
        {
            return;
        }
        long now = System.currentTimeMillis();
        HashMap<String, Serializable> data = new HashMap<>();
        data.put("tag", tag);
        data.put("module", module.getTag());
        data.put("error", String.valueOf(error));
        data.put("stack", Log.getStackTraceString(error));
        data.put("ts", now);
        Record record = new Record(now, data, tag);
        // Sent at once when ready (stored when that fails); before that, stored until upload.
        if (CoreSdk.Modules.errorUpload.isReady())
        {
            current.uploadRecord(record, false);
        }
        else
        {
            current.trySendRecord(record);
        }
    }

    /**
     * Starts the controller's upload cycle and runs one cycle now, sending what is stored.
     */
    public void upload()
    {
        DataController current = controller();
        if (current != null)
        {
            current.setEnabled(true);
            current.onCycle(System.currentTimeMillis());
        }
    }

    private synchronized DataController controller()
    {
        if (controller == null && context != null)
        {
            controller = AnalyticsManager.buildController(context,
                    LocationFactory.getConfigurableModels().getConfig().getCriticalErrorConfig(), new JsonProcessor(),
                    LocationModules.errorUploadModule);
        }
        return controller;
    }
}
