/*
 * Reports whether any non-null environment in the set lists one of the filter keywords among its
 * values. The comparison is exact, case-sensitive set membership, so only a full value counts and
 * a substring does not.
 */
package com.nornera.android.location.scan;

import java.util.List;
import java.util.Set;

public class SetMatcher
{

  public static boolean containsAny(Set<Environment> environments, List<String> filter)
  {
    for (Environment environment : environments)
    {
      if (environment != null && matchesAny(environment, filter))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean matchesAny(Environment environment, List<String> filter)
  {
    boolean includeEnvironment = false;
    Set<String> venuePlaceNames = environment.getValues();
    // An environment without a value set never matches.
    if (venuePlaceNames != null)
    {
      for (String filterKeyword : filter)
      {
        if (venuePlaceNames.contains(filterKeyword))
        {
          includeEnvironment = true;
          break;
        }
      }
    }
    return includeEnvironment;
  }

}
