package com.nornera.android.core.private_.transfer;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DataController controls all events that will be sent to the servers.
 * This process consists in storing new records and sending them to the server while removing them upon success.
 */
public class DataController implements ControllerListener
{

    /**
     * Appended to config.getId() to form the preferences key for the cycle offset; e.g. id
     * "events" gives "eventsDataController".
     */
    private final static String OFFSET_KEY_SUFFIX = "DataController";

    private final static String LOG_TAG = Logger.createTag(DataController.class);

    private Context context;

    public DataControllerConfig config;
    /**
     * Storage for persisting records.
     */
    public RecordStorage storage;
    /**
     * Processor that will perform de data serialization.
     */
    public Processor processor;
    /**
     * Requestor to exchange data with servers.
     */
    public Requestor<byte[]> requestor;

    private Thread.UncaughtExceptionHandler exceptionHandler;

    private ReloadPolicy reloadPolicy;

    /**
     * Tracks whether the scheduler has been started; only setEnabled changes it.
     */
    private boolean enabled;

    /**
     * Set while a flush of stored records runs, so at most one flush is in flight at a time.
     */
    private AtomicBoolean sending;

    private Scheduler scheduler;

    protected DataController(DataControllerBuilder builder)
    {
        context = builder.context;
        config = builder.config;
        storage = builder.storage;
        processor = builder.processor;
        requestor = builder.requestor;
        exceptionHandler = builder.exceptionHandler;
        reloadPolicy = builder.reloadPolicy;

        // Starts disabled: the scheduler is built here but runs only after setEnabled(true).
        enabled = false;
        sending = new AtomicBoolean(false);

        // Seeded with the offset last saved by onCycle, or 0 when none has been saved for this id.
        scheduler = new CyclicScheduler(getPersistedOffset(), config.getCycleInterval(), this);
    }

    public void setEnabled(boolean enabled)
    {
        // Only a real change of state starts or stops the scheduler; repeating the current value
        // does nothing.
        if(!this.enabled && enabled)
        {
            this.enabled = true;
            scheduler.start();
        }
        else if(this.enabled && !enabled)
        {
            this.enabled = false;
            scheduler.stop();
        }
    }

    /**
     * Adds a record to perform the transfer.
     *
     * @param record item to transfer.
     */
    public void sendRecord(Record record)
    {
        uploadRecord(record, false);
    }

    /**
     * Sends the requested record; when forced, it is sent even if sending is currently not allowed
     * by the configuration or the reload policy.
     *
     * @param record item to transfer
     * @param force flag to force - or not - the transfer
     */

    public void uploadRecord(final Record record, final boolean force)
    {

        // Sends one record right away, without storing it first. Unless forced, nothing happens
        // when the config or reload policy disallows sending, and the record is not stored either.
        if(!canSend() && !force)
        {
            return;
        }

        // A null record is ignored.
        if(record != null)
        {
            try
            {

                final ArrayList<Record> list = new ArrayList<>();
                list.add(record);

                DataPacket packet = processor.serialize(list);
                // A processor returning null drops the record without storing it.
                if (packet == null)
                {
                    return;
                }

                requestor.send(packet, config.getRequestSource(), new ResultCallback<byte[]>()
                {
                    @Override
                    public void onSuccess(byte[] bytes)
                    {
                    }

                    @Override
                    public void onError(DataException e)
                    {
                        // A failed send falls back to storing the record. Passing force as the
                        // internal flag lets a forced record be stored even while sending is
                        // disallowed.
                        trySendRecordForced(record, force);
                    }
                });

            }
            catch (Throwable e)
            {
                // If serializing or sending throws, the record is stored instead, but only when
                // sending is allowed.
                trySendRecord(record);
            }
        }

    }

    /**
     * Adds and sends a record to the servers using a result callback
     *
     * @param callback callback to return results
     */
    public void sendRecordWithCallback(final Record record, final boolean force, final ResultCallback<byte[]> callback)
    {
        sendRecordInternal(record, force, false, callback);
    }

