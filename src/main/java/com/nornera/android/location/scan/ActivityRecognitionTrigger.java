package com.nornera.android.location.scan;

public class ActivityRecognitionTrigger implements Trigger<DetectedActivity>
{
    private int minConfidence;

    public ActivityRecognitionTrigger(int minConfidence)
    {
        this.minConfidence = minConfidence;
    }

    @Override
    public TriggerResult evaluate(DetectedActivity previous, DetectedActivity current)
    {
        if(current == null)
            return new TriggerResult("activity_recognition_trigger", 0);

        int type = current.getType();
        int confidence = current.getConfidence();
        // Gives value 2 only for types 0 or 1 with confidence at or above minConfidence. Any other
        // case gives 0, and previous is never read.
        if((type == 0 || type == 1)
                && confidence >= minConfidence)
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
