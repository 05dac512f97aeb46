package com.nornera.android.core.private_.transfer;

import java.io.IOException;
import java.util.List;

/**
 * Persists records between uploads. store answers STORED when the record waits for the next
 * cycle, or FULL when the storage reached its size limit and should be flushed now.
 */
public interface RecordStorage
{

    int STORED = 1;

    int FULL = 2;

    int store(Record record);

    List<Record> load(boolean remove);

    List<Record> loadBatch(List<String> ids) throws IOException;

    void remove(List<String> ids);

    void removeBatch(List<String> ids);

    void clear();

    void reset();
}
