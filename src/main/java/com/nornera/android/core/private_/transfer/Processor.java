/*
 * Contract for turning a record list into a DataPacket and for adding data to include beside the
 * records.
 */
package com.nornera.android.core.private_.transfer;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface Processor {

    DataPacket serialize(List<Record> records) throws IOException;

    void addGeneralData(Map<String, Serializable> generalData);

}
