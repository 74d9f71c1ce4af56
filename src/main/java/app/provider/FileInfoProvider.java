/*
 * Base content provider that answers any query with a single row holding the URI's display name
 * and size, with subclasses supplying getSize. Insert, update and delete throw, and getType
 * guesses the MIME type from the URI text.
 */
package app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.net.URLConnection;

/** Simple file provider */

public abstract class FileInfoProvider extends ContentProvider {
	
    /**
     * Used when a query passes a null projection.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {
        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public String getType(Uri uri) {
        // Guessed from the file extension in the full URI string; an unrecognised extension yields
        // null.
        return URLConnection.guessContentTypeFromName(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }

        // Always one row whose width matches the projection; columns other than DISPLAY_NAME and
        // SIZE hold null.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        for (String column : projection) {
            Object value = null;
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                value = getDisplayName(uri);
            } else if (OpenableColumns.SIZE.equals(column)) {
                value = getSize(uri);
            }
            builder.add(value);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

	public String getDisplayName(Uri uri) {
		// Last path segment of the URI, null when it has no path segments.
		return uri.getLastPathSegment();
	}


	public abstract long getSize(Uri uri);

}
