/*
 * Checks that the provider registered under AUTHORITY gives a file in the app's files directory a
 * content URI. Reading that URI through the content resolver must return exactly the bytes written
 * to the file.
 */
package com.nornera.android.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** PictureFileProvider, registered in the manifest, serves a file by its content URI. */
@RunWith(RobolectricTestRunner.class)
public class PictureFileProviderTest
{
    /**
     * Must match the authority the provider is registered under in the manifest;
     * FileProvider.getUriForFile throws for an authority it cannot resolve.
     */
    private static final String AUTHORITY = "com.belrora.iloveelvispresley.nornera.pictures";

    @Test
    public void opensAPictureThroughItsContentUri() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getFilesDir(), "pictures/ad.png");
        // mkdirs creates the pictures folder, which must exist before Files.write can create the
        // file.
        picture.getParentFile().mkdirs();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, picture);
        // Fixes the URI shape: the authority, then the "/pictures/ad.png" path.
        assertEquals("content://" + AUTHORITY + "/pictures/ad.png", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri))
        {
            // Comparing whole arrays checks both content and length, so a stream that returns
            // fewer or more bytes fails.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
