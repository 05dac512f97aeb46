package com.nornera.android.core.private_.transfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps each record in its own file, named by its id, in the folder "name_vversion" of the
 * adapter; with a secret the files are AES-encrypted under its SHA-256. When a new record takes
 * the storage past the adapter's size limit, the oldest records are dropped and store answers
 * FULL. Each operation is reported to the listener.
 */
public class FileStorage implements RecordStorage
{

    private final String name;

    private final int version;

    private final String secret;

    private final FileSystemAdapter adapter;

    private final Listener listener;

    private int lastId = -1;

    private FileStorage(Builder builder)
    {
        name = builder.name;
        version = builder.version;
        secret = builder.secret;
        adapter = builder.adapter;
        listener = builder.listener;
    }

    @Override
    public synchronized int store(Record record)
    {
        File[] files = files();
        long sizeBefore = sizeOf(files);
        if (lastId < 0)
        {
            lastId = files.length == 0 ? 0 : idOf(files[files.length - 1]);
        }
        record.setId(++lastId);
        byte[] bytes;
        try
        {
            bytes = encode(record);
        }
        catch (IOException | GeneralSecurityException e)
        {
            return 0;
        }
        if (!adapter.write(new File(folder(), Integer.toString(record.getId())), bytes))
        {
            return 0;
        }
        File[] after = files();
        report(sizeBefore, after, files.length, StorageStats.INSERT);
        if (adapter.getMaxSize() > 0 && sizeOf(after) > adapter.getMaxSize())
        {
            trim(after);
            return FULL;
        }
        return STORED;
    }

    /**
     * Drops the oldest records until the storage fits its limit again; the newest one stays.
     */
    private void trim(File[] files)
    {
        long sizeBefore = sizeOf(files);
        long size = sizeBefore;
        for (int i = 0; i < files.length - 1 && size > adapter.getMaxSize(); i++)
        {
            size -= files[i].length();
            files[i].delete();
        }
        report(sizeBefore, files(), files.length, size > adapter.getMaxSize() ? StorageStats.TRIM_ERROR : StorageStats.TRIM);
    }

    @Override
    public synchronized List<Record> load(boolean remove)
    {
        File[] files = files();
        List<Record> records = read(files);
        if (remove)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
        report(sizeOf(files), files(), files.length, StorageStats.DUMP);
        return records;
    }

    @Override
    public synchronized List<Record> loadBatch(List<String> ids) throws IOException
    {
        List<File> files = new ArrayList<>();
        for (String id : ids)
        {
            File file = new File(folder(), id);
            if (file.exists())
            {
                files.add(file);
            }
        }
        return read(files.toArray(new File[0]));
    }

    @Override
    public synchronized void remove(List<String> ids)
    {
        File[] files = files();
        for (String id : ids)
        {
            new File(folder(), id).delete();
        }
        report(sizeOf(files), files(), files.length, StorageStats.CLEAN);
    }

    @Override
    public void removeBatch(List<String> ids)
    {
        remove(ids);
    }

    @Override
    public synchronized void clear()
    {
        File[] files = files();
        for (File file : files)
        {
            file.delete();
        }
        report(sizeOf(files), files(), files.length, StorageStats.CLEAN);
    }

    /**
     * Forgets what is held in memory; the next store reads the last id from the files again.
     */
    @Override
    public synchronized void reset()
    {
        lastId = -1;
    }

    private File folder()
    {
        return adapter.getDirectory(name + "_v" + version);
    }

    /**
     * The record files, oldest (lowest id) first.
     */
    private File[] files()
    {
        File[] files = folder().listFiles();
        if (files == null)
        {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Integer.compare(idOf(a), idOf(b)));
        return files;
    }

    private static int idOf(File file)
    {
        return Integer.parseInt(file.getName());
    }

    private static long sizeOf(File[] files)
    {
        long size = 0;
        for (File file : files)
        {
            size += file.length();
        }
        return size;
    }

    private List<Record> read(File[] files)
    {
        List<Record> records = new ArrayList<>();
        for (File file : files)
        {
            try
            {
                Record record = decode(adapter.read(file));
                record.setId(idOf(file));
                record.setSize(file.length());
                records.add(record);
            }
            catch (IOException | GeneralSecurityException | ClassNotFoundException e)
            {
                // An unreadable file can never be sent: it is dropped.
                file.delete();
            }
        }
        return records;
    }

    private byte[] encode(Record record) throws IOException, GeneralSecurityException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(record);
        }
        if (secret == null)
        {
            return bytes.toByteArray();
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return ByteUtils.concat(iv, cipher(Cipher.ENCRYPT_MODE, iv).doFinal(bytes.toByteArray()));
    }

    private Record decode(byte[] bytes) throws IOException, GeneralSecurityException, ClassNotFoundException
    {
        if (secret != null)
        {
            bytes = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)))
        {
            return (Record) in.readObject();
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException
    {
        byte[] key = new Sha256Digest().digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private void report(long sizeBefore, File[] after, int entriesBefore, int operation)
    {
        if (listener != null)
        {
            listener.onStorageOperation(new StorageStats(name, version, sizeBefore, sizeOf(after),
                    entriesBefore, after.length, operation));
        }
    }

    public interface Listener
    {

        void onStorageOperation(StorageStats stats);
    }

    public static class Builder
    {

        private String name;

        private int version;

        private String secret;

        private FileSystemAdapter adapter;

        private Listener listener;

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setVersion(int version)
        {
            this.version = version;
            return this;
        }

        public Builder setSecret(String secret)
        {
            this.secret = secret;
            return this;
        }

        public Builder setAdapter(FileSystemAdapter adapter)
        {
            this.adapter = adapter;
            return this;
        }

        public Builder setListener(Listener listener)
        {
            this.listener = listener;
            return this;
        }

        public FileStorage build()
        {
            return new FileStorage(this);
        }
    }
}
