/*
 * Contract for uploading a list of maps, with a callback for completion.
 */
package com.oblatia.common.apm.upload.listener;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public interface LogUploader
{
    void upload(Context context, ArrayList<HashMap> list, UploadCallback callback);
}
