/*
 * Subclass of the support library FileProvider that adds no behaviour.
 */
package com.nornera.android.ads;

public class PictureFileProvider extends android.support.v4.content.FileProvider {
}
