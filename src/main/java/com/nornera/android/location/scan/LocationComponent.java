/*
 * Publishes MotionStatus messages on the bus, taking them from three sources tried in order: a
 * detected activity, the latest geofence detections and the latest motion sample. onStart
 * subscribes to DetectionUpdate and MotionUpdate so that their latest values are cached. onExecute
 * sends a LocationWrapper whose callback later delivers an activity result or an error. A source
 * that yields 0 passes control to the next one, and the last step publishes even 0, so each
 * callback ends in exactly one MotionStatus. onStop unsubscribes both listeners and releases the
 * component.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.internal.Clock;
import com.nornera.android.core.log.Logger;
import com.nornera.android.location.BaseComponent;
import com.nornera.android.location.ComponentListener;
import com.nornera.android.location.LocationError;
import com.nornera.android.location.MessageBus;

import java.util.Collection;

public class LocationComponent extends BaseComponent
{

    private static final String TAG = Logger.createTag(LocationComponent.class);

    private ConfigurableModels settingsProvider;
    private Clock clock;
    /**
     * Latest cached messages. Each update replaces them, evaluation reads them, and they stay null
     * until the first message arrives.
     */
    private DetectionUpdate currentDetections;
    private MotionSample currentSample;

    LocationQualityEvaluator activityEvaluator;
    GeofenceRankingEvaluator rankingEvaluator;
    LocationStatusEvaluator statusEvaluator;

    private ComponentListener<DetectionUpdate> detectionListener;
    private ComponentListener<MotionUpdate> motionListener;

    LocationCallback eventHandler;

    public LocationComponent(Context context, MessageBus messageBus)
    {
        super(messageBus);
        AppContext.init(context);
        // Both come from LocationFactory, so LocationFactory must be initialized before this
        // component is built.
        this.settingsProvider = LocationFactory.getConfigurableModels();
        this.clock = LocationFactory.getClock();

        // loadSettings substitutes a default MotionModel, so the evaluators below always receive a
        // model.
        MotionModel settings = loadSettings();

        this.activityEvaluator = new LocationQualityEvaluator(getMinConfidence());
        this.rankingEvaluator = new GeofenceRankingEvaluator(settings.getHighLevelRange(), settings.getMediumLevelRange());
        this.statusEvaluator = new LocationStatusEvaluator(settings);

        this.detectionListener = new ComponentListener<DetectionUpdate>(this)
        {
            @Override
            public void onMessage(DetectionUpdate detections)
            {
                setDetections(detections);
            }
        };

        this.motionListener = new ComponentListener<MotionUpdate>(this)
        {
            @Override
            public void onMessage(MotionUpdate motionUpdate)
            {
                setSample(motionUpdate);
            }
        };

        this.eventHandler = new LocationCallback(this)
        {

            @Override
            public void onEvent(ActivityDetectedEvent event)
            {
                LocationComponent.this.onEvent(event);
            }

            @Override
            public void onErrorEvent(LocationError error)
            {
                LocationComponent.this.onErrorEvent();
            }

        };
    }

    @Override
    public void onStart()
    {
        super.onStart();
        bus.subscribe(DetectionUpdate.class, detectionListener);
        bus.subscribe(MotionUpdate.class, motionListener);
    }

    @Override
    public void onExecute()
    {
        bus.send(new LocationWrapper(eventHandler));
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onStop()
    {
        bus.unsubscribe(DetectionUpdate.class, detectionListener);
        bus.unsubscribe(MotionUpdate.class, motionListener);
        release();
    }

    private int getMinConfidence()
    {
        // Used when no activity model is configured.
        final int defaultConfidence = 75;
        ActivityModel config = settingsProvider.getActivityModel();
        if (config != null)
        {
            return config.getSettings().getMinConfidence();
        }
        else
        {
            return defaultConfidence;
        }
    }

    private MotionModel loadSettings()
    {
        MotionModel settings = settingsProvider.getMotionModel();
        if (settings == null)
        {
            settings = new MotionModel();
        }

        return settings;
    }

    private void setDetections(DetectionUpdate detections)
    {
        this.currentDetections = detections;
    }

    private void setSample(MotionUpdate motionUpdate)
    {
        if (motionUpdate != null)
        {
            // A null update keeps the previous sample.
            currentSample = MotionSample.from(motionUpdate.getSamples());
        }
    }

    /**
     * A null event counts as no activity and goes straight to the detection check.
     */
    private void onEvent(ActivityDetectedEvent event)
    {
        if (event != null)
        {
            handleEvent(event);
        }
        else
        {
            evaluate();
        }
    }

    private void onErrorEvent()
    {
        evaluate();
    }

    private void handleEvent(ActivityDetectedEvent event)
    {
        DetectedActivity activity = event.getDetectedActivity();
        // Confidence from the activity alone. It is 0 when the confidence is below the threshold
        // or the type is not accepted, and 0 moves on to the detection check.
        int confidence = activityEvaluator.evaluate(activity);

        if (isPositive(confidence))
        {
            publish(new MotionStatus(confidence, clock.now()));
        }
        else
        {
            evaluate();
        }
    }

    private void evaluate()
    {
        if (currentDetections != null)
        {
            Collection<Detection> detections = currentDetections.getDetections();
            // For example, a top detection level in the medium range publishes confidence 1. A
            // level outside both ranges falls through to the motion sample.
            int confidence = rankingEvaluator.classify(detections);

            if (isPositive(confidence))
            {
                publish(new MotionStatus(confidence, clock.now()));
            }
            else
            {
                reportUnknown();
            }
        }
        else
        {
            reportUnknown();
        }
    }

    private void reportUnknown()
    {
        // Last resort: the score of the motion sample, or 0 when there is no sample. It is
        // published even when 0, so each evaluation ends with one message.
        int confidence = currentSample != null ? statusEvaluator.evaluate(currentSample) : 0;
        publish(new MotionStatus(confidence, clock.now()));
    }

    private void publish(MotionStatus status)
    {
        bus.send(status);
    }

    private boolean isPositive(int confidence)
    {
        // Any non-zero level counts, so both 1 and 2 stop the fallback chain.
        return confidence != 0;
    }

}
