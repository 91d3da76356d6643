/*
 * Static helpers for the lesson download pipeline, UI sizing and time formatting. writeFile stores
 * a downloaded zip in the download folder, extractZip unpacks that same <lessonId>.zip into the
 * unzip folder, and decodeJson reads the lesson's decrypted JSON from there. getEntryScreenImages
 * turns files in the unpacked lesson folder into drawables. The other methods convert dp to
 * pixels, convert server GMT timestamps to dates or device-local strings, and split second counts
 * into hours and minutes.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;

import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.nsacore.manager.FileManager;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copies the response body to folderPath/filePath in 4 KB chunks, creating the folder first.
     * An IOException is reported to the listener as a failed download.
     */
    public static void writeFile(ResponseBody body, String folderPath, String filePath, NetworkListener.ZipDownloadListener zipDownloadListener){
        InputStream inputStream = null;
        OutputStream outputStream = null;

        byte[] fileReader = new byte[4096];

        long fileSize = body.contentLength();

        inputStream = new BufferedInputStream(body.byteStream(), 1024 * 8);
        // The folder must exist before FileOutputStream opens the file; otherwise opening fails
        // with an IOException that ends in onDownloadZipFailed.
        dirChecker(folderPath);

        try{
            outputStream = new FileOutputStream(folderPath + "/" + filePath);

            long previousDownloaded = System.currentTimeMillis();
            int i = 1;

            while (true){
                int read = inputStream.read(fileReader);
                if(read == -1){
                    break;
                }
                if(System.currentTimeMillis() - previousDownloaded > i*1000L) {
                    i++;
                }

                outputStream.write(fileReader, 0, read);
            }

            zipDownloadListener.onDownloadZipFinished();
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e){
            e.printStackTrace();
            zipDownloadListener.onDownloadZipFailed(null, e.getMessage());
        }
    }

    /**
     * Creates the folder and any missing parents when the path is not already a directory.
     */
    private static void dirChecker(String dir){
        File f = new File(dir);

        if(!f.isDirectory())
            f.mkdirs();
    }

    /**
     * Points FileManager at <download folder>/<lessonId>.zip, the file NetworkUtil.retrieveZipFile
     * saves, and unpacks it asynchronously into the unzip folder; completion is reported to
     * extractListener.
     */
    public static void extractZip(String lessonId, Context context, ExtractListener extractListener) {
        FileManager fileManager = new FileManager(context, extractListener);
        String targetFolder = fileManager.getDownloadUnzipFolder();
        fileManager.extractZipAsync(fileManager.getDownloadFolder() + File.separator + lessonId + ".zip", targetFolder);
    }

    /**
     * Returns the lesson model only when AppUtil.decodeJson puts "true" in the first result
     * element. It then reads <lessonId>-decrypted.json from <unzip folder>/<lessonId> and maps it
     * with Gson. Any other flag gives null.
     */
    public static LessonDataMaster decodeJson(Context context, String lessonId) {
        String[] parameters = new AppUtil().decodeJson(context, lessonId);
        String jsonName = lessonId + "-decrypted.json";
        return parameters[0].equals("true") ? new Gson().fromJson(new AppUtil().readTextFileFromStorage(FileManager.getDownloadUnzipFolder(context) + File.separator + lessonId, jsonName), LessonDataMaster.class) : null;
    }


    /**
     * Returns one drawable per name in src, in the same order, so callers can index the result in
     * parallel with src. A file that cannot be turned into an image yields a white placeholder. A
     * null src yields an empty list.
     */
    public static List<Drawable> getEntryScreenImages(Context context, String[] src, String lessonFolder) {
        List<Drawable> resultDrawable = new ArrayList<>();
        // Video thumbnails are 90 dp squares, or 140 dp when there is only one entry, which
        // matches the taller single view in EntryImagesUtil.
        int thumbnailSize = FileUtil.convertDpToPx(context, 90);
        String downloadFolder = FileManager.getDownloadUnzipFolder(context) + File.separator + lessonFolder;
        try{
            if (src == null)
                throw new NullPointerException("No entry screen field in json");
            //noinspection ConstantConditions
            if(src.length == 1)
                thumbnailSize = FileUtil.convertDpToPx(context, 140);

            for (String imageUrl : src) {
                try {
                    File imageFile = new File(downloadFolder + File.separator + imageUrl);
                    // Any name containing ".mp4" is treated as a video: a frame from it is
                    // center-cropped to a thumbnailSize square.
                    if (imageUrl.contains(".mp4")) {
                        resultDrawable.add(new BitmapDrawable(context.getResources(), createThumbnailFromVideo(Uri.fromFile(imageFile), thumbnailSize, thumbnailSize)));
                    } else {
                        // createFromPath returns null for unreadable or non-image files; throwing
                        // here sends that case to the placeholder branch below.
                        if (Drawable.createFromPath(imageFile.getAbsolutePath()) == null)
                            throw new NullPointerException("Can not extract image");
                        resultDrawable.add(Drawable.createFromPath(imageFile.getAbsolutePath()));
                    }
                } catch (NullPointerException | IllegalArgumentException e) {
                    Log.e("getEntryScreenImages", "Cannot extract image from file: " + imageUrl);
                    resultDrawable.add(new ColorDrawable(Color.WHITE));
                }
            }
        } catch (NullPointerException e){
            resultDrawable = Collections.emptyList();
            Log.e("getEntryScreenImages", "Error when requesting entry screen images: " + e.getMessage());
        }

        return resultDrawable;
    }
    private static Bitmap createThumbnailFromVideo (Uri contentUrl, int width, int height){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(contentUrl.getPath());
        return ThumbnailUtils.extractThumbnail(retriever.getFrameAtTime(), width, height);
    }

    /**
     * Scales by display density and truncates toward zero: 9 dp at density 1.5 is 13.5 and becomes
     * 13 px, and 110 dp at density 2.0 becomes 220 px.
     */
    public static int convertDpToPx(Context context, int dpValue){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT; text that does not match is logged and gives null.
     */
    public static Date convertStringToDate(String serverTimestamp){
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            date = simpleDateFormat.parse(serverTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reads the timestamp as GMT and prints it in the same pattern in the device's default time
     * zone, so 12:00:00 GMT prints as 14:00:00 on a device at GMT+2.
     */
    public static String convertDateToLocale(String serverTimestamp){
        Date date = FileUtil.convertStringToDate(serverTimestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Whole hours, truncated: 7384 s gives 2. A null argument fails on unboxing.
     */
    public static int convertSecondToHour(Long time){
        return (int) (time / 3600);
    }
    /**
     * Minutes left after the whole hours: 7384 % 3600 is 184, and 184 / 60 gives 3.
     */
    public static int convertSecondToMinute(Long time){
        return (int) (time % 3600 / 60);
    }
}
