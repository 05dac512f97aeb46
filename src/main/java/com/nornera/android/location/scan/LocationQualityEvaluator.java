/*
 * Scores a detected activity as 2 when its confidence reaches the threshold and its type is one of
 * a fixed set of two type codes, and as 0 otherwise.
 */
package com.nornera.android.location.scan;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocationQualityEvaluator
{

    private int threshold;
    private static final Set<Integer> VALID_TYPES = Collections
            .unmodifiableSet(new HashSet<Integer>(Arrays.asList(
                    0,
                    1
            )));

    public LocationQualityEvaluator(int threshold)
    {
        this.threshold = threshold;
    }

    public int evaluate(DetectedActivity activity)
    {
        if (activity != null)
        {
            int confidence = activity.getConfidence();
            int type = activity.getType();
            // For example, with threshold 75, confidence 75 and type 1 give 2. Confidence 74, or
            // any type outside the set, gives 0, and so does a null activity.
            boolean valid = confidence >= threshold && VALID_TYPES.contains(type);

            if (valid)
            {
                return 2;
            }
        }
        return 0;
    }
}
