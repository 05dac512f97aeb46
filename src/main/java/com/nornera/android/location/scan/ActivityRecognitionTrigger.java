package com.nornera.android.location.scan;

public class ActivityRecognitionTrigger implements Trigger<DetectedActivity>
{
    private int minimumLevel;

    public ActivityRecognitionTrigger(int minimumLevel)
    {
        this.minimumLevel = minimumLevel;
    }

    @Override
    public TriggerResult evaluate(DetectedActivity prev, DetectedActivity curr)
    {
        if(curr == null)
            return new TriggerResult("activity_recognition_trigger", 0);

        int type = curr.getType();
        int confidence = curr.getConfidence();
        // Gives value 2 only for types 0 or 1 with confidence at or above minimumLevel. Any other
        // case gives 0, and prev is never read.
        if((type == 0 || type == 1)
                && confidence >= minimumLevel)
            return new TriggerResult("activity_recognition_trigger", 2);
        else
            return new TriggerResult("activity_recognition_trigger", 0);
    }

    @Override
    public void update(Fingerprint snapshot)
    {
        // This trigger keeps no state between snapshots.
    }
}
