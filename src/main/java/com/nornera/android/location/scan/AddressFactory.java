/*
 * Component contract that builds an address value of type T from a location sample and Context.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.util.Component;
import com.nornera.android.location.LocationSample;

public interface AddressFactory<T> extends Component
{

  T create(Context context, LocationSample location);

}
