/*
 * Turns a set of detections into a level of 0, 1 or 2. It looks only at the detection with the
 * highest level and tests that level against the high range first, then the medium range.
 * LocationComponent uses the result as a confidence and moves on to another source when it is 0.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.internal.ValueRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeofenceRankingEvaluator
{
    private ValueRange highLevelRange;
    private ValueRange mediumLevelRange;

    public GeofenceRankingEvaluator(ValueRange highLevelRange, ValueRange mediumLevelRange)
    {
        this.highLevelRange = highLevelRange;
        this.mediumLevelRange = mediumLevelRange;
    }

    public int classify(Collection<Detection> detections)
    {
        if (detections != null && !detections.isEmpty())
        {
            // Sorts a copy, so the caller's collection keeps its order.
            List<Detection> rankedList = new ArrayList<Detection>(detections);
            // Highest level first
            Collections.sort(rankedList, new Comparator<Detection>()
            {
                @Override
                public int compare(Detection one, Detection two)
                {
                    // Subtraction gives a descending order. For example, levels 3 and 7 return 4,
                    // which puts 7 first.
                    return two.getLevel() - one.getLevel();
                }
            });

            Detection topDetection = rankedList.get(0);
            // The high range is tested first, so a level that lies in both ranges returns 2.
            if (highLevelRange.contains(topDetection.getLevel()))
            {
                return 2;
            }
            else if (mediumLevelRange.contains(topDetection.getLevel()))
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            // Null or empty input yields 0.
            return 0;
        }
    }
}
