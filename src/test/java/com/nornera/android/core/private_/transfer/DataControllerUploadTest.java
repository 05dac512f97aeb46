/*
 * Tests DataController's store-and-forward upload against a local server on PATH. Records passed
 * to trySendRecord are first written to a FileStorage. Only once the controller is enabled do
 * cycles read them, group them into size-limited batches, and post each batch as a gzip body with
 * a "records" array. Records that were sent are then removed from storage. The tests check
 * batching on the wire, the grouping rule on its own, and that records whose upload fails stay
 * stored until a later cycle succeeds. controller() sets the storage field that the tests read
 * back.
 */
package com.nornera.android.core.private_.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nornera.server.NorneraServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Store-and-forward upload to the nornera server stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataControllerUploadTest
{
    /**
     * The request source ends in this path, and received batches are looked up by it.
     */
    private static final String PATH = "/location/v2";

    private final Context context = RuntimeEnvironment.getApplication();

    private NorneraServer server;

    private FileStorage storage;

    /**
     * The error reporter adds each failed upload attempt here. The list is thread-safe because the
     * reporter may run on a thread other than the test's.
     */
    private final List<NetworkError> attempts = new CopyOnWriteArrayList<>();

    @After
    public void stopServer()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    /**
     * Builds a controller over a fresh "events" storage and keeps it in the field so the tests can
     * inspect it. batchMaxSize is the batch limit, in the units of Record.getSize.
     */
    private DataController controller(long batchMaxSize)
    {
        DataConfig config = new DataConfig();
        config.setCollectionName("events");
        config.setRequestSource(RequestSource.fromUrl("https://sdk-analytics.locsdk.example" + PATH));
        config.setBatchMaxSize(batchMaxSize);
        config.setCycleInterval(300);
        storage = new FileStorage.Builder().setName("events").setVersion(1)
                .setAdapter(new FileSystemAdapter(context, "nornera", null, 100000, null)).build();
        return new DataController.DataControllerBuilder()
                .setContext(context)
                .setConfig(config)
                .setStorage(storage)
                .setProcessor(new JsonProcessor())
                .setRequestor(new RecordRequestor.RequestorBuilder().setContext(context).setErrorParser(new ErrorParser())
                        .setErrorReporter((appContext, attempt) -> attempts.add(attempt)).build())
                .setExceptionHandler((thread, error) -> { })
                .build();
    }

    private static Record record(String name)
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put("event", name);
        // Every test record has id 1 and a single "event" entry equal to its name, which the
        // assertions read back.
        return new Record(1L, data, name);
    }

    /**
     * Waits up to 10 s, as 100 polls of 100 ms, until the server holds at least the given number
     * of batches and storage is empty. On timeout it returns quietly and leaves the assertions to
     * fail.
     */
    private void waitFor(int batches) throws InterruptedException
    {
        for (int i = 0; i < 100 && (server.getReceived(PATH).size() < batches || !storage.load(false).isEmpty()); i++)
        {
            Thread.sleep(100);
        }
    }

    @Test
    public void storedRecordsReachTheServerInBatchesOnTheCycle() throws Exception
    {
        server = NorneraServer.start();
        // The limit starts at 0. The controller is not enabled yet, so records are only stored and
        // nothing is sent.
        DataController controller = controller(0);
        for (String name : Arrays.asList("a", "b", "c"))
        {
            controller.trySendRecord(record(name));
        }
        // Storing happens later, so the test polls up to 5 s for all three records.
        for (int i = 0; i < 50 && storage.load(false).size() < 3; i++)
        {
            Thread.sleep(100);
        }
        List<Record> stored = storage.load(false);
        assertEquals(3, stored.size());
        assertTrue(server.getReceived(PATH).isEmpty());
        // The first two records fill a batch exactly; the third opens the next.
        ((DataConfig) controller.config).setBatchMaxSize(stored.get(0).getSize() + stored.get(1).getSize());

        // Enabling starts the upload cycles; disabling after the wait stops any further cycles.
        controller.setEnabled(true);
        waitFor(2);
        controller.setEnabled(false);

        List<NorneraServer.Received> received = server.getReceived(PATH);
        assertEquals(2, received.size());
        JSONArray first = received.get(0).body.getJSONArray("records");
        JSONArray second = received.get(1).body.getJSONArray("records");
        assertEquals(2, first.length());
        assertEquals(1, second.length());
        List<String> events = new ArrayList<>();
        for (JSONArray batch : Arrays.asList(first, second))
        {
            for (int i = 0; i < batch.length(); i++)
            {
                events.add(batch.getJSONObject(i).getString("event"));
            }
        }
        // Sorted because order within and across batches is not checked, only that a, b and c each
        // arrive once.
        Collections.sort(events);
        assertEquals(Arrays.asList("a", "b", "c"), events);
        // The request body is sent gzip-encoded.
        assertEquals("gzip", received.get(0).getHeader("Content-Encoding"));
        assertTrue(storage.load(false).isEmpty());
    }

    @Test
    public void batchesCloseAtTheSizeLimitAndAnOversizedRecordStandsAlone()
    {
        DataController controller = controller(100);
        // With limit 100, sizes 40 and 50 total 90, and adding 30 would make 120, so record 3
        // opens a new batch. A record of 150 exceeds the limit alone, so it stands in its own
        // batch and record 2 goes to the next.
        assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("3")),
                controller.groupIntoBatches(Arrays.asList(sized(1, 40), sized(2, 50), sized(3, 30))));
        assertEquals(Arrays.asList(Arrays.asList("1"), Arrays.asList("2")),
                controller.groupIntoBatches(Arrays.asList(sized(1, 150), sized(2, 10))));
    }

    /**
     * Sets id and size directly, so groupIntoBatches can be checked without storage or a server.
     */
    private static Record sized(int id, long size)
    {
        Record record = record("r" + id);
        record.setId(id);
        record.setSize(size);
        return record;
    }

    @Test
    public void recordsFailingToSendAreKeptAndSentOnALaterCycle() throws Exception
    {
        // A port that was just free: nothing listens there, so every upload fails at once.
        int closedPort;
        // The try block closes the socket, freeing the port so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(NorneraServer.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        // The limit is large enough for the single record to fit in one batch.
        DataController controller = controller(100000);
        controller.trySendRecord(record("kept"));
        controller.setEnabled(true);
        // Polls up to 10 s for the first failed attempt to be reported.
        for (int i = 0; i < 100 && attempts.isEmpty(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(attempts.get(0).getRequestError() != null);
        // The record whose upload failed is still stored.
        assertEquals(1, storage.load(false).size());

        // Starting a server is enough: the controller is still enabled, so a later cycle sends the
        // kept record without any other step.
        server = NorneraServer.start();
        waitFor(1);
        controller.setEnabled(false);
        assertEquals("kept", server.getReceived(PATH).get(0).body.getJSONArray("records").getJSONObject(0).getString("event"));
        assertTrue(storage.load(false).isEmpty());
    }
}
