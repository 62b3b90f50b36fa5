/*
 * Reads bundled asset files and unpacks zip streams. readAssetText pulls an asset through a 1 KB
 * buffer into memory and decodes it as UTF-8, and readAsset only forwards to it. copyAssetToFile
 * passes an opened asset stream to a storage helper that writes it under the app's storage
 * directory. openFirstZipEntry and copyStream work as a pair: the first positions a ZipInputStream
 * on its first entry, and the second pumps that entry into a target and then closes both streams.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.util.StorageUtils;
import com.oblatia.sdk.core.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetFileUtils {

    public static String readAssetText(Context context,String filename){
        // Stays empty when the asset cannot be opened or read, so a missing asset looks the same
        // as an empty one.
        String Result = "";
        try {
            InputStream inputReader = context.getResources().getAssets().open(filename);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int num;
            while ((num = inputReader.read(buffer)) != -1)
                output.write(buffer, 0, num);
            // Decoding waits until every byte is collected, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes whole.
            Result = new String(output.toByteArray(), "utf-8");
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * 把文件拷贝出来
     * @param remoteFileName  assets目录下的文件名字
     * @param localFileName   复制出来存放本地的文件名字
     * @return  localFile
     */
    public static File copyAssetToFile(Context context,String remoteFileName,String localFileName){
        // Remains null if opening or saving throws, so callers must check for null.
        File localFile = null;
        try{
            InputStream inputStream = context.getAssets().open(remoteFileName);
            localFile = FileUtils.saveStreamToFile(StorageUtils.getStorageDir(context.getApplicationContext()), localFileName, inputStream);
        }catch (IOException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFile;
    }

    public static void copyStream(InputStream zipStream, OutputStream target) throws IOException {
        byte[] buffer = new byte[1024];
        int num;

        while (( num = zipStream.read( buffer )) > 0 )
            target.write( buffer, 0, num );

        // Both streams are closed here, so neither can be reused afterwards; closing a zip stream
        // also ends access to its later entries.
        target.flush();
        target.close();
        zipStream.close();
    }

    public static ZipInputStream openFirstZipEntry( InputStream input ) throws IOException {
        ZipInputStream zipstream = new ZipInputStream( input );
        ZipEntry zipEntryToSearch = zipstream.getNextEntry();
        if( zipEntryToSearch != null ) {
            Log.w("AssetUtil", "extracting file: '"+zipEntryToSearch.getName()+"'..." );
        } else {
            // An archive with no entries yields null, and the wrapped input is not closed here, so
            // the caller still owns it.
            zipstream = null;
        }

        return zipstream;
    }

    public static String readAsset(Context context, String filename) {
        return readAssetText(context, filename);
    }
}