    /**
     * Adds a record for later transfer, may attempt to perform such deferred operation.
     *
     * @param record   item to transfer.
     * @param internal if this transfer should be done even if sending is currently not allowed.
     * @param callback callback to return results.
     */
    public void sendRecordInternal(final Record record, final boolean force, boolean internal, final ResultCallback<byte[]> callback)
    {
        // The internal flag bypasses the sending check; force plays no part here.
        if(!canSend() && !internal)
        {
            return;
        }

        // Storing and flushing run on the io scheduler, so this method returns before the record
        // is stored.
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Task()
        {
            @Override
            public void run()
            {
                // Storing new record; the send flush is skipped only when the store returns STORED and the send is not forced.
                boolean shouldFlush = !(storage.store(record) == RecordStorage.STORED && !force);

                if(shouldFlush)
                {
                    sendPendingRecords(new ResultCallback<byte[]>()
                    {
                        @Override
                        public void onSuccess(byte[] bytes)
                        {
                            if(callback != null && force)
                            {
                                callback.onSuccess(bytes);
                            }
                        }

                        @Override
                        public void onError(DataException error)
                        {
                            // A failed flush resets the storage before a forced caller is told of
                            // the error.
                            storage.reset();
                            if(callback != null && force)
                            {
                                callback.onError(error);
                            }
                        }
                    });
                }

                // Unless forced, the caller hears of success as soon as the record is stored,
                // without waiting for the flush. Forced calls hear only the flush result.
                if(!force && callback != null)
                {
                    callback.onSuccess(null);
                }
            }
        }).onError(new ErrorCallback()
        {
            @Override
            public void onError(Throwable throwable)
            {
                if(callback != null)
                {
                    // A failure of the task itself reaches the caller as a DataException that
                    // wraps the throwable.
                    callback.onError(new DataException(throwable));
                }
            }
        }).setExceptionHandler(exceptionHandler).start();
    }

    /**
     * Adds a record for process but may not attempt to perform such action.
     *
     * @param record item to transfer.
     */
    public void trySendRecord(Record record)
    {
        sendRecordInternal(record, false, false, null);
    }

    /**
     * Adds a record for process, optionally even if sending is currently not allowed, but may not attempt to perform such action.
     *
     * @param record item to transfer.
     */
    public void trySendRecordForced(Record record, boolean internal)
    {
        sendRecordInternal(record, false, internal, null);
    }

    /**
     * Removes given records.
     *
     * @param ids of the records to discard.
     */
    public void removeRecords(final List<String> ids)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Task()
        {
            @Override
            public void run()
            {
                storage.remove(ids);
            }
        }).setExceptionHandler(exceptionHandler).start();
    }

    /**
     * Removes all stored records in this controller.
     */
    public void clearStorage()
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Task()
        {
            @Override
            public void run()
            {
                storage.clear();
            }
        }).setExceptionHandler(exceptionHandler).start();
    }

    private boolean canSend()
    {
        // A null reload policy leaves the config flag as the only gate.
        return config.isEnabled() && (reloadPolicy == null || reloadPolicy.isAllowed());
    }

    /**
     * Loads all stored records, serializes these records and tries to send them usuing the requestor.
     */
    private void sendPendingRecords(final ResultCallback<byte[]> callback)
    {
        // Only one flush runs at a time. A call made while one is in progress returns at once, and
        // its callback is never invoked.
        if (sending.compareAndSet(false, true))
        {
            sendStoredRecords(new ResultCallback<byte[]>()
            {
                @Override
                public void onSuccess(byte[] bytes)
                {
                    callback.onSuccess(bytes);
                    // The flag is cleared only after the callback returns, so a flush requested
                    // from inside the callback is skipped.
                    sending.set(false);
                }

                @Override
                public void onError(DataException error)
                {
                    callback.onError(error);
                    sending.set(false);
                }
            });
        }
    }

    private void sendStoredRecords(final ResultCallback<byte[]> callback)
    {
        TaskManager.getInstance().schedule(Schedulers.io()).thenRun(new Task()
        {
            @Override
            public void run()
            {
                // Without connectivity, fail before loading anything; stored records stay for a
                // later flush.
                if(!ConnectivityUtils.isConnected(context))
                {
                    callback.onError(new DataException("Error: Please check internet connection!"));
                    return;
                }

                List<Record> records = storage.load(false);
                // Nothing stored: succeed with a null payload, unlike sendBatches, which ends with
                // an empty array.
                if(records == null || records.size() == 0)
                {
                    callback.onSuccess(null);
                    return;
                }

                LinkedList<List<String>> batches = groupIntoBatches(records);
                sendBatches(batches, callback);
            }
        }).onError(new ErrorCallback()
        {
            @Override
            public void onError(Throwable throwable)
            {
                callback.onError(new DataException(throwable));
            }
        }).setExceptionHandler(exceptionHandler).start();
    }

    /**
     * Splits records, in order, into lists of ids whose summed sizes stay within
     * config.getBatchMaxSize(); a record larger than the limit still ends up in a batch of its
     * own. E.g. limit 100 and sizes 40, 50, 30 give [40, 50] and [30], since 90 + 30 = 120 exceeds
     * 100. With batching disabled all ids form one batch.
     */
    LinkedList<List<String>> groupIntoBatches(List<Record> records)
    {
        List<String> batch = new ArrayList<>();
        LinkedList<List<String>> batches = new LinkedList<>();
        long currentBatchSize = 0L;
        for (Record record : records)
        {
            if (config.isBatchingEnabled() && !batch.isEmpty() && currentBatchSize + record.getSize() > config.getBatchMaxSize())
            {
                batches.add(batch);
                batch = new ArrayList<>();
                currentBatchSize = 0L;
            }
            currentBatchSize += record.getSize();
            batch.add(Integer.toString(record.getId()));
        }
        // The last batch is added even when empty, so the result always holds at least one list.
        batches.add(batch);
        return batches;
    }

    /**
     * Sends batches one after another, each only after the previous one succeeded. A batch is
     * removed from storage only after its own send succeeds; the first failure stops the chain and
     * leaves that batch and all later ones stored.
     */
    void sendBatches(final LinkedList<List<String>> batches, final ResultCallback<byte[]> callback)
    {
        if (batches.isEmpty())
        {
            // All batches sent: success with an empty payload.
            callback.onSuccess(new byte[0]);
            return;
        }

        try
        {
            // pop consumes the shared list, so each callback continues with the batches that are
            // left.
            final List<String> batch = batches.pop();
            sendBatch(batch, new ResultCallback<byte[]>()
            {
                @Override
                public void onSuccess(byte[] bytes)
                {
                    storage.removeBatch(batch);
                    sendBatches(batches, callback);
                }

                @Override
                public void onError(DataException e)
                {
                    callback.onError(e);
                }
            });
        }
        catch (Throwable e)
        {
            // Errors thrown while loading or serializing a batch are reported through the callback
            // instead of being thrown.
            callback.onError(new DataException(e));
        }
    }

    /**
     * Loads the records behind the ids, serializes them and sends the packet. A packet larger than
     * config.getMaxBodySize() bytes goes out only on Wi-Fi.
     */
    private void sendBatch(List<String> ids, ResultCallback<byte[]> resultCallback) throws IOException
    {
        List<Record> records = storage.loadBatch(ids);
        if(records != null)
        {
            DataPacket packet = processor.serialize(records);
            if(packet == null)
            {
                resultCallback.onError(new DataException("Error: Could not process storage dump data!"));
                return;
            }

            if(packet.getBytes().length > config.getMaxBodySize() && !ConnectivityUtils.isWifiConnected(context))
            {
                resultCallback.onError(new DataException("Error: Data is too big to be sent through mobile networks, try to connect to wifi!"));
                return;
            }

            requestor.send(packet, config.getRequestSource(), resultCallback);
        }
        else
        {
            // The records behind the ids are gone: nothing of this batch is left to send.
            resultCallback.onSuccess(null);
        }
    }

    private long getPersistedOffset()
    {
        // Keyed per controller id, so controllers with different ids keep separate offsets.
        return getConfigStore().getLong(config.getId() + OFFSET_KEY_SUFFIX, 0L);
    }

    private PreferencesStore.PreferencesEditor getConfigStore()
    {
        return PreferencesStore.getInstance(AppContext.getContext()).getPreferences("com.nornera.android.core.config.CyclicReloader");
    }

    private void setPersistedOffset(long offset)
    {
        getConfigStore().putLong(config.getId() + OFFSET_KEY_SUFFIX, offset).apply();
    }

    @Override
    public void onCycle(long offset)
    {
        // The offset is saved on every cycle, even while disabled, and before any sending starts.
        setPersistedOffset(offset);
        if(enabled)
        {
            // Results are ignored; on this path, records that fail to send stay stored for the
            // next cycle.
            sendPendingRecords(new ResultCallback<byte[]>()
            {
                @Override
                public void onSuccess(byte[] bytes)
                {
                    // do nothing
                }

                @Override
                public void onError(DataException error)
                {
                    // do nothing
                }
            });
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        // do nothing
    }

    public void forwardUncaughtException(Thread thread, Throwable throwable)
    {
        if(exceptionHandler != null)
        {
            exceptionHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Builds a DataController with defined constructor.
     */
    public static class DataControllerBuilder
    {

        private Context context;

        private DataControllerConfig config;

        private RecordStorage storage;

        private Processor processor;

        private Requestor<byte[]> requestor;

        private Thread.UncaughtExceptionHandler exceptionHandler;

        private ReloadPolicy reloadPolicy;

        public DataControllerBuilder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public DataControllerBuilder setConfig(DataControllerConfig config)
        {
            this.config = config;
            return this;
        }

        public DataControllerBuilder setStorage(RecordStorage storage)
        {
            this.storage = storage;
            return this;
        }

        public DataControllerBuilder setProcessor(Processor processor)
        {
            this.processor = processor;
            return this;
        }

        public DataControllerBuilder setRequestor(Requestor<byte[]> requestor)
        {
            this.requestor = requestor;
            return this;
        }

        public DataControllerBuilder setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler)
        {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public DataControllerBuilder setReloadPolicy(ReloadPolicy reloadPolicy)
        {
            this.reloadPolicy = reloadPolicy;
            return this;
        }

        public DataController build()
        {
            // reloadPolicy is optional; everything else, including the config id, must be
            // non-null.
            Validator.notNull(context, "Context");
            Validator.notNull(config, "Data Controller Config");
            Validator.notNull(config.getId(), "Id");
            Validator.notNull(storage, "Storage");
            Validator.notNull(processor, "Processor");
            Validator.notNull(requestor, "Requestor");
            Validator.notNull(exceptionHandler, "Uncaught Exception Handler");

            return new DataController(this);
        }

    }

}
