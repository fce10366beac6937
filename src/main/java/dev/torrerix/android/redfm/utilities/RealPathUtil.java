/*
 * Resolves a picked Uri to a readable path for upload. getPath asks findFilePath for an existing
 * file path, which handles file Uris, the external-storage, downloads and media document
 * providers, and other content Uris through getDataColumn's query of the data column. Any
 * exception there counts as no path. Only a readable path is returned as is; otherwise copyToCache
 * streams the content into cacheDir/upload under the name getFileName picks.
 */
package dev.torrerix.android.redfm.utilities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri picked with ACTION_GET_CONTENT into a file path that can be uploaded. It first
 * looks for the file behind the Uri (file Uris, the data column of the content resolver and
 * the usual document providers). When there is none, or it cannot be read, as under scoped
 * storage, the content is copied into the app's cache and that copy's path is returned.
 * Returns null only when the content cannot be read at all.
 */
public class RealPathUtil {

    private static final String TAG = "Red_FM_RealPathUtil";
    private static final String UPLOAD_DIR = "upload";

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        String path = null;
        try {
            path = findFilePath(context, uri);
        } catch (Exception e) {
            LogUtil.d(TAG, "No file path for " + uri + " :: " + e.getMessage());
        }
        // The data column can name a file this app may not open, as under scoped storage, so the
        // path is used only when it is readable; otherwise the content is copied.
        if (path != null && new File(path).canRead()) {
            LogUtil.d(TAG, "File path for " + uri + " :: " + path);
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String findFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Limit 2 keeps colons inside the path: "primary:Music/a:b.mp3" splits into
                // "primary" and "Music/a:b.mp3". Other volumes give no path here and end up
                // copied.
                String[] split = docId.split(":", 2);
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id carries the file path itself after the prefix.
                if (docId.startsWith("raw:"))
                    return docId.substring("raw:".length());
                // Numeric ids are looked up in the public downloads table; an empty id also passes
                // isDigitsOnly, parseLong then throws, and getPath's catch sends it to the copy.
                if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":", 2);
                // Media ids are "type:rowId"; "image:42" is row 42 of the external images table,
                // matched on _ID.
                if (split.length != 2) return null;
                Uri contentUri;
                if ("image".equals(split[0]))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    return null;
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // For this provider the last path segment is returned as the path; getPath still
            // copies when it cannot be read.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
                return uri.getLastPathSegment();
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read; an empty cursor, a missing column (index -1) or a
            // failing query gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "Data column query failed for " + uri + " :: " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Copies the content into cacheDir/upload under its display name, so the upload keeps the
     * original file name and extension.
     */
    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), UPLOAD_DIR);
        // mkdirs is tried only when the directory is missing; if that fails nothing can be
        // written, so null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.e(TAG, "Cannot create " + dir);
            return null;
        }
        // A file of the same name from an earlier upload is overwritten by the stream below.
        File file = new File(dir, getFileName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; no file has been created at that
            // point.
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            LogUtil.d(TAG, "Copied " + uri + " to " + file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot copy " + uri + " :: " + e.getMessage());
            // Deletes the partly written copy so it is not left in the cache.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "Close failed :: " + e.getMessage());
            }
        }
    }

    private static String getFileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0)
                    name = cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "No display name for " + uri + " :: " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Replacing '/' keeps the name inside the upload directory: "a/b.jpg" becomes "a_b.jpg".
        if (name != null)
            name = name.replace('/', '_');
        // An empty name, "." or ".." would name the directory or its parent, so a generated name
        // is used, such as "upload_" plus the clock plus ".jpg" for image/jpeg, with no extension
        // when the type has none.
        if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
            String extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "upload_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");
        }
        return name;
    }
}
