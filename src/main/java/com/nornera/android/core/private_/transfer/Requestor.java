/*
 * Sends one packet to a request source and reports a result of type G through the callback.
 */
package com.nornera.android.core.private_.transfer;

public interface Requestor<G>
{

    void send(DataPacket packet, RequestSource requestSource, ResultCallback<G> callback);

}
