/*
 * Uploads the file at filePath with the given form params and parses the JSON reply. On code 200,
 * it schedules a PeiyinTranslateTask with the returned file URL on the given handler 100
 * milliseconds later. Any failure in the upload or in parsing is caught, and nothing is scheduled.
 */
package com.tormevex.etool.xiaoxue;

import android.os.Handler;
import android.text.TextUtils;

import com.tormevex.etool.util.FileUploader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class PeiyinUploadTask implements Runnable{

    final DianDuPeiyinView view;
    private final String filePath;
    private final Map params;
    private final Handler handler;
    private final String originalText;

    PeiyinUploadTask(DianDuPeiyinView view,String filePath,Map params,Handler handler,String text) {
        this.view = view;
        this.filePath=filePath;
        this.params=params;
        this.handler=handler;
        this.originalText=text;
    }

    @Override
    public void run(){
        File file = new File(filePath);//file的地址
        try {
            String response = FileUploader.upload("http://filesystem.upload.example/filesystem/file.s",params, new File[]{file});
            JSONObject json = new JSONObject(response);
            // optString gives an empty string for a missing code and converts a number to text, so
            // only a code of 200, as a string or a number, goes ahead.
            String code = json.optString("code");

            if("200".equals(code)) {
                // fall back to file0 when file1 is missing
                String url=json.optString("file1");
                if(TextUtils.isEmpty(url)){
                    url=json.optString("file0");
                }
                // Posting through the handler moves the follow-up onto the handler's thread. The
                // URL is still empty here if the reply had neither file1 nor file0.
                handler.postDelayed(new PeiyinTranslateTask(this, url,originalText), 100);
            }
        }catch(Exception e){
        }

    }

}
