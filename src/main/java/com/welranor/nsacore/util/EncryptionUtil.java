/*
 * Copies the media files of the current lesson folder into an "enc" subfolder under hashed names,
 * encrypting them with AES/CBC, and decrypts them back to their original names on demand; with
 * rename mode on, the "ren" subfolder gets plain byte copies instead. startProcess stores the mode
 * and runs the task, and doInBackground picks the encrypt or decrypt path from the mode and
 * isRenameEnabled. The map from hashed name to original name lives in keyPair and is saved to
 * TinyDB after each file, which is what the decrypt paths later read to restore names. Every
 * cipher is built from the one key and IV set up in the constructor, so files can only be
 * decrypted by an instance built the same way.
 */
package com.welranor.nsacore.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.welranor.nsacore.manager.FileManager;
import com.welranor.nsacore.manager.StudyPathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance runs its background work at most once, because an AsyncTask can be executed only
 * once; a second startProcess call on the same instance throws IllegalStateException.
 */
public class EncryptionUtil extends AsyncTask<Void, Void, Void> {

    /**
     * Set only by startProcess; if execute is called some other way, it stays null and the switch
     * in doInBackground throws NullPointerException.
     */
    private MODE mode;
    private final String IV_KEY = "IV";
    private final String KEYPAIR_KEY = "KEYPAIR";
    private final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private Context context;
    private SecretKey secretKey;
    /**
     * Maps a hashed file name such as 32 hex digits plus ".1" to the original name it was made
     * from, for example "intro.png".
     */
    private HashMap<String, String> keyPair;
    private TinyDB tinyDB;
    /**
     * Holds the bytes read back from TinyDB after the constructor stores them; AES/CBC needs
     * exactly 16 of them, and the 16 ASCII characters passed to provideIv give 16 UTF-8 bytes.
     */
    private byte[] iv;
    /**
     * False unless setRenameEnabled is called before startProcess; doInBackground reads it to
     * choose between the cipher paths and the plain copy paths.
     */
    private boolean isRenameEnabled;

    public enum MODE {
        ENCRYPTION, DECRYPTION
    }

    public EncryptionUtil(Context context) {
        this.context = context;
        tinyDB = new TinyDB(context);
        // The key string's UTF-8 bytes become the AES key, so their count (16 here) fixes AES-128.
        secretKey = provideSecretKey("AES_KEY_16_BYTES");
        // The IV is written to TinyDB and then read back on every construction, so iv always comes
        // from storage.
        tinyDB.putBytes(IV_KEY, provideIv("drowssapdrowssap"));
        iv = tinyDB.getBytes(IV_KEY);
        try {
            // A missing stored map leaves keyPair null, so isEmpty throws NullPointerException and
            // the catch installs an empty map; an empty stored map is also replaced with a new
            // one.
            keyPair = tinyDB.getObject(KEYPAIR_KEY, HashMap.class);
            if (keyPair.isEmpty()) {
                keyPair = new HashMap<>();
            }
        } catch (NullPointerException e) {
            keyPair = new HashMap<>();
        }
        isRenameEnabled = false;
    }

