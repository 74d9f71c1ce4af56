/*
 * Serves documents from the docs folder under CalcApplication.filesDirPath to other apps by
 * content URI. Both the size query and opening map the URI through docFile, and files are only
 * ever opened read-only, whatever mode is requested.
 */
package com.hp.primecalculator.fileprovider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.provider.FileInfoProvider;

import com.hp.primecalculator.CalcApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of files/docs/ by content URI, so that a PDF viewer can read them.
 */
public class FileProvider extends FileInfoProvider {
    /**
     * content://, the authority that the manifest gives this provider, and /.
     */
    public static final String contentUriPrefix = "content://com.hp.primecalculator.free.fileprovider/";

    @Override
    public boolean onCreate() {
        return true;
    }

    public File docFile(Uri uri) {
        // Only the name is kept, so a URI cannot reach outside docs/.
        return new File(CalcApplication.filesDirPath + "/docs/", new File(uri.getLastPathSegment()).getName());
    }

    @Override
    public long getSize(Uri uri) {
        // File.length gives 0 for a file that does not exist.
        return docFile(uri).length();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(docFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
