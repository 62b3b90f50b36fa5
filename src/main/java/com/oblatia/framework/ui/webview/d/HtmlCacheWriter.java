/*
 * Writes an HTML string to a preset file path; WebModuleLoader uses it to store a snapshot of a
 * rendered page.
 */
package com.oblatia.framework.ui.webview.d;

import android.webkit.JavascriptInterface;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

public class HtmlCacheWriter {

    private String filePath;
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @JavascriptInterface
    public void processHTML(String html){
        BufferedSink sink = null;
        try {
            if(!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(html)){
                File file = new File(filePath);
                sink = Okio.buffer(Okio.sink(file));
                sink.write(html.getBytes());
                sink.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(sink != null){
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
