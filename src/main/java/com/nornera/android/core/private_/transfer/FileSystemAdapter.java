package com.nornera.android.core.private_.transfer;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The folder a FileStorage keeps its files in (under root, or the app's files folder when root
 * is null), with the storage's size limit. Write failures go to the exception handler.
 */
public class FileSystemAdapter
{

    private final File directory;

    private final long maxSize;

    private final Thread.UncaughtExceptionHandler exceptionHandler;

    public FileSystemAdapter(Context context, String directory, File root, long maxSize,
                             Thread.UncaughtExceptionHandler exceptionHandler)
    {
        this.directory = new File(root != null ? root : context.getFilesDir(), directory);
        this.maxSize = maxSize;
        this.exceptionHandler = exceptionHandler;
    }

    public File getDirectory(String name)
    {
        File folder = new File(directory, name);
        folder.mkdirs();
        return folder;
    }

    public long getMaxSize()
    {
        return maxSize;
    }

    public byte[] read(File file) throws IOException
    {
        return Files.readAllBytes(file.toPath());
    }

    public boolean write(File file, byte[] bytes)
    {
        try
        {
            Files.write(file.toPath(), bytes);
            return true;
        }
        catch (IOException e)
        {
            if (exceptionHandler != null)
            {
                exceptionHandler.uncaughtException(Thread.currentThread(), e);
            }
            return false;
        }
    }
}