    // MD5 of the lower-cased name plus a suffix encoding the media type
    public static String getHashFromMediaName(String mediaName) {
        try {
            String lowercaseName = mediaName.toLowerCase();
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the first length() bytes of the default-charset encoding; for an ASCII name
            // that is the whole name.
            md.update(lowercaseName.getBytes(), 0, lowercaseName.length());
            BigInteger i = new BigInteger(1, md.digest());
            // The format pads the digest to exactly 32 lowercase hex digits, so a digest whose
            // first byte is 0 still gives a 32-character name.
            StringBuilder sb = new StringBuilder(String.format("%1$032x", i));
            // contains is used rather than an end-of-name test, and the checks run in order, so
            // "clip.png.mp3" gets ".1" because ".png" is tested first.
            if (lowercaseName.contains(".png")) {
                sb.append(".1");
            } else if (lowercaseName.contains(".mp3")) {
                sb.append(".2");
            } else if (lowercaseName.contains(".mp4")) {
                sb.append(".3");
            } else if (lowercaseName.contains(".gif")) {
                sb.append(".4");
            } else if (lowercaseName.contains(".json")) {
                sb.append(".5");
            } else {
                // hideOrig and doEncryption catch this to skip a file, and createDecryptedTempFile
                // catches it and returns null.
                throw new IllegalArgumentException("Can not find type of file " + lowercaseName);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Reached only when the MD5 algorithm is unavailable; callers then see a null hash.
            return null;
        }
    }

    /**
     * After removal, the next constructor finds no stored map and starts with an empty one.
     */
    private void removeKeyPair() {
        tinyDB.remove(KEYPAIR_KEY);
    }

    private void removeIV() {
        tinyDB.remove(IV_KEY);
    }

    /**
     * Sets mode before execute, because doInBackground switches on it from the worker thread.
     */
    public void startProcess(MODE mode) {
        this.mode = mode;
        execute();
    }

    /**
     * Returns null if UTF-8 encoding throws; the constructor then stores and reads back that null.
     */
    private byte[] provideIv(String iv) {
        byte[] ivs = null;
        try {
            ivs = iv.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ivs;
    }

    /**
     * Rename-only counterpart of doEncryption: each media file is copied byte for byte into the
     * "ren" subfolder under its hashed name, with no cipher applied.
     */
    private void hideOrig() {
        /**
         * list files -> get each file name and hash
         */
        try {
            ArrayList<String> filenames = new ArrayList<>();
            String pathOfDirectory = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context);
            File[] files = (new File(pathOfDirectory)).listFiles();
            // Subfolders such as "ren" itself are skipped, so only plain files in the lesson
            // folder are collected.
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                } else {
                    filenames.add(file.getName());
                }
            }
            String destDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "ren" + File.separator;
            File destFolder = new File(destDir);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            for (String filename : filenames) {
                String hash;
                try {
                    hash = getHashFromMediaName(filename);
                } catch (IllegalArgumentException e) {
                    continue; // a file of another type stays as it is
                }
                Uri uri = Uri.fromFile(new File(FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + filename));
                // The entry is added before the file is created, so it is saved with the next
                // successful file even if this one fails.
                keyPair.put(hash, filename);
                String encryptedFilename = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "ren" + File.separator + hash;
                File eFile = new File(encryptedFilename);
                // createNewFile returns false when a file with this hash already exists. On a
                // second run over the same folder, the first already-copied file throws the
                // IOException below, and the catch ends the whole loop.
                boolean isFileCreated = eFile.createNewFile();
                if (isFileCreated) {
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    OutputStream os = new FileOutputStream(eFile);
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer, 0, buffer.length);
                    os.write(buffer, 0, buffer.length);
                    is.close();
                    os.close();
                    // The map is saved after every file, so the names of files already copied
                    // survive a later failure.
                    tinyDB.putObject(KEYPAIR_KEY, keyPair);
                } else {
                    throw new IOException("Can not create encrypted file --> " + hash);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses hideOrig: it reloads the map and copies every file in "ren" into "ren/temp" under
     * the original name looked up by its hash.
     */
    private void showOrig() {
        try {
            keyPair = tinyDB.getObject(KEYPAIR_KEY, HashMap.class);
            String encDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "ren" + File.separator;
            String decDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "ren" + File.separator + "temp";
            File decDirFolder = new File(decDir);
            decDirFolder.mkdirs();
            File encDirFolder = new File(encDir);
            File[] files = encDirFolder.listFiles();
            FileInputStream fis = null;
            // The "temp" output folder sits inside "ren", so the isDirectory check keeps it out of
            // the copy.
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                } else {
                    fis = new FileInputStream(file);
                    String decFilepath = decDir + File.separator + getOriginalFileName(file.getName());
                    File decFile = new File(decFilepath);
                    FileOutputStream fos = new FileOutputStream(decFile);
                    Uri fileToShowUri = Uri.fromFile(file);
                    InputStream is = context.getContentResolver().openInputStream(fileToShowUri);
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer, 0, buffer.length);
                    fos.write(buffer, 0, buffer.length);
                    is.close();
                    fos.close();
                }
            }
            if (fis != null) fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts every file in "enc" into "enc/temp" under its original name, using names from the
     * map reloaded from TinyDB.
     */
    private void doDecryption() {
        try {
            keyPair = tinyDB.getObject(KEYPAIR_KEY, HashMap.class);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // One cipher serves all files. Each doFinal resets it to its state right after init,
            // so the next file starts again with the same key and IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            String encryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator;
            String decryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator + "temp";
            File decryptedDirFolder = new File(decryptedDir);
            decryptedDirFolder.mkdirs();
            File encryptedDirFolder = new File(encryptedDir);
            File[] files = encryptedDirFolder.listFiles();
            FileInputStream fis = null;
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                } else {
                    // The buffer holds the whole file, so the read loop usually finishes in one
                    // pass.
                    byte[] inputBuffer = new byte[(int) file.length()];
                    fis = new FileInputStream(file);
                    String decFilepath = decryptedDir + File.separator + getOriginalFileName(file.getName());
                    File decFile = new File(decFilepath);
                    FileOutputStream fos = new FileOutputStream(decFile);
                    int readBuffer = 0;
                    // update may return null while less than a block is buffered; any bytes held
                    // back, including the padded last block, come out of doFinal.
                    while ((readBuffer = fis.read(inputBuffer)) != -1) {
                        byte[] dec = cipher.update(inputBuffer, 0, readBuffer);
                        if (dec != null) {
                            fos.write(dec);
                        }
                    }
                    // doFinal removes the PKCS5 padding. A wrong key or a damaged file throws
                    // BadPaddingException, which the catch below takes, ending the loop for all
                    // remaining files.
                    byte[] finalDec = cipher.doFinal();
                    if (finalDec != null) {
                        fos.write(finalDec);
                        fos.close();
                    }
                }
            }
            if (fis != null) fis.close();
        } catch (IOException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * filename must be the hashed name of a file in "enc"; the plaintext is written to the
     * caller's decFile rather than into "enc/temp".
     */
    private void doSingleDecryption(String filename, File decFile) {
        try {
            keyPair = tinyDB.getObject(KEYPAIR_KEY, HashMap.class);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            String encryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator;
            String decryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator + "temp";
            File decryptedDirFolder = new File(decryptedDir);
            decryptedDirFolder.mkdirs();
            File encryptedFile = new File(encryptedDir + filename);
            FileInputStream fis = null;
            // A hashed name that resolves to a directory produces no output, and decFile stays as
            // the caller created it.
            if (encryptedFile.isDirectory()) {
                return;
            } else {
                byte[] inputBuffer = new byte[(int) encryptedFile.length()];
                fis = new FileInputStream(encryptedFile);
                FileOutputStream fos = new FileOutputStream(decFile);
                int readBuffer = 0;
                while ((readBuffer = fis.read(inputBuffer)) != -1) {
                    byte[] dec = cipher.update(inputBuffer, 0, readBuffer);
                    if (dec != null) {
                        fos.write(dec);
                    }
                }
                byte[] finalDec = cipher.doFinal();
                if (finalDec != null) {
                    fos.write(finalDec);
                    fos.close();
                }
            }
            if (fis != null) fis.close();
        } catch (IOException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts an encrypted file bundled in the app's assets into a new temporary file in
     * "enc/temp_folder", reading 1024 bytes at a time.
     */
    public void doDecryptionFromAsset(String filenameAssets) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            String encryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator;
            File tempDir = new File(encryptedDir + "temp_folder");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            // createTempFile needs a prefix of at least three characters, and the empty suffix
            // adds nothing, so "intro.mp3" becomes a name like "intro.mp3" followed by random
            // digits.
            File emptyFile = File.createTempFile(filenameAssets, "", tempDir);
            InputStream inputStream = context.getAssets().open(filenameAssets);
            FileOutputStream fos = new FileOutputStream(emptyFile);
            // The 1024-byte chunk need not line up with the 16-byte block size, because the cipher
            // buffers any partial block between update calls.
            byte[] inputBuffer = new byte[1024];
            int readBuffer = 0;
            while ((readBuffer = inputStream.read(inputBuffer)) != -1) {
                byte[] dec = cipher.update(inputBuffer, 0, readBuffer);
                if (dec != null) {
                    fos.write(dec);
                }
            }
            byte[] finalDec = cipher.doFinal();
            if (finalDec != null) {
                fos.write(finalDec);
                fos.close();
            }
            Log.d("decrypt", "finished_decrypt_from_asset");
        } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts a string and only logs the result as a byte list. PKCS5 padding rounds the length
     * up to the next multiple of 16 and adds a full block when the length is already a multiple: 5
     * bytes become 16, and 16 bytes become 32.
     */
    public void doStringEncryption(String originString) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(originString.getBytes("UTF-8"));
            Log.d("cipher_text", Arrays.toString(cipherText));
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException | UnsupportedEncodingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts each media file of the lesson folder into the "enc" subfolder under its hashed name
     * and saves the hash-to-name map after each file.
     */
    private void doEncryption() {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            /**
             * list files -> get each file name and hash
             */
            ArrayList<String> filenames = new ArrayList<>();
            String pathOfDirectory = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context);
            File[] files = (new File(pathOfDirectory)).listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                } else {
                    filenames.add(file.getName());
                }
            }
            String destDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator;
            File destFolder = new File(destDir);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            for (String filename : filenames) {
                String hash;
                try {
                    hash = getHashFromMediaName(filename);
                } catch (IllegalArgumentException e) {
                    continue; // a file of another type stays as it is
                }
                Uri uri = Uri.fromFile(new File(FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + filename));
                // Names that differ only in case share a hash. For "A.png" and "a.png", the second
                // entry overwrites the first, its createNewFile then returns false, and the thrown
                // IOException stops the loop.
                keyPair.put(hash, filename);
                String encryptedFilename = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator + hash;
                File eFile = new File(encryptedFilename);
                boolean isFileCreated = eFile.createNewFile();
                if (isFileCreated) {
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    OutputStream os = new FileOutputStream(eFile);
                    // At least one byte is used because reading into a zero-length array returns 0
                    // rather than -1, which would keep the loop from ever ending.
                    byte[] inputBuffer = new byte[Math.max(is.available(), 1)];
                    int readBuffer = 0;
                    while ((readBuffer = is.read(inputBuffer)) != -1) {
                        byte[] enc = cipher.update(inputBuffer, 0, readBuffer);
                        if (enc != null) {
                            os.write(enc);
                        }
                    }
                    // doFinal writes the padded last block and resets the cipher, so the next file
                    // starts again from the same IV.
                    byte[] finalEnc = cipher.doFinal();
                    if (finalEnc != null) {
                        os.write(finalEnc);
                    }
                    is.close();
                    os.close();
                    tinyDB.putObject(KEYPAIR_KEY, keyPair);
                } else {
                    throw new IOException("Can not create encrypted file --> " + hash);
                }
            }
        } catch (IOException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a hash that is not in the map.
     */
    private String getOriginalFileName(String filenameHash) {
        return keyPair.get(filenameHash);
    }

    /**
     * Decrypts one media file, named by its original name, into a new temporary file and returns
     * it, or returns null when the name is not in the map, has no supported extension, or the temp
     * file cannot be made.
     */
    public File createDecryptedTempFile(String filename) {
        // The name is lower-cased here, so the temp file's prefix is lower case as well.
        filename = filename.toLowerCase();
        File file;
        try {
            // The key is the hash of the lower-cased name, so a name in any case finds its file
            if (keyPair.containsKey(getHashFromMediaName(filename))) {
                String encryptedDir = FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + "enc" + File.separator;
                File tempDir = new File(encryptedDir + "temp_folder");
                if (!tempDir.exists()) {
                    tempDir.mkdir();
                }
                file = File.createTempFile(filename, "", tempDir);
                // The file is removed only when the VM exits normally; until then the caller owns
                // it.
                file.deleteOnExit();
                doSingleDecryption(getHashFromMediaName(filename), file);
                return file;
            } else {
                throw new FileNotFoundException("Encrypted File not found for file with name " + filename);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES accepts only 16-, 24- or 32-byte keys, so the string's UTF-8 byte count decides whether
     * later init calls succeed; the method returns null if the encoding throws.
     */
    private SecretKey provideSecretKey(String key) {
        SecretKey secretKey = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * Returns an encrypt-mode cipher using the given key and this instance's IV, or null if the
     * cipher cannot be created or initialized.
     */
    public Cipher provideCipher(SecretKey secretKey) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on the worker thread; the branch taken depends on both mode and isRenameEnabled as
        // they stand when the task starts.
        switch (mode) {
            case ENCRYPTION:
                long encryptStartMillis = System.currentTimeMillis();
                if (!isRenameEnabled) doEncryption();
                else hideOrig();
                // Logs the elapsed wall-clock time in milliseconds.
                Log.d("DURATION_ENCRYPT", String.valueOf(System.currentTimeMillis() - encryptStartMillis));
                break;
            case DECRYPTION:
                long decryptStartMillis = System.currentTimeMillis();
                if (!isRenameEnabled) doDecryption();
                else showOrig();
                Log.d("DURATION_DECRYPT", String.valueOf(System.currentTimeMillis() - decryptStartMillis));
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.d("enc/dec", "is_done");
    }

    /**
     * Must be called before startProcess, since doInBackground reads the flag only once.
     */
    public void setRenameEnabled(boolean renameEnabled) {
        isRenameEnabled = renameEnabled;
    }
}
