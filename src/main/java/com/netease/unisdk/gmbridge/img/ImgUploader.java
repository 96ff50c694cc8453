/*
 * Uploads an image file as the single part of a multipart POST and reports the parsed JSON reply
 * to an ImgCallback on the UI thread. upload reads the whole file into memory, adds a Cookie
 * header built from a JSON object, then sends. The network call blocks the thread that called
 * upload. Every outcome after the body is built reaches the callback through UploadResultTask,
 * which is given this uploader; a body that cannot be built ends the upload with no callback at
 * all.
 */
package com.netease.unisdk.gmbridge.img;

import android.net.http.AndroidHttpClient;

import com.netease.unisdk.gmbridge.ImgCallback;
import com.netease.unisdk.gmbridge.task.TaskRunner;
import com.netease.unisdk.gmbridge.utils.FileUtils;
import com.netease.unisdk.gmbridge.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.json.JSONObject;

public class ImgUploader {
    /**
     * Set by upload just before sending; left unchanged when the file body cannot be built.
     */
    UploadInfo uploadInfo;
    ImgCallback callback;

    public ImgUploader(ImgCallback callback) {
        this.callback = callback;
    }

    /**
     * create a ContentBody last for http upload
     */
    private ContentBody createFileBody(final String imgPath) {
        BufferedInputStream inputStream = null;
        int fileLength = 0;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(imgPath));
            // available() is used as the file size. A missing or empty file leaves fileLength at
            // 0, so the method closes the stream and returns null before it is ever read.
            fileLength = inputStream.available();
        } catch (FileNotFoundException e) {
            Logger.error("GM ImgUploader", e.getMessage());
        } catch (IOException e) {
            Logger.error("GM ImgUploader", e.getMessage());
        }

        if (fileLength <= 0) {
            FileUtils.closeQuietly(inputStream);
            return null;
        }

        // The whole file is held in memory as one byte array sized from available().
        byte[] data = new byte[fileLength];

        try {
            inputStream.read(data);
        } catch (IOException e) {
            Logger.error("GM ImgUploader", e.getMessage());
            return null;
        } finally {
            // finally closes the stream after both a successful and a failed read.
            FileUtils.closeQuietly(inputStream);
        }
        // The part's file name is the file's URI string, so /cache/a.jpg becomes
        // file:/cache/a.jpg.
        String bodyName = new File(imgPath).toURI().toString();
        Logger.log("GM ImgUploader", "bodyName = %s", bodyName);
        return new ByteArrayBody(data, "application/octet-stream", bodyName);
    }

    /**
     * Joins every line of the body without separators and parses the result as one JSON object.
     * Returns null for a null entity, a read error or text that is not valid JSON.
     */
    private JSONObject readJsonResponse(final HttpEntity entity) {
        if (entity == null) {
            return null;
        }

        JSONObject json = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(entity.getContent());
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            for (String line; (line = reader.readLine()) != null;) {
                builder.append(line);
            }
            Logger.log("GM ImgUploader", "response = %s", builder.toString());
            json = new JSONObject(builder.toString());
            reader.close();
            inputStreamReader.close();
        } catch (Exception ex) {
            Logger.error("GM ImgUploader", ex.getMessage());
        }
        return json;
    }

    /**
     * Called only for status 200, yet the json handed on may still be null when the body cannot be
     * parsed.
     */
    private void handleResponse(final HttpResponse response) {
        Logger.log("GM ImgUploader", "upload response");
        final JSONObject json = readJsonResponse(response.getEntity());
        TaskRunner.runOnUiThread(new UploadResultTask(this, json));
    }

    private void send(final HttpPost httpPost) {
        AndroidHttpClient client = null;
        try {
            // A new client is made for each request under the user agent GMBridge and closed in
            // finally, whichever path is taken.
            client = AndroidHttpClient.newInstance("GMBridge");
            HttpResponse response = client.execute(httpPost);
            // A 200 status hands the parsed reply to the callback. Other statuses and any
            // exception are logged and reach the callback with null json.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                handleResponse(response);
            } else {
                Logger.error("GM ImgUploader", response.getStatusLine().getReasonPhrase());
                TaskRunner.runOnUiThread(new UploadResultTask(this, null));
            }
        } catch (Exception ex) {
            Logger.error("GM ImgUploader", ex.getMessage());
            TaskRunner.runOnUiThread(new UploadResultTask(this, null));
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Turns a JSON object of cookie names and values into one Cookie header, so {"a":"1","b":"2"}
     * gives a=1; b=2 in the order keys() returns. Invalid or null JSON is only logged, and the
     * request goes out without the header.
     */
    private void setCookie(final HttpPost httpPost, String cookieList) {
        try {
            JSONObject json = new JSONObject(cookieList);
            Iterator<String> keys = json.keys();
            StringBuilder builder = new StringBuilder();
            while (keys.hasNext()) {
                String k = keys.next();
                builder.append(String.format("%s=%s; ", k, json.getString(k)));
            }
            // Drops the trailing "; ". With no keys the builder is empty and substring(0, -2)
            // throws, so that case also ends in the catch and no header is added.
            String cookie = builder.toString().substring(0, builder.length() - 2);
            Logger.log("GM ImgUploader", "cookie set, length = %s", cookie.length());
            httpPost.addHeader("Cookie", cookie);
        } catch (Exception ex) {
            Logger.error("GM ImgUploader", "setCookie error >> %s", ex.getMessage());
        }
    }

    /**
     * Returns without a callback when the file is missing, empty or unreadable.
     */
    public void upload(UploadInfo info, String imgPath) {
        Logger.log("GM ImgUploader", "start upload ...");
        ContentBody contentBody = createFileBody(imgPath);
        if (contentBody == null) {
            Logger.error("GM ImgUploader", "can't create ContentBody when upload");
            return;
        }
        this.uploadInfo = info;
        HttpPost httpPost = new HttpPost(info.url);
        setCookie(httpPost, info.cookies);

        MultipartEntity entity = new MultipartEntity();
        // The file goes in as the only part, under the form field named by info.partName.
        entity.addPart(info.partName, contentBody);
        httpPost.setEntity(entity);
        // send runs synchronously and hands every outcome to the UI thread.
        send(httpPost);
    }
}
