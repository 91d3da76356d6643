/*
 * Groups file-system helpers: existence checks, deletion, cache-based folder paths, recursive
 * copying of asset folders and zip extraction with zip4j. extractZipAsync strips the extension
 * from the archive name to get a target folder. If that folder already exists, DeleteDirAsync
 * removes it on a background thread and, only when that succeeds, starts ExtractZipAsync;
 * otherwise extraction starts at once. ExtractZipAsync reports onExtractStart on the UI thread,
 * unzips in the background and passes {result code, message} to onExtractFinish. Extraction needs
 * the listener constructor, because the single-argument one leaves mListener null.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.welranor.nsacore.listener.ExtractListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class FileManager {
    Context context;
    ExtractListener mListener;

    public FileManager(Context context, ExtractListener extractListener){
        this.context = context;
        mListener = extractListener;
    }

    public FileManager(Context context){
        this.context = context;
    }

    /**
     * True only for an existing directory; a plain file at the path gives false. Both outcomes are
     * logged.
     */
    public boolean checkDirectory(String dirPath){

        File dir = new File(dirPath);

        if (dir.exists() && dir.isDirectory()) {
            Log.d(getClass().getSimpleName() , "directory: "+ dirPath +" is exists");
            return true;
        }
        else
            Log.d(getClass().getSimpleName() , "directory: "+ dirPath +" is NOT exists");
            return false;
    }


    /**
     * True for any existing path, whether it is a file or a directory.
     */
    public static boolean checkFile(String filePath){
        File dir = new File(filePath);
        return dir.exists();
    }

    /**
     * Returns false both when the path is missing and when File.delete fails, for example on a
     * non-empty directory.
     */
    public static boolean deleteFile(String filePath){
        File fileDir = new File(filePath);

        if (fileDir.exists()) {
            Log.d("FileManager", "Deleting file: " + fileDir.getAbsolutePath());
            return fileDir.delete();

        }
        else {
            Log.d("FileManager", "delete file: " + filePath + " is not exists");
            return false;
        }
    }


    /**
     * Example: "/data/x/lesson1.zip" gives zipName "lesson1", and "pack.tar.gz" gives "pack.tar",
     * because the regex removes only the last dot and what follows it. The checked folder is
     * location/zipName, the same folder ExtractZipAsync extracts into.
     */
    public void extractZipAsync(final String zipFilePath, final String location){
        final String zipName = zipFilePath.substring(zipFilePath.lastIndexOf(File.separator) + 1).replaceFirst("[.][^.]+$", "");


        // An existing target is removed first so extraction starts on an empty folder. If the
        // removal fails, nothing is extracted and onExtractFinish is never called.
        if (checkDirectory(location + File.separator + zipName)){

            new DeleteDirAsync(zipFilePath, location).execute(new File(location + File.separator + zipName));
        }
        else
            new ExtractZipAsync(zipFilePath, location).execute();
    }


    /**
     * extract zip files into the directory
     *
     * @param zipFilePath String
     * @param location    String
     * @return boolean
     * @deprecated This should be executed in background
     */
    @Deprecated
    public boolean extractZip(String zipFilePath, String location) {
        mListener.onExtractStart();

        try {

            Log.d(getClass().getSimpleName(), "zipFileName: " + zipFilePath);
            ZipFile zipFile = new ZipFile(zipFilePath);

            // With run-in-thread on, extractAll returns at once and the loop below polls the
            // monitor on the calling thread until the work leaves the busy state.
            zipFile.setRunInThread(true);

            if (zipFile.isEncrypted()) {
                zipFile.setPassword("<ZIP_PASSWORD>");
            }

            // The destination is location/nameWithoutExtension, built with "/" here instead of
            // File.separator.
            String path = location + "/" + zipFile.getFile().getName().replaceFirst("[.][^.]+$", "");

            Log.d(getClass().getSimpleName(), "extract destination: " + path);

            zipFile.extractAll(path);

            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();



            while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
                System.out.println("Percent Done: " + progressMonitor.getPercentDone());
                System.out.println("File: " + progressMonitor.getFileName());
                switch (progressMonitor.getCurrentOperation()) {
                    case ProgressMonitor.OPERATION_ADD:
                        System.out.println("Add operation");
                        break;
                    case ProgressMonitor.OPERATION_EXTRACT:
                        System.out.println("Extract operation");
                        break;
                    case ProgressMonitor.OPERATION_REMOVE:
                        System.out.println("Remove operation");
                        break;
                    case ProgressMonitor.OPERATION_CALC_CRC:
                        System.out.println("Calculating CRC");
                        break;
                    case ProgressMonitor.OPERATION_MERGE:
                        System.out.println("Merge operation");
                        break;
                    case ProgressMonitor.OPERATION_NONE:
                        System.out.println("no operation being performed");
                        break;
                    default:
                        System.out.println("invalid operation");
                }
            }
            System.out.println("Result: " + progressMonitor.getResult());

            // The listener receives the numeric result as text with an empty message, before any
            // error details are printed.
            mListener.onExtractFinish(new String[]{String.valueOf(progressMonitor.getResult()), ""});

            if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                if (progressMonitor.getException() != null)
                    progressMonitor.getException().printStackTrace();
                else
                    System.err.println("An error occurred without any exception");
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }

        // Returns true in every case, including after a caught ZipException; the outcome is
        // reported only through the listener.
        return true;
    }


    /**
     * @param dir String
     * @return true if the directory exists
     */
    public static boolean dirChecker(String dir) {
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            return true;
        }

        return false;
    }

    /**
     * Downloads go to the app's external cache directory plus a folder named after the package.
     * The static overloads build the same paths from a given Context.
     */
    public String getDownloadFolder() {
        return context.getExternalCacheDir().getPath() + File.separator + context.getPackageName();
    }

    public static String getDownloadFolder(Context context) {
        return context.getExternalCacheDir().getPath() + File.separator + context.getPackageName();
    }

    /**
     * Extracted archives go under an "unzipped" subfolder of the download folder.
     */
    public String getDownloadUnzipFolder() {
        return context.getExternalCacheDir().getPath() + File.separator + context.getPackageName() + File.separator + "unzipped";
    }

    public static String getDownloadUnzipFolder(Context context) {
        return context.getExternalCacheDir().getPath() + File.separator + context.getPackageName() + File.separator + "unzipped";
    }

    /**
     * Built under the external storage root in a folder whose name starts with a dot, then "gram".
     */
    public static String getDownloadGramFolder(Context context) {

        return Environment.getExternalStorageDirectory().getPath()+"/." +context.getPackageName() + "/gram";
    }

    /**
     * Recurses through an asset tree and creates each target folder (with parents) before filling
     * it. res &= keeps copying after a failure but makes the overall result false. Example:
     * "img/a.png" is copied as a file and "img/sub" is descended into. An exception while listing
     * returns false.
     */
    public static boolean copyAssetFolder(AssetManager assetManager,
                                          String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            (new File(toPath)).mkdirs();

            // entries containing a dot are treated as files, the rest as folders
            for (String file : files)
                if (file.contains(".")) {
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                }

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the asset, creates the target file and streams the bytes across; any exception is
     * printed and gives false.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath, String toPath) {
        try {
            InputStream in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();

            OutputStream out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read; 2500
     * bytes are written as 1024, 1024 and 452.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Runs with no input and yields a two-element status array, {result code, message}, for
     * onExtractFinish.
     */
    private class ExtractZipAsync extends AsyncTask<Void, Integer, String[]> {

        String zipFileName;
        String unzipLocation;

        private ExtractZipAsync(String zipFileName, String unzipLocation) {
            this.zipFileName = zipFileName;
            this.unzipLocation = unzipLocation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mListener.onExtractStart();
        }

        @Override
        protected String[] doInBackground(Void... voids) {

            String []returnStatus = new String[2];
            // Stays -1 when zip4j throws before a result can be read, so the listener can tell
            // that case from a monitor result.
            int exitCode = -1;
            String message = "";

            try {

                Log.d(getClass().getSimpleName(), "zipFileName: " + zipFileName);
                ZipFile zipFile = new ZipFile(zipFileName);

                zipFile.setRunInThread(true);

                if (zipFile.isEncrypted()) {
                    zipFile.setPassword("<ZIP_PASSWORD>");
                }

                // Matches the folder name extractZipAsync checked and may have deleted.
                String path = unzipLocation + File.separator + zipFile.getFile().getName().replaceFirst("[.][^.]+$", "");

                Log.d(getClass().getSimpleName(), "extract destination: " + path);

                zipFile.extractAll(path);

                ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

                while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {

                    switch (progressMonitor.getCurrentOperation()) {
                        case ProgressMonitor.OPERATION_ADD:
                            System.out.println("Add operation");
                            break;
                        case ProgressMonitor.OPERATION_EXTRACT:
                            break;
                        case ProgressMonitor.OPERATION_REMOVE:
                            System.out.println("Remove operation");
                            break;
                        case ProgressMonitor.OPERATION_CALC_CRC:
                            System.out.println("Calculating CRC");
                            break;
                        case ProgressMonitor.OPERATION_MERGE:
                            System.out.println("Merge operation");
                            break;
                        case ProgressMonitor.OPERATION_NONE:
                            System.out.println("no operation being performed");
                            break;
                        default:
                            System.out.println("invalid operation");
                    }
                    // The monitor's state is a plain field set by zip4j's thread: a tight loop, once
                    // compiled, may never see it change, so each turn pauses briefly.
                    try { Thread.sleep(5); } catch (InterruptedException e) { break; }
                }



                // The message stays "success" unless the monitor reports RESULT_ERROR. It then
                // becomes the exception text, or a fixed text when there is no exception, followed
                // by " | " and the archive name, for example "... | lesson1.zip".
                message = "success";

                if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                    if (progressMonitor.getException() != null) {
                        progressMonitor.getException().printStackTrace();
                        message = progressMonitor.getException().getMessage() + " | " + zipFile.getFile().getName();
                    }
                    else {
                        System.err.println("An error occurred without any exception");
                        message = "An error occurred without any exception" + " | " + zipFile.getFile().getName();
                    }
                }

                // The monitor's result code goes into the first element of the returned status.
                exitCode = progressMonitor.getResult();

            } catch (ZipException e) {
                e.printStackTrace();
                message = e.getMessage() + " | " + zipFileName;
            }

            returnStatus[0] = String.valueOf(exitCode);
            returnStatus[1] = message;

            return returnStatus;
        }

        @Override
        protected void onPostExecute(String []extractStatus) {
            mListener.onExtractFinish(extractStatus);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Carries the archive path and location only so extraction can begin once the old folder is
     * gone.
     */
    private class DeleteDirAsync extends AsyncTask<File, Integer, Boolean>{
        private String zipFileName;
        private String unzipLocation;

        private DeleteDirAsync(String zipFileName, String unzipLocation){
            this.zipFileName = zipFileName;
            this.unzipLocation = unzipLocation;
        }

        @Override
        protected Boolean doInBackground(File... files) {
            return deleteDirectory(files[0]);
        }

        /**
         * Deletes depth-first, children before their parent, and stops at the first child that
         * fails, leaving the rest in place. A directory whose listing returns null counts as a
         * failure, and a plain file is deleted directly.
         */
        private boolean deleteDirectory(File path) {
            if( path.isDirectory() ) {
                String []children = path.list();
                if (children == null)
                    return false;

                for(String child:children) {

                    boolean success = deleteDirectory(new File(path, child));
                    if(!success) {
                        return false;
                    }
                }
            }

            Log.d("FileManager", "deleting file and dir: " + path.getName());
            return path.delete();
        }

        /**
         * Runs on the UI thread; a failed or partial delete starts no extraction.
         */
        @Override
        protected void onPostExecute(Boolean delete) {
            super.onPostExecute(delete);
            Log.d("FileManager", "on delete file: " + delete.toString());
            if (delete){
                new ExtractZipAsync(
                        zipFileName,
                        unzipLocation).execute();
            }
        }
    }

}
