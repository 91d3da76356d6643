/*
 * Static and instance helpers shared by the lesson screens: loading text, Base64 text, images and
 * video from assets or storage, decoding and scaling bitmaps, and writing files. The
 * speech-scoring methods split three strings into words: the recognized text, the expected answer
 * and the displayed sentence. They compare these with per-word confidence scores and return a
 * SpeechResult holding HTML-coloured text and good, fair and bad counts, which
 * calculateSrTolerance can turn into pass or fail. The processString methods build the expected
 * answer by swapping number tokens for spelled-out forms. Points, shuffler level and study records
 * are persisted through DSAPreferences and TinyDB rather than in fields, so the class has no
 * instance state and any new AppUtil() serves as well as another. decodeJson writes an entry's
 * decoded lesson JSON next to its encoded file, and deleteDecryptedJson removes that same file
 * afterwards.
 */
package com.welranor.nsacore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welranor.nsacore.manager.CPManager;
import com.welranor.nsacore.manager.FileManager;
import com.welranor.nsacore.manager.StudyPathManager;
import com.welranor.nsacore.model.CertMenuData;
import com.welranor.nsacore.model.DsaFlowDataMaster;
import com.welranor.nsacore.model.DsaStudyRecord;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.model.ReviewLessonSaved;
import com.welranor.nsacore.model.SpeechResult;
import com.welranor.nsacore.model.StudyPathDataMaster;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * All state lives in constants, preferences and files, so instance methods can be called on a
 * fresh AppUtil, which getReviewLesson, saveUserInteraction and decodeJson do themselves; the
 * static methods need no instance at all.
 */
public class AppUtil {

    private static final double LOWER_TIER_TRESHOLD = 1;
    /**
     * calculateShufflerLvl compares the level it is given against this value: a level above 2
     * steps up by 0.1, a level at or below it by 0.2. levelUp keeps its own BigDecimal copies of
     * 1.0 and 2.0 instead of these doubles.
     */
    private static final double UPPER_TIER_TRESHOLD = 2;

    public static final String LESSON_TYPE_M1U1_FOC_EX = "m1u1_focus_exercise";
    public static final String LESSON_TYPE_M1U2 = "m1u2";
    private static final String LESSON_TYPE_GRAMMAR = "lesson_grammar";
    private static final String LESSON_TYPE_DIALOG = "dialog1";
    private static final String COURSE_TYPE_FE = "FE";
    private static final String COURSE_TYPE_NDE = "NDE";

    /**
     * Reads the whole asset in one call into a buffer sized by available(), then decodes it as
     * UTF-8. Returns null when the asset cannot be opened or read, unlike readTextFileFromStorage,
     * which returns an empty string, so callers must check for null.
     */
    public String readTextFileFromAssets(Context context, String filename) {
        // Create a InputStream to read the file into
        InputStream iS;

        try {
            // get the file as a stream
            iS = context.getAssets().open(filename);

            // create a buffer that has the same size as the InputStream
            byte[] buffer = new byte[iS.available()];
            // read the text file as a stream, into the buffer
            iS.read(buffer);
            iS.close();

            // return the buffer as a String
            return new String(buffer, "UTF-8");

        } catch (IOException e) {

            // A missing asset ends here with null rather than with an exception reaching the
            // caller.
            return null;

        }

    }

    /**
     * Reads line by line and re-adds a '\n' after every line, including the last, so "a\r\nb" on
     * disk comes back as "a\nb\n". On any IOException it logs and returns what was read so far,
     * which is an empty string for a missing file; getReviewLesson parses DSAFlow.json from this
     * output.
     */
    public String readTextFileFromStorage(String path, String fileName) {
        Log.d(getClass().getSimpleName(), "readTextFileFromStorage - path: " + path + " | fileName: " + fileName);
        File file = new File(path, fileName);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

        return text.toString();
    }

    /**
     * Joins every line with no separator, so a Base64 body wrapped over several lines comes back
     * as one unbroken string; decodeJson relies on this because removeSaltedChar deletes
     * characters by position in that joined string. Any IOException, including a missing file,
     * yields an empty string.
     */
    public String readBase64FromFile(String path, String fileName) {
        String ret = "";
        Log.d(getClass().getSimpleName(), "readBase64FromFile - path: " + path + " | fileName: " + fileName);
        try {
            String fullPath = path + File.separator + fileName;
            FileInputStream fileInputStream = new FileInputStream(fullPath);

            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String current = reader.readLine();
            while (current != null) {
                stringBuilder.append(current);
                current = reader.readLine();
            }
            ret = stringBuilder.toString();
        } catch (IOException e) {
            // Error occurred when reading the file; an empty string is returned.
        }
        return ret;
    }

    /**
     * Returns null when the asset cannot be opened; Drawable.createFromStream can also return null
     * when the data is not a decodable image, so callers handle null either way.
     */
    @Nullable
    public static Drawable loadImageFromAssets(Context context, String filename) {
        try {
            return Drawable.createFromStream(context.getAssets().open(filename), null);
        } catch (IOException e) {
            Log.e("AppUtil", "error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Lower-cases only the file-name part of the path, leaving directories as given. For
     * "/data/Unit1/Pic.PNG" the directory is "/data/Unit1/" and the end, which starts at the last
     * slash, is "/pic.png"; the doubled slash in "/data/Unit1//pic.png" is collapsed by
     * java.io.File. With no slash at all, the whole path is lower-cased. A missing file returns
     * null.
     */
    public static Drawable loadImageFromStorage(Context context, String path) {
        Drawable img = null;
        try {
            // the file name is lower-cased because files are stored on a case-sensitive filesystem.
            String directory = path.substring(0, path.lastIndexOf("/") + 1);
            String end = path.substring(path.lastIndexOf("/"), path.length()).toLowerCase();
            path = directory + end;

            File f = new File(path);
            Log.d("FL ", path);
            Uri uri = Uri.fromFile(f);
            img = Drawable.createFromStream(context.getContentResolver().openInputStream(uri), uri.toString());
        } catch (FileNotFoundException e) {
            Log.d("AppUtil", e.getMessage());
        }
        return img;
    }

    /**
     * Loads the image and then deletes the file in the finally block whether or not loading
     * worked, so each temporary file can be read only once. Deleting afterwards is possible
     * because createFromStream has read the whole stream before it returns.
     */
    public static Drawable loadTempImageFromStorage(Context context, String path) {
        Drawable img = null;
        File f = null;
        try {
            f = new File(path);
            Log.d("FL ", path);
            Uri uri = Uri.fromFile(f);
            img = Drawable.createFromStream(context.getContentResolver().openInputStream(uri), uri.toString());
        } catch (FileNotFoundException e) {
            Log.d("AppUtil", e.getMessage());
        } finally {
            if (f != null) {
                f.delete();
            }
        }
        return img;
    }

    /**
     * Bitmap-backed drawables skip rendering and go straight to scaleBitmap; every other drawable
     * is painted onto a new RGB_565 bitmap at its intrinsic size, which drops any alpha channel.
     * Drawables without an intrinsic size, such as a plain colour reporting -1, get a 1x1 bitmap
     * filled with their colour. Either way the result comes back 512 pixels wide.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                Log.d("AppUtil", "drawable instanceof BitmapDrawable");
                return scaleBitmap(bitmapDrawable.getBitmap());
            }
        }
        Log.d("AppUtil", "drawable NOT instanceof BitmapDrawable");
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
        else
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565); // Single color bitmap will be created of 1x1 pixel

        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before drawing, or the drawable paints into its default empty
        // bounds and the bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return scaleBitmap(bitmap);
    }

    /**
     * Scales to a fixed width of 512 and keeps the aspect ratio, truncating the height: 1024x768
     * becomes 512x384, and a 100x50 image is enlarged to 512x256. The division is done in double
     * so that widths above 512 do not turn the factor into integer 0.
     */
    private static Bitmap scaleBitmap(final Bitmap bitmap) {
        int destWidth = 512;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, (int) (bitmap.getHeight() * (destWidth / (double) bitmap.getWidth())), true);
        Log.d("AppUtil", "scaled bitmap: h=" + scaledBitmap.getHeight() + " w=" + scaledBitmap.getWidth());
        return scaledBitmap;
    }

    /**
     * Returns a 512-wide BitmapDrawable built on the given context's resources for bitmap-backed
     * drawables, and null for anything else, including a BitmapDrawable whose bitmap is null.
     */
    private static Drawable scaleDrawable(Context context, final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                Bitmap bitmap = scaleBitmap(bitmapDrawable.getBitmap());
                int destWidth = 512;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, (int) (bitmap.getHeight() * (destWidth / (double) bitmap.getWidth())), true);
                return new BitmapDrawable(context.getResources(), scaledBitmap);
            }
        }
        return null;
    }

    /**
     * Asks for about 100x100, but sampling only divides by powers of two and stops before either
     * side drops below the request, so the decoded bitmap is usually larger than 100x100 and keeps
     * the source's aspect ratio.
     */
    public static Bitmap loadBitmapFromStorage(String path) {
        int destWidth = 100;
        int destHeight = 100;
        return decodeSampledBitmapFromFile(path, destWidth, destHeight);
    }

    /**
     * Decodes twice: the first pass with inJustDecodeBounds only fills outWidth and outHeight and
     * returns null, so the full image is never held in memory just to learn its size. If the file
     * is missing or unreadable, the bounds pass reports no usable size, calculateInSampleSize
     * returns 1 and the second decode returns null.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel, half of the default ARGB_8888, and has no alpha, so
        // transparent areas come out opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Doubles the sample size while half of each dimension, divided by the current size, still
     * meets the request. For a 2000x1500 image and a 100x100 request, halfWidth is 1000 and
     * halfHeight 750; the loop goes 1, 2, 4, 8 and stops when 750 / 8 = 93 falls below 100, so the
     * image decodes at 250x187. An image already within the request in both dimensions keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw bitmap dimensions
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Entered when either dimension exceeds the request; a 150x80 image against 100x100
        // enters, but halfHeight 40 is already below 100, so the loop never runs and 1 is
        // returned.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("AppUtil", "height: " + height + " & width: " + width + " | reqHeight: " + reqHeight + " & width: " + reqWidth + " | inSampleSize: " + inSampleSize);

        return inSampleSize;
    }

    /**
     * Collects the PNGs in the entry's unzip folder whose names also contain the entry folder
     * name, in whatever order listFiles returns them. A missing folder makes listFiles return
     * null; the resulting NullPointerException is caught and an empty list comes back.
     * Drawable.createFromPath returns null for a file it cannot decode, and that null is added to
     * the list as it is.
     */
    public static List<Drawable> getEntryImage(Context context, String entryFolder) {
        List<Drawable> imgs = new ArrayList<Drawable>();
        String folderFileName = FileManager.getDownloadUnzipFolder(context) + File.separator + entryFolder;
        File f = new File(folderFileName);
        final File[] files = f.listFiles();
        try {
            for (File file : files) {
                // Both tests are plain substring matches, so "unit1.png.bak" in folder "unit1"
                // also passes.
                if (file.getName().contains(".png") & file.getName().contains(entryFolder)) {
                    Drawable img = Drawable.createFromPath(file.getAbsolutePath());
                    imgs.add(img);
                    Log.d("LF SPACE ", String.valueOf(file.getTotalSpace()));
                }
            }
        } catch (NullPointerException e) {
            Log.d("Error in AppUtil ", e.getCause() + " -- " + e.getMessage());
        }

        return imgs;
    }

    /**
     * Builds an android.resource URI from the numeric id of a raw resource named after the file
     * without its extension: "intro.mp4" looks up raw resource "intro". The name must contain a
     * dot, or substring with index -1 throws; a name with no matching resource gets id 0 in the
     * URI.
     */
    public static Uri loadVideoFromRaw(Context context, String filename) {
        // Cuts at the first dot, so "intro.v2.mp4" also looks up "intro".
        filename = filename.substring(0, filename.indexOf("."));
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + context.getResources().getIdentifier(filename, "raw", context.getPackageName()));
    }

    /**
     * Applies the same file-name lower-casing as loadImageFromStorage and wraps the result in a
     * file URI without checking that the file exists.
     */
    public static Uri loadVideoFromStorage(String path) {
        // the file name is lower-cased because files are stored on a case-sensitive filesystem.
        String directory = path.substring(0, path.lastIndexOf("/") + 1);
        String end = path.substring(path.lastIndexOf("/"), path.length()).toLowerCase();
        path = directory + end;
        return Uri.fromFile(new File(path));
    }

    /**
     * Scores recognized speech word by word and returns the HTML and counts in a SpeechResult. A
     * matching word scoring above 0.6 is shown green and counted good, a matching word at or below
     * 0.6 is black and fair, and a mismatch is red and bad. totalWordsCount is set to the number
     * of expected answer words whichever branch runs.
     */
    public static SpeechResult getSpeechResultScoresOld(String resultSpeech, String answerCorrect, String lessonText, List<Double> hypList) {
        StringBuilder sb = new StringBuilder();
        String[] resultSpeechSplit = resultSpeech.trim().split("\\s+");
        String[] answerCorrectSplit = answerCorrect.trim().split("\\s+");
        String[] origTextSplit = lessonText.trim().split("\\s+");
        Log.d(AppUtil.class.getSimpleName(), "resultSpeech: " + resultSpeech + "\n answer: " + answerCorrect + "\n originalText: " + lessonText);
        int totalWordsCount = answerCorrectSplit.length;
        int badAnswerCount = 0;
        int fairAnswerCount = 0;
        int goodAnswerCount = 0;

        // Equal word counts are compared position by position, showing the lessonText word at each
        // position: recognized "i am fine" against "i am fine" with scores 0.9, 0.4, 0.2 gives one
        // good and two fair. An empty recognition splits to one empty word, so against a one-word
        // answer it lands here rather than in the all-red branch. When hypList is null nothing is
        // appended and every count stays 0.
        if (resultSpeechSplit.length == answerCorrectSplit.length) {
            int i = 0;
            if (hypList != null) {
                for (double srScores : hypList) {
                    // The bounds check lets hypList hold more scores than there are words, and the
                    // extra scores are ignored; with fewer scores the remaining words are neither
                    // shown nor counted.
                    if (i < answerCorrectSplit.length && i < origTextSplit.length) {
                        Log.d("AppUtilCmusphinx", answerCorrectSplit[i] + " = " + srScores);
                        if (resultSpeechSplit[i].equalsIgnoreCase(answerCorrectSplit[i])) {
                            if (srScores > 0.6) {
                                sb.append("<font color='#59BA82'>").append(origTextSplit[i]).append("</font> ");
                                goodAnswerCount++;
                            } else {
                                sb.append("<font color='black'>").append(origTextSplit[i]).append("</font> ");
                                fairAnswerCount++;
                            }
                        } else {
                            sb.append("<font color='red'>").append(origTextSplit[i]).append("</font> ");
                            badAnswerCount++;
                        }
                        i++;
                    }
                }
            }
        } else {
            // With different counts the answer words are shown instead of lessonText words.
            // Recognized "i fine" with scores 0.8, 0.7 against "i am fine" gives green "i", red
            // "am" for the mismatching "fine", then the tail loop adds red "fine": one good and
            // two bad. Recognized words beyond the answer length are counted bad without being
            // shown.
            if (resultSpeech.length() > 0) {
                int i = 0;
                for (int j = 0; j < resultSpeechSplit.length; j++) {
                    // hypList is read at the recognized-word position j, so it needs at least one
                    // score per recognized word.
                    if (i < answerCorrectSplit.length && hypList.size() > 0) {
                        Log.d("AppUtilCmusphinx", resultSpeechSplit[j] + " = " + String.valueOf(hypList.get(j)));
                        if (resultSpeechSplit[j].equalsIgnoreCase(answerCorrectSplit[i])) {
                            if (hypList.get(j) > 0.6) {
                                sb.append("<font color='#59BA82'>").append(answerCorrectSplit[i]).append("</font> ");
                                goodAnswerCount++;
                            } else {
                                sb.append("<font color='black'>").append(answerCorrectSplit[i]).append("</font> ");
                                fairAnswerCount++;
                            }
                        } else {
                            sb.append("<font color='red'>").append(answerCorrectSplit[i]).append("</font> ");
                            badAnswerCount++;
                        }
                        i++;
                    } else {
                        badAnswerCount++;
                    }
                }
                // Adds the unrecognized tail of the answer in red, starting at the index where the
                // recognized words ran out.
                if (resultSpeechSplit.length < answerCorrectSplit.length) {
                    for (int k = resultSpeechSplit.length; k < answerCorrectSplit.length; k++) {
                        sb.append("<font color='red'>").append(answerCorrectSplit[k]).append("</font> ");
                        badAnswerCount++;
                    }
                }
            } else {
                // Nothing recognized at all: every lessonText word is shown red and counted bad.
                for (String s : origTextSplit) {
                    sb.append("<font color='red'>").append(s).append("</font> ");
                    badAnswerCount++;
                }
            }
        }

        SpeechResult srResult = new SpeechResult();
        srResult.setHtmlResult(sb.toString());
        srResult.setTotalWordsCount(totalWordsCount);
        srResult.setGoodAnswerCount(goodAnswerCount);
        srResult.setFairAnswerCount(fairAnswerCount);
        srResult.setBadAnswerCount(badAnswerCount);
        return srResult;
    }

    /**
     * Same colouring rules as getSpeechResultScoresOld, but with spelled-out numbers. Recognized
     * and answer words are compared at the same index, while origWords advances once per displayed
     * token, so one number token can use up several result and answer words. origWords also splits
     * right after each hyphen, so "well-known fact" gives "well-", "known", "fact"; handleDash
     * puts a space only after pieces that do not end in a hyphen, which renders "well-known "
     * joined again.
     */
    public static SpeechResult getSpeechResultScores(String resultSpeech, String answerCorrect, String originalText, String[] srNumbersFormatted, List<String> hypWords, List<Double> hypScores) {
        StringBuilder sb = new StringBuilder();
        String[] resultWords = resultSpeech.split("\\s+");
        String[] correctAnswerWords = answerCorrect.split("\\s+");
        String[] origWords = originalText.split("\\s+|(?<=-)");
        Log.d(AppUtil.class.getSimpleName(), "getSpeechResultScores: " +
                    "\nresultSpeech: " + resultSpeech + "\n answer: " + answerCorrect + "\n originalText: " + originalText);
        int totalWordsCount = correctAnswerWords.length;
        int badAnswerCount = 0;
        int fairAnswerCount = 0;
        int goodAnswerCount = 0;

        // Logging reads hypScores at every hypWords index before the null check below, so both
        // lists must be non-null and hypScores at least as long as hypWords.
        for (int l = 0; l < hypWords.size(); l++) {
            Log.d("hypList", "hypText: " + hypWords.get(l) + " = " + String.valueOf(hypScores.get(l)));
        }
        if (hypScores != null && hypScores.size() > 0) {
            int idxOrigText = 0;
            int idxResultSpeech = 0;
            int idxSrNumber = 0;
            while (idxResultSpeech < resultWords.length) {
                // Recognized words beyond the answer length are counted bad without being shown.
                if (idxResultSpeech < correctAnswerWords.length) {
                    origWords[idxOrigText] = handleDash(origWords[idxOrigText]);
                    // A token holding a digit, "π" or "=" is read as a number whose spoken form is
                    // the next srNumbersFormatted entry. It spans countWords(entry) result words,
                    // and its score is their average. Example: "25" spelled "twenty five" with
                    // scores 0.9 and 0.5 averages 0.7, which is good. Once the entries run out, a
                    // number token is compared as a plain word.
                    if (isContainNumber(origWords[idxOrigText]) && idxSrNumber < srNumbersFormatted.length) {
                        if (idxSrNumber < srNumbersFormatted.length) {
                            int matchingWordsCount = countWords(srNumbersFormatted[idxSrNumber]);
                            double srNumberScores = 0;
                            for (int i = 0; i < matchingWordsCount; i++) {
                                if (idxResultSpeech + i < hypScores.size()) {
                                    if (resultWords[idxResultSpeech + i].equalsIgnoreCase(correctAnswerWords[idxResultSpeech + i])) {
                                        srNumberScores += hypScores.get(idxResultSpeech + i);
                                    }
                                } else {
                                    // If the spoken number runs past the last score, the whole
                                    // number scores 0 and is shown red, even when its first words
                                    // matched.
                                    srNumberScores = 0;
                                    break;
                                }
                            }
                            // A blank srNumbersFormatted entry counts as zero words, so this
                            // divides zero by zero; the resulting NaN is neither above 0.6 nor
                            // equal to 0, and the token lands in fair.
                            srNumberScores = srNumberScores / matchingWordsCount;
                            Log.d("speech", "srNumberScores: " + srNumberScores);
                            if (srNumberScores > 0.6) {
                                sb.append("<font color='#59BA82'>").append(origWords[idxOrigText]).append("</font>");
                                goodAnswerCount++;
                            } else {
                                if (srNumberScores == 0) {
                                    sb.append("<font color='red'>").append(origWords[idxOrigText]).append("</font>");
                                    badAnswerCount++;
                                } else {
                                    sb.append("<font color='black'>").append(origWords[idxOrigText]).append("</font>");
                                    fairAnswerCount++;
                                }
                            }
                            idxOrigText++;
                            // Advancing by the spoken word count keeps result and answer indexes
                            // in step, since the answer holds the spelled-out form while origWords
                            // holds a single token.
                            idxResultSpeech += matchingWordsCount;
                            idxSrNumber++;
                        }
                    } else {
                        if (resultWords[idxResultSpeech].equalsIgnoreCase(correctAnswerWords[idxResultSpeech])) {
                            if (hypScores.get(idxResultSpeech) > 0.6) {
                                sb.append("<font color='#59BA82'>").append(origWords[idxOrigText]).append("</font>");
                                goodAnswerCount++;
                            } else {
                                sb.append("<font color='black'>").append(origWords[idxOrigText]).append("</font>");
                                fairAnswerCount++;
                            }
                        } else {
                            sb.append("<font color='red'>").append(origWords[idxOrigText]).append("</font>");
                            badAnswerCount++;
                        }
                        idxOrigText++;
                        idxResultSpeech++;
                    }
                } else {
                    badAnswerCount++;
                    idxResultSpeech++;
                }
            }
            int idxSrNumberOffset = 0;
            if (idxSrNumber > 0) {
                for (int i = 0; i < idxSrNumber; i++) {
                    idxSrNumberOffset += countWords(srNumbersFormatted[i]) - 1; //each spoken number adds its extra words to the result
                }
            }
            int idxResultSpeechOffset = 0;
            if (idxResultSpeech > (resultWords.length - 1)) {
                idxResultSpeechOffset = idxResultSpeech - (resultWords.length - 1) - 1; //offset the index when index is greater than speechWords due to during comparing result process into orig sentence
            }
            int resultSpeechSplitRetracted = resultWords.length - idxSrNumberOffset + idxResultSpeechOffset;
            Log.d("idxResultSpeechOffset", "idxResultSpeech: " + idxResultSpeech);
            Log.d("idxResultSpeechOffset", "idxResultSpeechOffset: " + idxResultSpeechOffset);
            Log.d("idxResultSpeechOffset", "resultSpeechSplitRetracted: " + resultSpeechSplitRetracted);
            // The tail is only added when fewer words were recognized than the answer holds.
            if (resultWords.length < correctAnswerWords.length) {
                for (int j = resultSpeechSplitRetracted; j < origWords.length; j++) {
                    origWords[j] = handleDash(origWords[j]);
                    sb.append("<font color='red'>").append(origWords[j]).append("</font>");
                    badAnswerCount++;
                }
            }
        } else {
            // With no scores every display word is red and bad; a space is appended after
            // handleDash's own, so words here are separated by two spaces, which HTML rendering
            // collapses.
            for (String origWord : origWords) {
                String origWordReformated = handleDash(origWord);
                sb.append("<font color='red'>").append(origWordReformated).append("</font> ");
                badAnswerCount++;
            }
        }

        SpeechResult srResult = new SpeechResult();
        srResult.setHtmlResult(sb.toString());
        srResult.setTotalWordsCount(totalWordsCount);
        srResult.setGoodAnswerCount(goodAnswerCount);
        srResult.setFairAnswerCount(fairAnswerCount);
        srResult.setBadAnswerCount(badAnswerCount);
        return srResult;
    }

    /**
     * Aligns by searching rather than by position: for each expected answer word it scans forward
     * through the recognized words for the first match, so a skipped or inserted word does not
     * shift every later comparison. Recognized "i very happy" with scores 0.9, 0.8, 0.5 against "i
     * am very happy" gives green "i". "am" is found nowhere, so it is shown red and the scan
     * restarts after "i". Then come green "very" and black "happy": two good, one fair, one bad.
     */
    public static SpeechResult getSpeechResultScores(String resultSpeech, String answerCorrect, String originalText, String[] srNumbersFormatted, List<String> hypWords, List<Double> hypScores, List<String> unsupportedWords) {
        StringBuilder sb = new StringBuilder();

        String[] resultWords = resultSpeech.split("\\s+");
        String[] correctAnswerWords = answerCorrect.split("\\s+");
        // origWords comes from processStringOrigText, which splits unsupported hyphenated words
        // after each hyphen, so "e-mail" becomes "e-" and "mail" and lines up with the two answer
        // words "e mail" that processStringSrNumberCorrectAnswer produces.
        String[] origWords = processStringOrigText(originalText, null, unsupportedWords).split("\\s+");

        Log.d(AppUtil.class.getSimpleName(), "getSpeechResultScores: " +
                "\nresultSpeech: " + resultSpeech + "\n answer: " + answerCorrect + "\n originalText: " + originalText);
        int totalWordsCount = correctAnswerWords.length;
        int badAnswerCount = 0;
        int fairAnswerCount = 0;
        int goodAnswerCount = 0;

        for (int l = 0; l < hypWords.size(); l++) {
            Log.d("hypList", "hypText: " + hypWords.get(l) + " = " + String.valueOf(hypScores.get(l)));
        }
        if (hypScores != null && hypScores.size() > 0) {
            int idxAnswerCorrect = 0;
            int idxOrigText = 0;
            int idxSrNumber = 0;
            int idxResultSpeech = 0;
            // position right after the last matched non-number word; scanning restarts here when a word is not found
            int idxResultSpeechLastMatch = 0;
            // The walk stops when either the answer words or the display tokens run out;
            // recognized words left over at that point are neither shown nor counted, unlike in
            // the six-argument overload.
            while (idxAnswerCorrect < correctAnswerWords.length && idxOrigText < origWords.length) {
                Log.d("indexes", "idxOrigText: " + idxOrigText + " | origTextLength: " + origWords.length + " \n" +
                        "idxResultSpeech: " + idxResultSpeech + " | resultSpeechLength: " + resultWords.length + " \n" +
                        "idxAnswerCorrect: " + idxAnswerCorrect + " | answerCorrectLength: " + correctAnswerWords.length + " \n");
                if (idxResultSpeech < resultWords.length) {
                    boolean matchFound = false;
                    while (idxResultSpeech < resultWords.length) {
                        origWords[idxOrigText] = handleDash(origWords[idxOrigText]);
                        // With no spelled-out entry left, a number token is matched as a plain word
                        if (isContainNumber(origWords[idxOrigText]) && idxSrNumber < srNumbersFormatted.length) {
                            if (idxSrNumber < srNumbersFormatted.length) {
                                int matchingWordsCount = countWords(srNumbersFormatted[idxSrNumber]);
                                double srNumberScores = 0;
                                // skip ahead to the first result word matching the current correct answer word
                                while (idxResultSpeech < resultWords.length) {
                                    if (correctAnswerWords[idxAnswerCorrect].equalsIgnoreCase(resultWords[idxResultSpeech])) {
                                        // Once the number's first answer word is found in the
                                        // recognition, the following answer and recognized words
                                        // are compared pair by pair and the scores of matching
                                        // pairs summed. Pairs past the end of either list are
                                        // skipped, which lowers the average. A number whose first
                                        // word never appears leaves the sum at 0 and is shown red.
                                        for (int i = 0; i < matchingWordsCount; i++) {
                                            int idxResult = idxResultSpeech + i;
                                            if (idxResult >= resultWords.length) {
                                                break;
                                            }
                                            int idxAnswer = idxAnswerCorrect + i;
                                            if (idxAnswer >= correctAnswerWords.length) {
                                                break;
                                            }
                                            Log.d("getSpeechResultScores()", "correctAnswer: " + correctAnswerWords[idxAnswer] + " vs result: " + resultWords[idxResult]);
                                            if (correctAnswerWords[idxAnswer].equalsIgnoreCase(resultWords[idxResult])) {
                                                srNumberScores += hypScores.get(idxResult);
                                            }
                                        }
                                        break;
                                    }
                                    idxResultSpeech++;
                                }
                                srNumberScores = srNumberScores / matchingWordsCount;
                                Log.d("speech", "srNumberScores: " + srNumberScores);
                                if (srNumberScores > 0.6) {
                                    sb.append("<font color='#59BA82'>").append(origWords[idxOrigText]).append("</font>");
                                    goodAnswerCount++;
                                } else {
                                    if (srNumberScores == 0) {
                                        sb.append("<font color='red'>").append(origWords[idxOrigText]).append("</font>");
                                        badAnswerCount++;
                                    } else {
                                        sb.append("<font color='black'>").append(origWords[idxOrigText]).append("</font>");
                                        fairAnswerCount++;
                                    }
                                }
                                idxOrigText++;
                                idxResultSpeech += matchingWordsCount;
                                idxSrNumber++;
                                // The answer holds the spelled-out number, so its index moves by
                                // the spoken word count while origWords moves by one token.
                                idxAnswerCorrect += matchingWordsCount;
                                // A number token always counts as found, so only plain words reach
                                // the not-found handling below.
                                matchFound = true;
                                break;
                            }
                        } else {
                            Log.d("getSpeechResultScores()", "correctAnswer: " + correctAnswerWords[idxAnswerCorrect] + " vs result: " + resultWords[idxResultSpeech]);
                            if (correctAnswerWords[idxAnswerCorrect].equalsIgnoreCase(resultWords[idxResultSpeech])) {
                                if (hypScores.get(idxResultSpeech) > 0.6) {
                                    sb.append("<font color='#59BA82'>").append(origWords[idxOrigText]).append("</font>");
                                    goodAnswerCount++;
                                } else {
                                    sb.append("<font color='black'>").append(origWords[idxOrigText]).append("</font>");
                                    fairAnswerCount++;
                                }
                                idxOrigText++;
                                idxResultSpeech++;
                                idxAnswerCorrect++;
                                // Only plain-word matches move the restart point; a number token
                                // leaves it where the last plain word matched.
                                idxResultSpeechLastMatch = idxResultSpeech;
                                matchFound = true;
                                break;
                            } else {
                                idxResultSpeech++;
                            }
                        }
                    }
                    // A word with no match anywhere later in the recognition is shown red, and the
                    // scan position is rewound so the next answer word is searched from just after
                    // the last plain match.
                    if (!matchFound) {
                        origWords[idxOrigText] = handleDash(origWords[idxOrigText]);
                        sb.append("<font color='red'>").append(origWords[idxOrigText]).append("</font>");
                        badAnswerCount++;
                        idxOrigText++;
                        idxAnswerCorrect++;
                        idxResultSpeech = idxResultSpeechLastMatch;
                    }
                } else {
                    origWords[idxOrigText] = handleDash(origWords[idxOrigText]);
                    sb.append("<font color='red'>").append(origWords[idxOrigText]).append("</font>");
                    badAnswerCount++;
                    idxOrigText++;
                    idxAnswerCorrect++;
                }
            }
        } else {
            // Without scores every display token is red and bad; these tokens come from
            // processStringOrigText, so a split unsupported word counts once per piece.
            for (String origWord : origWords) {
                String origWordReformated = handleDash(origWord);
                sb.append("<font color='red'>").append(origWordReformated).append("</font> ");
                badAnswerCount++;
            }
        }

        SpeechResult srResult = new SpeechResult();
        srResult.setHtmlResult(sb.toString());
        srResult.setTotalWordsCount(totalWordsCount);
        srResult.setGoodAnswerCount(goodAnswerCount);
        srResult.setFairAnswerCount(fairAnswerCount);
        srResult.setBadAnswerCount(badAnswerCount);
        return srResult;
    }

    /**
     * Counts whitespace-separated words after trimming: "  twenty five " gives 2, and a blank
     * string gives 0 instead of the 1 that splitting "" would return.
     */
    private static int countWords(String s) {
        s = s.trim();
        if (s.isEmpty()) return 0;
        return s.split("\\s+").length;
    }

    /**
     * Passes when bad words stay within a tolerance that grows by one for every four words: 1 to 4
     * words allow 0 bad, 5 to 8 allow 1, and so on up to 29 to 32 allowing 7, while anything over
     * 32 allows 8. A 10-word answer passes with 2 bad words and fails with 3. It fails outright
     * when there is no good or fair word, or when totalWords is below 1.
     */
    public boolean calculateSrTolerance(int totalWords, int badAnswerCount, int goodAnswerCount, int fairAnswerCount) {
        int maxBadToleration;
        boolean isSuccessWithinTolerance;

        Log.d("AppUtil", "tolerance - totalWords: " + totalWords + " | badWords: " + badAnswerCount);
        if (goodAnswerCount > 0 || fairAnswerCount > 0) {
            if (totalWords >= 1 && totalWords <= 4) {
                maxBadToleration = 0;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 5 && totalWords <= 8) {
                maxBadToleration = 1;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 9 && totalWords <= 12) {
                maxBadToleration = 2;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 13 && totalWords <= 16) {
                maxBadToleration = 3;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 17 && totalWords <= 20) {
                maxBadToleration = 4;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 21 && totalWords <= 24) {
                maxBadToleration = 5;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 25 && totalWords <= 28) {
                maxBadToleration = 6;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords >= 29 && totalWords <= 32) {
                maxBadToleration = 7;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else if (totalWords > 32) {
                maxBadToleration = 8;
                if (badAnswerCount > maxBadToleration) {
                    isSuccessWithinTolerance = false;
                } else {
                    isSuccessWithinTolerance = true;
                }
            } else {
                isSuccessWithinTolerance = false;
            }
        } else {
            isSuccessWithinTolerance = false;
        }
        return isSuccessWithinTolerance;
    }

    /**
     * Strips common punctuation, turns a hyphen into a space and a curly apostrophe into a
     * straight one, which is kept: "Well-known, isn’t it?" becomes "Well known isn't it". Only the
     * ends are trimmed; inner double spaces stay.
     */
    @NonNull
    public static String removePunctuation(String str) {
        return str.replace(".", "")
                .replace("’", "'")
                .replace(",", "")
                .replace("\"", "")
                .replace(":", "")
                .replace("?", "")
                .replace("-", " ")
                .replace("(", "")
                .replace(")", "")
                .replace(";", "")
                .replace("[", "")
                .replace("]", "")
                .replace("!", "")
                .trim();
    }

    /**
     * Same clean-up but keeps hyphens and also drops the "…" character; the unsupported-word
     * lookups use it so "e-mail," still matches the list entry "e-mail".
     */
    @NonNull
    private static String removePunctuationButDash(String str) {
        return str.replace(".", "")
                .replace("’", "'")
                .replace(",", "")
                .replace("\"", "")
                .replace(":", "")
                .replace("?", "")
                .replace("(", "")
                .replace(")", "")
                .replace(";", "")
                .replace("[", "")
                .replace("]", "")
                .replace("…", "")
                .replace("!", "")
                .trim();
    }

    /**
     * The first step keeps only ASCII letters and digits, so spaces, apostrophes and accented
     * letters go too: "Café au lait!" becomes "Cafaulait".
     */
    public static String removePunctuationPlus(String str) {
        return str.replaceAll("[^A-Za-z0-9]", "")
                .replace("?", "")
                .replace("!", "")
                .replace(":", "")
                .trim();
    }

    /**
     * Applies the same replacements as removePunctuation: hyphens become spaces and straight
     * single quotes are kept.
     */
    public static String removePunctuationButSingleQuote(String str) {
        return str.replace(".", "")
                .replace("’",  "'")
                .replace(",", "")
                .replace("\"", "")
                .replace(":", "")
                .replace("?", "")
                .replace("-", " ")
                .replace("(", "")
                .replace(")", "")
                .replace(";", "")
                .replace("[", "")
                .replace("]", "")
                .replace("!", "")
                .trim();
    }

    /**
     * Each replacement starts with a space so the word does not stick to the number before it:
     * "50%" becomes "50 percent".
     */
    public static String replaceSpecialChar(String str) {
        return str.replace("%", " percent").replace("&", " and").trim();
    }

    public static String processStringSrNumber(String str, String[] numbersFormatted) {
        StringBuilder sb = new StringBuilder();

        String[] strSplit = str.split("\\s+");
        int index = 0;
        for (int i = 0; i < strSplit.length; i++) {
            if (isContainNumber(strSplit[i]) && numbersFormatted != null) {
                if (index < numbersFormatted.length) {
                    strSplit[i] = numbersFormatted[index];
                    index++;
                }
            }
            sb.append(strSplit[i]);
            if (i != strSplit.length - 1) {
                sb.append(" ");
            }
        }

        return removePunctuation(replaceSpecialChar(sb.toString()).toLowerCase());
    }

    /**
     * Builds the expected answer that recognition is compared with. Numbers become their
     * spelled-out entries, and a hyphenated word found in unsupportedWords has its hyphens turned
     * into spaces; other hyphens survive because the final clean-up keeps them. With
     * unsupportedWords ["e-mail"], "Send an e-mail." becomes "send an e mail". unsupportedWords
     * must be non-null, and it is matched against the lower-cased token without punctuation, so
     * its entries must be lower case.
     */
    public static String processStringSrNumberCorrectAnswer(String str, String[] numbersFormatted, List<String> unsupportedWords) {
        StringBuilder sb = new StringBuilder();

        // The -1 limit keeps trailing empty tokens rather than dropping them.
        String[] strSplit = str.split("\\s+", -1);
        for(int k=0;k<unsupportedWords.size();k++) {
            Log.d("AppUtil", "unsupportedWords - " + k +" : " + unsupportedWords.get(k));
        }
        int index = 0;
        for (int i = 0; i < strSplit.length; i++) {
            Log.d("AppUtil", "words: " + strSplit[i]);
            // Number tokens are never checked against unsupportedWords.
            if (isContainNumber(strSplit[i])) {
                Log.d("srNumber", "isContainNumber: " + strSplit[i]);
                if (numbersFormatted != null) {
                    if (index < numbersFormatted.length) {
                        Log.d("srNumber", strSplit[i] + " replaced by " + numbersFormatted[index]);
                        strSplit[i] = numbersFormatted[index];
                        index++;
                    }
                }
            } else {
                if (unsupportedWords.contains(removePunctuationButDash(strSplit[i]).toLowerCase())) {
                    if (strSplit[i].contains("-")) {
                        Log.d("AppUtil", "unsupportedWords: " + strSplit[i]);
                        strSplit[i] = strSplit[i].replace("-", " ");
                        Log.d("AppUtil", "unsupportedWords replaced by: " +  strSplit[i]);
                    }
                }
            }

            sb.append(strSplit[i]);
            if (i != strSplit.length - 1) {
                sb.append(" ");
            }
        }

        return removePunctuationButDash(replaceSpecialChar(sb.toString()).toLowerCase());
    }

    /**
     * Produces the display text that the seven-argument getSpeechResultScores splits into tokens.
     * An unsupported hyphenated word is split after each hyphen with a space after every piece, so
     * "e-mail." becomes "e- mail. ". Other tokens are copied unchanged with a trailing space, and
     * one more space separates tokens; the extra spaces vanish when the caller splits on
     * whitespace.
     */
    private static String processStringOrigText(String str, String[] numbersFormatted, List<String> unsupportedWords) {
        StringBuilder sb = new StringBuilder();

        String[] strSplit = str.split("\\s+", -1);
        for (int i = 0; i < strSplit.length; i++) {
            Log.d("AppUtil", "orig words: " + strSplit[i]);
            if (unsupportedWords.contains(removePunctuationButDash(strSplit[i]).toLowerCase()) && strSplit[i].contains("-")) {
                String[] unsupportedWordsSplitter = strSplit[i].split("(?<=-)");
                for (String unsupportedWordsSplitted : unsupportedWordsSplitter) {
                    sb.append(unsupportedWordsSplitted);
                    sb.append(" ");
                }
            } else {
                sb.append(strSplit[i]);
                sb.append(" ");
            }

            if (i != strSplit.length - 1) {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Same as processStringSrNumber but keeps hyphens in the result: "up-to-date 3" with ["three"]
     * gives "up-to-date three".
     */
    public static String processStringSrNumberUpdateVocab(String str, String[] numbersFormatted) {
        StringBuilder sb = new StringBuilder();

        String[] strSplit = str.split("\\s+");
        int index = 0;
        for (int i = 0; i < strSplit.length; i++) {
            if (isContainNumber(strSplit[i])) {
                Log.d("srNumber", "isContainNumber: " + strSplit[i]);
                if (numbersFormatted != null) {
                    if (index < numbersFormatted.length) {
                        Log.d("srNumber", strSplit[i] + " replaced by " + numbersFormatted[index]);
                        strSplit[i] = numbersFormatted[index];
                        index++;
                    }
                }
            }
            sb.append(strSplit[i]);
            if (i != strSplit.length - 1) {
                sb.append(" ");
            }
        }

        return removePunctuationButDash(replaceSpecialChar(sb.toString()).toLowerCase());
    }

    /**
     * True only for a non-empty run of ASCII digits: "42" passes, while "-5", "3.5" and "" do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }

    /**
     * True when any character is an ASCII digit, "π" or "=", so "x=y" and "v2" count as numbers
     * for the spelled-out substitution.
     */
    public static boolean isContainNumber(String str) {
        return Pattern.compile("([0-9π=])").matcher(str).find();
    }

    /**
     * Adds the separating space only when the piece does not end in a hyphen, so "well-" followed
     * by "known" renders as "well-known " rather than "well- known ".
     */
    private static String handleDash(String word) {
        StringBuilder sb = new StringBuilder(word);
        if (!word.endsWith("-")) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Maps an action key and either a step or an attempt count to a fixed award, then adds it to
     * both the running point total and the interactivity total. Keys must match character for
     * character, including the "type_action_" prefix of the repeat-response key; an unknown key
     * awards 0 but still triggers both writes.
     */
    public static Integer calculatePointSystem(Context context, String typeAction, int step, int attemptCount) {
        Integer pointSum = 0;

        Log.d("AppUtil", "typeAction: " + typeAction + " | step: " + step + " | attemptCount: " + attemptCount);

        switch (typeAction) {

            // Sentence actions depend only on step: 5 points for step 1, 1 for steps 2 to 5, and 0
            // for any other step.
            case "type_pointsytem_presentation_sentence":
                if (step == 1) {
                    pointSum = 5;
                } else if (step == 2 || step == 3 || step == 4 || step == 5) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_pointsytem_question_sentence":
                if (step == 1) {
                    pointSum = 5;
                } else if (step == 2 || step == 3 || step == 4 || step == 5) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_pointsytem_response_sentence":
                if (step == 1) {
                    pointSum = 5;
                } else if (step == 2 || step == 3 || step == 4 || step == 5) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_pointsytem_repeat_presentation":
                if (attemptCount == 1) {
                    pointSum = Constant.POINT_REPEAT_PRESENTATION_1ST_TIME;
                } else if (attemptCount == 2) {
                    pointSum = Constant.POINT_REPEAT_PRESENTATION_2ND_TIME;
                } else if (attemptCount == 3) {
                    pointSum = Constant.POINT_REPEAT_PRESENTATION_3RD_TIME;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_action_pointsytem_repeat_response":
                if (attemptCount == 1) {
                    pointSum = Constant.POINT_REPEAT_RESPONSE_1ST_TIME;
                } else if (attemptCount == 2) {
                    pointSum = Constant.POINT_REPEAT_RESPONSE_2ND_TIME;
                } else if (attemptCount == 3) {
                    pointSum = Constant.POINT_REPEAT_RESPONSE_3RD_TIME;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_pointsytem_repeat_quiz":
                if (attemptCount == 1) {
                    pointSum = Constant.POINT_REPEAT_QUIZ_1ST_TIME;
                } else if (attemptCount == 2) {
                    pointSum = Constant.POINT_REPEAT_QUIZ_2ND_TIME;
                } else if (attemptCount == 3) {
                    pointSum = Constant.POINT_REPEAT_QUIZ_3RD_TIME;
                } else {
                    pointSum = 0;
                }
                break;
            // Quiz answers count attempts from 0: attemptCount 0 is the first try and 1 the
            // second, and later tries get 0, while the repeat actions above count from 1.
            case "type_pointsytem_quiz_correct":
                if (attemptCount == 0) {
                    pointSum = Constant.POINT_QUIZ_CORRECT_1ST_TRY;
                } else if (attemptCount == 1) {
                    pointSum = Constant.POINT_QUIZ_CORRECT_2ND_TRY;
                } else {
                    pointSum = 0;
                }
                break;
            // The first two recording attempts earn 5 each, the third 1 and any other count 0.
            case "type_pointsytem_record_presentation_attempt":
                if (attemptCount == 1 || attemptCount == 2) {
                    pointSum = 5;
                } else if (attemptCount == 3) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            // Any attemptCount up to 3 earns the award, including 0 and negative values; pointSum
            // starts at 0, so += acts as plain assignment.
            case "type_pointsytem_record_presentation_result_good":
                if (attemptCount <= 3) {
                    pointSum += Constant.POINT_RECORD_PRESENTATION_RESULT_GOOD;
                } else {
                    pointSum += 0;
                }
                break;
            case "type_pointsytem_record_presentation_result_fair":
                if (attemptCount <= 3) {
                    pointSum += Constant.POINT_RECORD_PRESENTATION_RESULT_FAIR;
                } else {
                    pointSum += 0;
                }
                break;
            case "type_pointsytem_compare_presentation_attempt":
                if (attemptCount == 1 || attemptCount == 2) {
                    pointSum = 2;
                } else if (attemptCount == 3) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            case "type_action_pointsytem_text":
                pointSum = 0;
                break;
            case "type_action_pointsytem_text_response":
                pointSum = 0;
                break;
            case "type_pointsytem_redo":
                if (attemptCount == 1 || attemptCount == 2) {
                    pointSum = 2;
                } else if (attemptCount == 3) {
                    pointSum = 1;
                } else {
                    pointSum = 0;
                }
                break;
            default:
                pointSum = 0;
                break;
        }
        // Both totals receive the same amount, even when it is 0.
        DSAPreferences.getInstance(context).addPoint(pointSum);
        DSAPreferences.getInstance(context).addPointInteractivity(pointSum);
        Log.d("AppUtil", "addPoint: " + pointSum);
        return pointSum;
    }

    /**
     * Ignores typeAction and step apart from logging: isLessonBasic picks the basic or the quiz
     * constants, and attemptCount is 0-based, so 0 is the first try.
     */
    public static Integer calculatePointSystem(Context context, String typeAction, int step, int attemptCount, boolean isLessonBasic) {
        Integer pointSum = 0;

        Log.d("AppUtil", "typeAction: " + typeAction + " | step: " + step + " | attemptCount: " + attemptCount);

        if (isLessonBasic) {
            if (attemptCount == 0) {
                pointSum = Constant.POINT_BASIC_CORRECT_1ST_TRY;
            } else if (attemptCount == 1) {
                pointSum = Constant.POINT_BASIC_CORRECT_2ND_TRY;
            } else {
                pointSum = 0;
            }
        } else {
            if (attemptCount == 0) {
                pointSum = Constant.POINT_QUIZ_CORRECT_1ST_TRY;
            } else if (attemptCount == 1) {
                pointSum = Constant.POINT_QUIZ_CORRECT_2ND_TRY;
            } else {
                pointSum = 0;
            }
        }

        DSAPreferences.getInstance(context).addPoint(pointSum);
        DSAPreferences.getInstance(context).addPointInteractivity(pointSum);
        Log.d("AppUtil", "addPoint: " + pointSum);
        return pointSum;
    }

    /**
     * The per-word award is added first, so an incorrect answer still earns points for each
     * correct word. isTypingCorrect is unboxed, so it must not be null.
     */
    public static Integer calculatePointSystemTypeIn(Context context, Boolean isTypingCorrect, int step, int attemptCount, int numOfWordsCorrect) {
        Integer pointSum = 0;

        pointSum += (Constant.POINT_TYPE_IN_WORD_CORRECT*numOfWordsCorrect);
        Log.d("AppUtil", "caclulate point type in --isCorrect: " + isTypingCorrect + " | step: " + step + " | attemptCount: " + attemptCount + " | numOfWordsCorrect: " + numOfWordsCorrect);

        // 3 points per correct word; a correct first try adds 5, a correct later try after the second gets nothing
        if (isTypingCorrect) {
            // Correct on attempt 0 adds the first-try bonus to the word points, attempt 1 keeps
            // just the word points, and attempt 2 or later replaces the whole sum, word points
            // included, with 0.
            if (attemptCount == 0) {
                pointSum += Constant.POINT_TYPE_IN_CORRECT_1ST_TRY;
                pointSum += 0;
            } else if (attemptCount == 1) {
                pointSum += 0;
                pointSum += 0;
            } else {
                pointSum = 0;
            }
        }

        DSAPreferences.getInstance(context).addPoint(pointSum);
        DSAPreferences.getInstance(context).addPointInteractivity(pointSum);
        Log.d("AppUtil", "addPoint: " + pointSum);
        return pointSum;
    }

    /**
     * Awards the given pointAppreciation only for the mastery-test quiz-correct key, and 0 for any
     * other key or when it is null. The amount goes to the separate mastery-test total through
     * addPointMT, not to the totals the other point methods update.
     */
    public static Integer calculatePointSystemMasteryTest(Context context, String typeAction, int step, int attemptCount, Integer pointAppreciation) {
        Integer pointSum = 0;
        boolean isQuizCorrect = typeAction.equals("type_pointsytem_quiz_correct_mastery_test");
        if (isQuizCorrect && pointAppreciation != null) {
            pointSum = pointAppreciation;
        }
        //save MT point to other pref
        DSAPreferences.getInstance(context).addPointMT(pointSum);
        return pointSum;
    }

    public static Integer calculateSRPointFromJson(Context context, int attemptCount, int maxAttempt, float[] srPoints) {
        int pointSum = 0;
        Log.d("AppUtil", "attemptCount: " + attemptCount + " | maxAttempt: " + maxAttempt + " | srPoints: " + Arrays.toString(srPoints));
        // srPoints is indexed by attemptCount, so it must hold one value per attempt starting at
        // 0. With srPoints [10, 6, 3] and maxAttempt 2, attempt 1 earns 6, while attempt 3 earns 0
        // and logs an error. The float is truncated, so 4.9 becomes 4.
        if (attemptCount <= maxAttempt && attemptCount < srPoints.length) {
            pointSum = (int) srPoints[attemptCount];
        } else {
            Log.e("SR_VALUES", "Error: srPoints index size != maxAttempt");
            pointSum = 0;
        }

        DSAPreferences.getInstance(context).addPoint(pointSum);
        DSAPreferences.getInstance(context).addPointInteractivity(pointSum);
        Log.d("SR_VALUES", "POINT: " + pointSum);
        return pointSum;
    }

    /**
     * Computes a new level from shufflerRule without touching preferences: moving up adds 0.1
     * above 2 and 0.2 otherwise, moving down subtracts 0.4, and the result is clamped to 0..3. 1.5
     * up gives 1.7, 2.5 up gives 2.6, 0.3 down gives 0, and 2.95 up gives 3. The float sums can
     * carry small binary errors, which setCurrentShufflerLvl rounds away when storing.
     */
    public static float calculateShufflerLvl(String currentShufflerLvl, String tierIndex, float shufflerRule, boolean isLevelUp) {
        double[] shufflerIncrement = new double[]{0, 0.1, 0.2, 0.3, 0.4};
        float levelNew;
        if (isLevelUp) {
            if (shufflerRule > UPPER_TIER_TRESHOLD) {
                levelNew = shufflerRule + 0.1f;
            } else {
                levelNew = shufflerRule + 0.2f;
            }
        } else {
            levelNew = shufflerRule - 0.4f;
        }
        // keep the level within 0..3
        float levelNow = levelNew < 0 ? 0 : levelNew;
        return levelNow > 3 ? 3 : levelNow;
    }

    /**
     * Raises the stored level with BigDecimal so decimal steps stay exact: "1.0" becomes "1.2",
     * "2.0" becomes "2.2" because the threshold itself is included, and "2.1" becomes "2.2". The
     * first two branches add the same 0.2. The sum is stored via BigDecimal.toString, so the
     * input's scale carries over and "1.50" is stored as "1.70". There is no upper clamp as in
     * calculateShufflerLvl, and a non-numeric string throws NumberFormatException.
     */
    public static void levelUp(Context context, String shufflerLevel) {
        Log.d("AppUtil", "levelUp! - currentLevel: " + shufflerLevel);
        BigDecimal currentShufflerLvl = new BigDecimal(shufflerLevel);
        BigDecimal lowerTierTreshold = new BigDecimal("1.0");
        BigDecimal upperTierTreshold = new BigDecimal("2.0");

        if (currentShufflerLvl.compareTo(lowerTierTreshold) <= 0) {
            currentShufflerLvl = currentShufflerLvl.add(new BigDecimal("0.2"));
        } else if (currentShufflerLvl.compareTo(lowerTierTreshold) > 0 && currentShufflerLvl.compareTo(upperTierTreshold) <= 0) {
            currentShufflerLvl = currentShufflerLvl.add(new BigDecimal("0.2"));

        } else if (currentShufflerLvl.compareTo(upperTierTreshold) > 0) {
            currentShufflerLvl = currentShufflerLvl.add(new BigDecimal("0.1"));
        }
        Log.d("AppUtil", "levelUp! done - levelNow: " + currentShufflerLvl);
        DSAPreferences.getInstance(context).setCurrentLevel(currentShufflerLvl.toString());
    }

    /**
     * Subtracts 0.4 with no lower limit, so "0.2" is stored as "-0.2".
     */
    public static void levelDown(Context context, String shufflerLevel) {
        Log.d("AppUtil", "levelDown! - currentLevel: " + shufflerLevel);
        BigDecimal currentShufflerLvl = new BigDecimal(shufflerLevel);
        currentShufflerLvl = currentShufflerLvl.subtract(new BigDecimal("0.4"));
        Log.d("AppUtil", "levelDown! done - levelNow: " + currentShufflerLvl);
        DSAPreferences.getInstance(context).setCurrentLevel(currentShufflerLvl.toString());
    }

    /**
     * Shuffles the caller's array of groups in place, then takes one random member from each of
     * the first count groups, so no group is used twice. With {{1,2},{3},{4,5,6}} and count 2 the
     * result could be [3, 5]. count must not exceed the number of groups, and each chosen group
     * must be non-empty because nextInt(0) throws.
     */
    public ArrayList<Integer> getRandomIndexesFromArray(int count, int[][] indexGroups) {
        ArrayList<Integer> randomIndexes = new ArrayList<>();
        int[][] shuffledGroups = shuffleArray(indexGroups);
        for (int i = 0; i < count; i++) {
            int[] group = shuffledGroups[i];
            randomIndexes.add(group[new Random().nextInt(group.length)]);
        }
        return randomIndexes;
    }

    /**
     * List version of getRandomIndexesFromArray; the caller's list of groups is reordered in
     * place.
     */
    public List<Integer> getRandomIndexesFromListObjectTwoDimens(int count, ArrayList<List<Integer>> indexGroups) {
        List<Integer> randomIndexes = new ArrayList<>();
        List<List<Integer>> shuffledGroups = shuffleArrayList(indexGroups);
        for (int i = 0; i < count; i++) {
            List<Integer> group = shuffledGroups.get(i);
            randomIndexes.add(group.get(new Random().nextInt(group.size())));
        }
        return randomIndexes;
    }

    /**
     * Picks random inner groups from random outer groups, retrying when that pair was already
     * used, and takes one random member from each new group. count must not exceed the total
     * number of inner groups, or the loop can never finish. Nothing is shuffled in place here.
     */
    public List<Integer> getRandomIndexesFromListObjectThreeDimens(int count, ArrayList<List<List<Integer>>> indexGroups) {
        List<Integer> randomIndexes = new ArrayList<>();
        // "outer,inner" pairs already picked, so each group is used at most once
        List<String> pickedGroups = new ArrayList<>();
        int picked = 0;
        while (picked < count) {
            int outerIndex = new Random().nextInt(indexGroups.size());
            List<List<Integer>> outerGroup = indexGroups.get(outerIndex);
            int innerIndex = new Random().nextInt(outerGroup.size());
            List<Integer> group = outerGroup.get(innerIndex);
            if (!pickedGroups.contains(outerIndex + "," + innerIndex)) {
                pickedGroups.add(outerIndex + "," + innerIndex);
                randomIndexes.add(group.get(new Random().nextInt(group.size())));
                picked++;
            }
        }
        return randomIndexes;
    }

    /**
     * Each pick is independent, so values may repeat and count may exceed the list size; the
     * caller's list is shuffled in place along the way, and an empty list throws once count is
     * positive.
     */
    public ArrayList<Integer> getRandomIndexesFromList(int count, List<Integer> indexes) {
        ArrayList<Integer> randomIndexes = new ArrayList<>();
        List<Integer> shuffledIndexes = shuffleArray(indexes);
        for (int i = 0; i < count; i++) {
            randomIndexes.add(shuffledIndexes.get(new Random().nextInt(shuffledIndexes.size())));
        }
        return randomIndexes;
    }

    /**
     * Returns every member of the first count shuffled groups, groups in shuffled order and
     * members in stored order: {{1,2},{3}} with count 1 gives [1, 2] or [3].
     */
    public ArrayList<Integer> getRandomGroupIndexesFromArray(int count, int[][] indexGroups) {
        ArrayList<Integer> groupIndexes = new ArrayList<>();
        int[][] shuffledGroups = shuffleArray(indexGroups);
        for (int i = 0; i < count; i++) {
            int[] group = shuffledGroups[i];
            for (int j = 0; j < group.length; j++) {
                groupIndexes.add(group[j]);
            }
        }
        return groupIndexes;
    }

    /**
     * List version of the array overload above; the caller's list of groups is reordered.
     */
    public List<Integer> getRandomGroupIndexesFromArray(int count, List<List<Integer>> indexGroups) {
        List<Integer> groupIndexes = new ArrayList<>();
        List<List<Integer>> shuffledGroups = shuffleArrayList(indexGroups);
        for (int i = 0; i < count; i++) {
            List<Integer> group = shuffledGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                groupIndexes.add(group.get(j));
            }
        }
        return groupIndexes;
    }

    /**
     * Same flattening as the other overloads, returned as an ArrayList; the caller's list is
     * reordered.
     */
    public ArrayList<Integer> getRandomGroupIndexesFromListObjectTwoDimens(int count, ArrayList<List<Integer>> indexGroups) {
        ArrayList<Integer> groupIndexes = new ArrayList<>();
        List<List<Integer>> shuffledGroups = shuffleArrayList(indexGroups);
        for (int i = 0; i < count; i++) {
            List<Integer> group = shuffledGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                groupIndexes.add(group.get(j));
            }
        }
        return groupIndexes;
    }

    /**
     * Shuffles the outer groups, then for each of the first count outer groups shuffles its inner
     * groups in place and appends all their members. With [[[1],[2,3]],[[4]]] and count 1 the
     * result is [1, 2, 3], [2, 3, 1] or [4]. The caller's nested lists are reordered.
     */
    public List<Integer> getRandomGroupIndexesFromListObjectThreeDimens(int count, ArrayList<List<List<Integer>>> indexGroups) {
        List<Integer> groupIndexes = new ArrayList<>();
        List<List<List<Integer>>> shuffledGroups = shuffleArrayListThreeDimens(indexGroups);
        for (int i = 0; i < count; i++) {
            shuffleArrayList(shuffledGroups.get(i));
            for (int j = 0; j < shuffledGroups.get(i).size(); j++) {
                List<Integer> group = shuffledGroups.get(i).get(j);
                for (int k = 0; k < group.size(); k++) {
                    groupIndexes.add(group.get(k));
                }
            }
        }
        return groupIndexes;
    }

    /**
     * Fisher–Yates shuffle in place; the returned array is the same object that was passed in.
     */
    private static int[][] shuffleArray(int[][] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            int[] temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
        return array;
    }

    private void shuffleArray(int[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            int temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Same in-place shuffle for a list, which must support set; the same list is returned.
     */
    private List<Integer> shuffleArray(List<Integer> list) {
        Random random = new Random();
        for (int i = list.size() - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            Integer temp = list.get(index);
            list.set(index, list.get(i));
            list.set(i, temp);
        }
        return list;
    }

    private List<List<Integer>> shuffleArrayList(List<List<Integer>> list) {
        Random random = new Random();
        for (int i = list.size() - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            List<Integer> temp = list.get(index);
            list.set(index, list.get(i));
            list.set(i, temp);
        }
        return list;
    }

    private List<List<List<Integer>>> shuffleArrayListThreeDimens(List<List<List<Integer>>> list) {
        Random random = new Random();
        for (int i = list.size() - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            List<List<Integer>> temp = list.get(index);
            list.set(index, list.get(i));
            list.set(i, temp);
        }
        return list;
    }

    /**
     * Builds a JSGF grammar whose <words> rule joins the values with "|" and whose public rule,
     * named after filename, accepts one or more of them. For filename "menu" and values ["yes",
     * "no"] the body is "<words>= yes|\nno;", followed by "public <menu> = <words>+;". Values are
     * inserted verbatim, so they must already be valid grammar tokens.
     */
    public String gramCreator(String filename, List<String> values) {
        String head = "#JSGF V1.0;\n\ngrammar " + filename + ";\n\n";
        String body = "<words>= ";
        for (int i = 0; i < values.size(); i++) {
            if (i == values.size() - 1) {
                body = body + values.get(i) + ";\n";
            } else {
                body = body + values.get(i) + "|\n";
            }
        }
        String footer = "\npublic <" + filename + "> = <words>+;";

        String result = head + body + footer;

        Log.d(getClass().getSimpleName(), result);
        return result;
    }

    /**
     * Creates the directory if needed and overwrites any existing file; failures are only logged,
     * so callers cannot tell whether the grammar was written.
     */
    public void writeGramToStorage(String grammar, String filename, String path) {
        File fParent = new File(path);
        File file;

        dirChecker(path);
        file = new File(fParent, filename);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fileOutputStream);
            pw.print(grammar);
            pw.flush();
            pw.close();
            fileOutputStream.close();
            Log.d(getClass().getSimpleName(), "file written: " + path + "/" + filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(getClass().getSimpleName(), "******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write as writeGramToStorage but reports success; decodeJson uses the result to choose
     * its message.
     */
    public boolean writeFileToStorage(String grammar, String filename, String path) {
        File fParent = new File(path);
        File file;

        dirChecker(path);
        file = new File(fParent, filename);

        try {

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fileOutputStream);
            pw.print(grammar);
            pw.flush();
            pw.close();
            fileOutputStream.close();
            Log.d(getClass().getSimpleName(), "file written: " + path + "/" + filename);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(getClass().getSimpleName(), "******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates any missing parent directories as well as the last one.
     */
    private void dirChecker(String path) {
        File f = new File(path);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Case-insensitive match against the two input-answer lesson types; any other value, including
     * an empty string, returns false, and null throws.
     */
    public static boolean checkAllowFlowInterruption(String lessonType) {
        boolean result = false;
        if (lessonType.equalsIgnoreCase("inputAnswerTypeIn") || lessonType.equalsIgnoreCase("inputAnswer")) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sums the values, with int overflow wrapping silently; an empty list gives 0.
     */
    public static int calculateArrayOfInt(ArrayList<Integer> array) {
        int sum = 0;
        for (int n : array) {
            sum += n;
        }
        return sum;
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lower-case hex digits. Each byte
     * is masked with 0xFF so negative bytes print as two digits, and a byte printed as "a" is
     * padded to "0a". The empty string comes back only when the platform lacks MD5.
     */
    public static String generateMd5FromString(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            byte[] digest = md.digest();
            StringBuilder result = new StringBuilder();

            for (byte b : digest) {
                String hexString = Integer.toHexString(b & 0xFF); // convert byte to hex
                while (hexString.length() < 2) { // make sure each byte is represented by two hex digits
                    hexString = "0" + hexString;
                }
                result.append(hexString);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Splits the string into its maximal runs of decimal digits, in order, with leading zeros
     * removed but a lone zero kept: "a07b3c1200d00" gives ["7", "3", "1200", "0"].
     */
    public static List<String> getArrayNumberFromMd5(String md5) {
        List<String> result = new ArrayList<>();
        StringBuilder currentNumber = new StringBuilder();
        boolean isAccumulatingNumber = false;
        for (int i = 0; i < md5.length(); i++) {
            char currentChar = md5.charAt(i);

            if (Character.isDigit(currentChar)) {
                currentNumber.append(currentChar);
                isAccumulatingNumber = true;
                // A run that reaches the end of the string is added here, since no later letter
                // closes it.
                if (i == md5.length() - 1) {
                    result.add(currentNumber.toString().replaceFirst("^0+(?!$)", ""));
                }
            } else {
                if (isAccumulatingNumber) {
                    result.add(currentNumber.toString().replaceFirst("^0+(?!$)", ""));
                }
                currentNumber.setLength(0);
                isAccumulatingNumber = false;
            }
        }

        return result;
    }

    /**
     * Returns a new reversed copy and leaves the input list unchanged.
     */
    public static List<String> reverseArrayList(List<String> arrayList) {
        List<String> newList = new ArrayList<>();
        for (int index = arrayList.size() - 1; index >= 0; index--) {
            newList.add(arrayList.get(index));
        }
        return newList;
    }

    /**
     * Decodes with NO_WRAP and reads the bytes as UTF-8. Invalid Base64 throws
     * IllegalArgumentException, which is caught, so null means failure; decodeJson checks for
     * exactly that.
     */
    public static String decodeBase64(String str) {
        String decodedString = null;
        try {
            byte[] data = Base64.decode(str, Base64.NO_WRAP);
            decodedString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    /**
     * Deletes one character per number, in list order, from a string that shrinks as it goes, so
     * each index refers to the text left by the earlier deletions. "abcdef" with ["4", "1", "9"]
     * loses "e" to give "abcdf", then "b" to give "acdf"; 9 is beyond the length, so the last
     * character goes, leaving "acd". Numbers above Long.MAX_VALUE are also treated as beyond the
     * length.
     */
    public static String removeSaltedChar(List<String> arrayList, String str) {
        StringBuilder sb = new StringBuilder(str);
        for (int index = 0; index < arrayList.size(); index++) {
            BigInteger bigInt = new BigInteger(arrayList.get(index));
            String intValue = arrayList.get(index);

            long indexLong;
            if (bigInt.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
                Log.d("md5", arrayList.get(index) + ": value is too large");
                indexLong = Integer.MAX_VALUE;
            } else {
                Log.d("md5", "num at " + index + " = " + Long.parseLong(intValue) + " | length: " + sb.length());
                indexLong = Math.min(Long.parseLong(intValue), (long) Integer.MAX_VALUE);
            }
            if (indexLong > sb.length()) {
                Log.d("md5", "exceeding encoded string length");
                Log.d("md5", "deleted at " + sb.length() + " = " + sb.charAt(sb.length()-1));
                sb.deleteCharAt(sb.length() - 1);
            } else {
                Log.d("md5", "deleted at " + Integer.parseInt(arrayList.get(index)) + " = " + sb.charAt(Integer.parseInt(arrayList.get(index))));
                sb.deleteCharAt(Integer.parseInt(arrayList.get(index)));
            }
        }
        return sb.toString();
    }

    /**
     * "logcat -d" dumps the current log buffer and exits, so the read loop ends when the dump
     * does; each line comes back with a trailing newline.
     */
    static StringBuilder readLogs() {
        StringBuilder logOutput = new StringBuilder();
        Process logprocess;
        try {
            logprocess = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logprocess.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                logOutput.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logOutput;
    }

    /**
     * Same dump, keeping only lines that contain "cmusphinx: ERROR:".
     */
    static StringBuilder readLogsCmuSphinx() {
        StringBuilder logOutput = new StringBuilder();
        Process logprocess;
        try {
            logprocess = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logprocess.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("cmusphinx: ERROR:")) {
                    logOutput.append(line).append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logOutput;
    }

    /**
     * start() does not wait for the clear to finish, so a dump taken straight afterwards may still
     * include older lines.
     */
    static void clearLogs() {
        try {
            new ProcessBuilder().command("logcat", "-c").redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The window token comes from the focused view, so nothing happens when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Flips the soft keyboard between shown and hidden, whichever it currently is.
     */
    public static void toggleSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * Formats in GMT with a fixed pattern and Locale.US, so the text does not depend on the
     * device's time zone or language; the log line prints Date.toString, which does use the device
     * zone.
     */
    public static String formatDateToFormattedString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = dateFormat.format(date);
        Log.d("AppUtil", "getCurrentTime: " + date);
        return dateString;
    }

    //given start and end date, calculate duration in seconds
    public static long calculateDuration(Date startDate, Date endDate) {
        // Whole seconds, truncated toward zero: 2,999 ms gives 2, and an end before the start
        // gives a negative value.
        long duration = endDate.getTime() - startDate.getTime();
        return duration / 1000;
    }

    /**
     * Case-sensitive exact match; a null element in the list throws.
     */
    public static boolean searchStringInArrayList (String stringValue, ArrayList<String> arrayListValue) {
        boolean isFound = false;
        for (String value : arrayListValue) {
            if (value.equals(stringValue)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Copies in 8 KB chunks, replacing any existing target. A missing source, or a read or write
     * failure, throws an IOException naming both paths, while failures when closing are only
     * logged.
     */
    static void copyFile(File oldLocation, File newLocation) throws IOException {
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ( (numChars = reader.read(buff, 0, buff.length) ) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch( IOException ex ) {
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                try {
                    writer.close();
                    reader.close();
                } catch( IOException ex ){
                    Log.e("copyFile","Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath() );
        }
    }

    /**
     * Reads DSAFlow.json from the download folder and finds every flow that shares the current
     * flow's study path and first mastery-test lesson JSON. It then gathers the review lessons of
     * those units from studyPathDataMaster. Each study path with a non-zero reviewLessonId becomes
     * an entry holding its unit index, study-path index, id and lesson JSON, and the list is
     * sorted by id. When the file is missing, a toast is shown and null is returned.
     */
    public ArrayList<ReviewLessonSaved> getReviewLesson(Context context, int currentIndexOfDSAFlow, StudyPathDataMaster studyPathDataMaster) {
        AppUtil appUtil = new AppUtil();
        String dsaFlowFilePath = FileManager.getDownloadFolder(context) + File.separator + "DSAFlow.json";
        if (FileManager.checkFile(dsaFlowFilePath)) {
            Gson gson = new Gson();
            String json = appUtil.readTextFileFromStorage(FileManager.getDownloadFolder(context), "DSAFlow.json");
            DsaFlowDataMaster dsaFlowDataMaster = gson.fromJson(json, DsaFlowDataMaster.class);
            // Only the first entry of dsaFlowList is read, and currentIndexOfDSAFlow must be a
            // valid index into its flows.
            List<DsaFlowDataMaster.Flow> flowList = dsaFlowDataMaster.dsaFlowList.get(0).flowList;
            DsaFlowDataMaster.Flow currentFlow = flowList.get(currentIndexOfDSAFlow);

            //getting all unitId that contain DSAFlow including this MT
            ArrayList<Integer> unitIdWithSameMT = new ArrayList<>();
            for (int i = 0; i < flowList.size(); i++) {
                DsaFlowDataMaster.Flow flowTemp = flowList.get(i);

                // The current flow must have at least one mastery test, since get(0) throws on an
                // empty list.
                DsaFlowDataMaster.MasteryTest masteryTestTempCurrentFlow = currentFlow.masteryTest.get(0);
                if (masteryTestTempCurrentFlow != null) {
                    // A flow joins the set when it has a mastery test, belongs to the same study
                    // path and its first test uses the same lesson JSON as the current flow's; the
                    // current flow is compared with itself too, so its own unit is included.
                    if (flowTemp.masteryTest.size() > 0 && currentFlow.studyPath.equals(flowTemp.studyPath) &&  masteryTestTempCurrentFlow.lessonJson.equals(flowTemp.masteryTest.get(0).lessonJson)) {
                        int unitId = flowTemp.unitId;
                        unitIdWithSameMT.add(unitId);
                    }
                }
            }

            ArrayList<ReviewLessonSaved> listOfReviewLessons = new ArrayList<>();
            for (int i = 0; i < unitIdWithSameMT.size(); i++) {
                int unit_idx = unitIdWithSameMT.get(i);
                Log.d("getReviewLesson", "current StudyPath: " + studyPathDataMaster.courseName);
                // Unit ids past the end of contents are skipped instead of throwing.
                if (unit_idx < studyPathDataMaster.contents.size() ) {
                    List<StudyPathDataMaster.StudyPath> studyPaths = studyPathDataMaster.contents.get(unitIdWithSameMT.get(i)).studyPaths;
                    for (int sp = 0; sp < studyPaths.size(); sp++) {
                        StudyPathDataMaster.StudyPath studyPath = studyPaths.get(sp);
                        if (studyPath.reviewLessonId != 0) {
                            ReviewLessonSaved reviewLessonSaved = new ReviewLessonSaved();
                            reviewLessonSaved.setUnit_idx(unit_idx);
                            reviewLessonSaved.setStudy_path_idx(sp);
                            reviewLessonSaved.setReview_lesson_id(studyPath.reviewLessonId);
                            reviewLessonSaved.setReview_lesson_json(studyPath.lessonJson);
                            listOfReviewLessons.add(reviewLessonSaved);
                        }
                    }
                }
            }

            // Ascending by review lesson id; Collections.sort is stable, so entries with equal ids
            // keep their collection order, and ids 7, 3, 7 sort to 3, 7, 7 without swapping the
            // two 7s.
            Collections.sort(listOfReviewLessons, new Comparator<ReviewLessonSaved>() {
                @Override
                public int compare(ReviewLessonSaved a, ReviewLessonSaved b) {
                    if (a.getReview_lesson_id() == b.getReview_lesson_id()) {
                        return 0;
                    } else if (a.getReview_lesson_id() > b.getReview_lesson_id()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            for (ReviewLessonSaved ls : listOfReviewLessons) {
                Log.d("getReviewLesson", "unit_idx: " + ls.getUnit_idx() + " - studypath_idx: " + ls.getStudy_path_idx() + " - reviewLessonId: " + ls.getReview_lesson_id() + " - reviewLessonJson: " + ls.getReview_lesson_json());
            }
            return listOfReviewLessons;
        } else {
            Toast.makeText(context, "DSA Flow file not found.", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Inclusive range check using the first two array entries as minimum and maximum. Going
     * through String.valueOf makes 0.1f compare as 0.1 rather than as its longer binary value, so
     * "1.5" in range [1.0, 1.5] passes. currentShufflerLvl must be a numeric string.
     */
    public boolean checkShufflerLevel(float[] shufflerLevel, String currentShufflerLvl) {
        float minLimit = shufflerLevel[0];
        float maxLimit = shufflerLevel[1];
        boolean result = false;
        Log.d(getClass().getSimpleName(), "checkShufflerLevel: currentLevel: " + currentShufflerLvl + " | range: " + minLimit + " - " + maxLimit);
        if (new BigDecimal(currentShufflerLvl).compareTo(new BigDecimal(String.valueOf(minLimit))) >= 0 && new BigDecimal(currentShufflerLvl).compareTo(new BigDecimal(String.valueOf(maxLimit))) <= 0) {
            result = true;
        }

        return result;
    }

    /**
     * Only a two-dimensional flow index (arrayDimension 2) has a progress total. A sequence
     * playlist counts each listed item whose own level range holds the current level.
     * Presentations count only when they advance on their own (auto-next with isProgress) or have
     * click content. A random playlist adds randomItems. Playlists outside the current level add
     * nothing.
     */
    public int calculateMaxProgressBar (int arrayDimension, LessonDataMaster.FlowLesson flowLesson, String currentShufflerLvl, List<LessonDataMaster.Presentation> presentationList, List<LessonDataMaster.Comprehension> comprehensionList) {
        int progressSum = 0;
        if (arrayDimension == 2) {
            for (LessonDataMaster.Playlist playlist : flowLesson.playlistList) {
                boolean isCurrentShufflerLvl = checkShufflerLevel(playlist.shufflerLevel, currentShufflerLvl);
                if (isCurrentShufflerLvl) {
                    List<List<Integer>> flowIndexes = new ArrayList<>();
                    // Each flowIndex entry is re-parsed from its toString text as a JSON integer
                    // array, so whatever list type Gson first produced for it becomes a
                    // List<Integer>.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
                    for (int j = 0; j < playlist.flowIndex.size(); j++) {
                        flowIndexes.add(gson.fromJson(playlist.flowIndex.get(j).toString(), type));
                    }
                    // A sequence playlist of presentations with flowIndex [[0, 1], [2]], where
                    // presentations 0 and 2 pass the level and progress tests, adds 2. A random
                    // playlist adds its randomItems whatever flowIndex holds, and any other
                    // playlist type adds nothing.
                    switch (playlist.type) {
                        case "sequence":
                            for (List<Integer> flowIndex : flowIndexes) {
                                int progressCount = 0;
                                for (int index : flowIndex) {
                                    if (playlist.flowType.equals("presentation")) {
                                        // Indexes come straight from the lesson data and must be
                                        // valid positions in presentationList or
                                        // comprehensionList.
                                        LessonDataMaster.Presentation presentation = presentationList.get(index);
                                        if (checkShufflerLevel(presentation.shufflerLevel, currentShufflerLvl) && ((presentation.isAutoNextExist() && presentation.isProgress) || presentation.isContentClickNotNull())) {
                                            progressCount++;
                                            progressSum++;
                                        }
                                    } else if (playlist.flowType.equals("comprehension")) {
                                        LessonDataMaster.Comprehension comprehension = comprehensionList.get(index);
                                        if (checkShufflerLevel(comprehension.shufflerLevel, currentShufflerLvl)) {
                                            progressCount++;
                                            progressSum++;
                                        }
                                    }
                                }
                                Log.d("progressBar", "amount progress of sequence in " + playlist.flowType + ": " + progressCount);
                            }
                            break;
                        case "random":
                            Log.d("progressBar", "amount progress of random in " + playlist.type + ": " + playlist.randomItems);
                            progressSum += playlist.randomItems;
                            break;
                    }
                }
            }
        }
        return progressSum;
    }

    /**
     * Stores the given counters in TinyDB and derives two totals from the flow. total_question
     * counts comprehension playlists within the current level: a random playlist adds randomItems,
     * any other adds the sizes of all its flowIndex lists, without the per-item level checks that
     * calculateMaxProgressBar makes. sr_total_question adds one for each playlist flagged isSr,
     * whatever its type or level.
     */
    public void saveUserInteraction(Context context, String currentLesson, double cp, int correctAnswer, int phrasePlayed, int srAttempt, LessonDataMaster.FlowLesson flowLesson, String currentShufflerLevel) {
        TinyDB tinyDB = new TinyDB(context);
        AppUtil appUtil = new AppUtil();
        // Save userInteraction data to shared preferences
        tinyDB.putString("current_lesson", currentLesson);
        tinyDB.putCP(cp);
        tinyDB.putInt("correct_answer", correctAnswer);
        tinyDB.putInt("phrase_played", phrasePlayed);
        tinyDB.putInt("sr_attempt", srAttempt);

        int totalQuestion = 0;
        int srTotalQuestion = 0;
        for (LessonDataMaster.Playlist playlist : flowLesson.playlistList) {
            if (playlist.flowType.equals("comprehension") & appUtil.checkShufflerLevel(playlist.shufflerLevel, currentShufflerLevel)) {
                if (playlist.type.equals("random")) {
                    totalQuestion += playlist.randomItems;
                } else {
                    for (int flowIndexInnerIndex = 0; flowIndexInnerIndex < playlist.flowIndex.size(); flowIndexInnerIndex++) {
                        // Each flowIndex entry must be a List at runtime, or the cast throws
                        // ClassCastException.
                        List<?> flowTemp = (List<?>) playlist.flowIndex.get(flowIndexInnerIndex);
                        totalQuestion += flowTemp.size();
                    }
                }
            }

            if (playlist.isSr) {
                srTotalQuestion += 1;
            }
        }
        tinyDB.putInt("total_question", totalQuestion);
        tinyDB.putInt("sr_total_question", srTotalQuestion);
    }

    /**
     * The three parts are concatenated with no separator, so the result tells lessons apart only
     * as far as that concatenation stays unique.
     */
    public String getCurrentLessonIdentifier(LessonDataMaster lessonDataMaster) {
        return lessonDataMaster.courseName + lessonDataMaster.lessonUnit + lessonDataMaster.lessonName;
    }

    /**
     * Works on the current certificate's menu data instead of TinyDB. The first call for a lesson
     * step flags it completed and may add the accuracy bonus to the summary; later calls for the
     * same step add nothing. Step 4 is judged on the speech-recognition attempts and every other
     * step on the answer attempts. The bonus needs at least three entries whose sum equals their
     * count, as [1, 1, 1] does. The cert data is passed to setTempCertData on every call.
     */
    public void calculateBonusPointCert(Context context, String lessonIdentifier, int step, ArrayList<Integer> arrayAnswerAttempts,  ArrayList<Integer> arraySrAttempts) {
        Log.d("calculateBonusPointCert", "started");
        String currentCert = DSAPreferences.getCert(context);
        CertMenuData certMenuData = DSAPreferences.getInstance(context).loadCertMenuData(currentCert);

        if (!certMenuData.isStepCompleted(lessonIdentifier, step )) {
            certMenuData.flagStepCompleted(lessonIdentifier, step);
            Log.d("calculateBonusPointCert", "completion bonus point added");
            if (step == 4) {
                Log.d("calculateBonusPoint", "arraySrAttempts size: " + arraySrAttempts.size() + "\narraySrAttempts sum: " + AppUtil.calculateArrayOfInt(arraySrAttempts));
                if (arraySrAttempts.size() >= 3) {
                    int arraySrAttemptSum = AppUtil.calculateArrayOfInt(arraySrAttempts);
                    if (arraySrAttemptSum == arraySrAttempts.size()) {
                        DSAPreferences.getInstance(context).addPointSummary(Constant.ACCURACY_POINTS);
                        Log.d("calculateBonusPoint", "accuracy bonus point added");
                    }
                }
            } else {
                Log.d("calculateBonusPointCert", "arrayAnswerAttempts size: " + arrayAnswerAttempts.size() + "\narrayAnswerAttempts sum: " + AppUtil.calculateArrayOfInt(arrayAnswerAttempts));
                if (arrayAnswerAttempts.size() >= 3) {
                    int arrayAnswerAttemptSum = AppUtil.calculateArrayOfInt(arrayAnswerAttempts);
                    if (arrayAnswerAttemptSum == arrayAnswerAttempts.size()) {
                        DSAPreferences.getInstance(context).addPointSummary(Constant.ACCURACY_POINTS);
                        Log.d("calculateBonusPointCert", "accuracy bonus point added");
                    }
                }
            }
        }
        DSAPreferences.setTempCertData(context, certMenuData);
    }

    /**
     * TinyDB counterpart of calculateBonusPointCert: the first call for a lesson step flags
     * completion and sets the completion bonus on the given object. The accuracy bonus needs at
     * least five entries whose sum equals their count, and it goes both to the stored summary and
     * to the object, which is changed in place and returned.
     */
    public PointInteractivity calculateBonusPoint(Context context, String lessonIdentifier, int step, ArrayList<Integer> arrayAnswerAttempts,  ArrayList<Integer> arraySrAttempts, PointInteractivity currentPointInteractivity) {
        Log.d("calculateBonusPoint", "started");
        TinyDB tinyDB = new TinyDB(context);
        if (!tinyDB.isStepCompleted(lessonIdentifier, step )) {
            tinyDB.flagStepCompleted(lessonIdentifier, step);
            currentPointInteractivity.setPointCompletionBonus(Constant.COMPLETION_BONUS_POINT);
            Log.d("calculateBonusPoint", "completion bonus point added");
            if (step == 4) {
                Log.d("calculateBonusPoint", "arraySrAttempts size: " + arraySrAttempts.size() + "\narraySrAttempts sum: " + AppUtil.calculateArrayOfInt(arraySrAttempts));
                if (arraySrAttempts.size() >= 5) {
                    int arraySrAttemptSum = AppUtil.calculateArrayOfInt(arraySrAttempts);
                    if (arraySrAttemptSum == arraySrAttempts.size()) {
                        DSAPreferences.getInstance(context).addPointSummary(Constant.ACCURACY_POINTS);
                        currentPointInteractivity.setPointAccuracy(Constant.ACCURACY_POINTS);
                        Log.d("calculateBonusPoint", "accuracy bonus point added");
                    }
                }
            } else {
                Log.d("calculateBonusPoint", "arrayAnswerAttempts size: " + arrayAnswerAttempts.size() + "\narrayAnswerAttempts sum: " + AppUtil.calculateArrayOfInt(arrayAnswerAttempts));
                if (arrayAnswerAttempts.size() >= 5) {
                    int arrayAnswerAttemptSum = AppUtil.calculateArrayOfInt(arrayAnswerAttempts);
                    if (arrayAnswerAttemptSum == arrayAnswerAttempts.size()) {
                        DSAPreferences.getInstance(context).addPointSummary(Constant.ACCURACY_POINTS);
                        currentPointInteractivity.setPointAccuracy(Constant.ACCURACY_POINTS);
                        Log.d("calculateBonusPoint", "accuracy bonus point added");
                    }
                }
            }
        }
        return currentPointInteractivity;
    }

    /**
     * Builds the lesson's study record and stores it in TinyDB under "studyRecord", replacing any
     * earlier one. Flow and study-path indexes come from DSAPreferences, or from the current
     * certificate's menu data when the cert menu is in use. The seven interactivity parts are
     * summed and capped at MAX_INTERACTIVITY_POINTS. Only the capped value is added to the
     * summary, while the record keeps both: parts summing to 130 against a cap of 100 would add
     * 100 and record 100 and 130.
     */
    private void createStudyRecord(Context context, PointInteractivity currentPointInteractivity, StudyPathManager studyPathManager, LessonDataMaster lesson, Integer correctAnswer, Integer answerAttempt, Integer correctSr, Integer srAttempt, Integer repeat, Integer correctMic, Integer totalMic, Integer srNumber, Integer srPhonetic, Date startLsnTime, Date endLsnTime) {
        Log.d("Lesson Fragment", "createStudyRecord");

        TinyDB tinyDB = new TinyDB(context);
        int currentIndexOfDSAFlow = DSAPreferences.getCurrentIndexOfFlowOfDsaFlow(context);
        int currentStudyPathIndex = StudyPathManager.getCurrentStudyPathIndex(context);
        if (DSAPreferences.useCertMenu(context)) {
            String currentCert = (DSAPreferences.getCert(context));
            CertMenuData certMenuData = DSAPreferences.getInstance(context).loadCertMenuData(currentCert);
            currentIndexOfDSAFlow = certMenuData.getCurrentIndexOfFlowOfDsaFlow();
            currentStudyPathIndex = certMenuData.getCurrentStudyPathIndex();
        }

        int pointsInteractivityRaw = currentPointInteractivity.getPointsInteractivityRepeating() +
                currentPointInteractivity.getPointsInteractivityAnswering() +
                currentPointInteractivity.getPointsInteractivityRecording() +
                currentPointInteractivity.getPointsInteractivityListening() +
                currentPointInteractivity.getPointsInteractivityText() +
                currentPointInteractivity.getPointsInteractivitySpeech() +
                currentPointInteractivity.getPointsInteractivityComparing();
        int pointInteractivity = 0;
        if (pointsInteractivityRaw > Constant.MAX_INTERACTIVITY_POINTS) {
            pointInteractivity = Constant.MAX_INTERACTIVITY_POINTS;
        } else {
            pointInteractivity = pointsInteractivityRaw;
        }

        Log.d("createStudyRecord", "pointsInteractivityRaw : " + pointsInteractivityRaw);
        Log.d("createStudyRecord", "point summary: " + pointInteractivity);
        DSAPreferences.getInstance(context).addPointSummary(pointInteractivity);
        DsaStudyRecord dsaStudyRecord = new DsaStudyRecord(
                DSAPreferences.getUsername(context),
                lesson.productId,
                currentIndexOfDSAFlow,
                currentStudyPathIndex,
                String.valueOf(studyPathManager.getCurrentUnit()),
                studyPathManager.getCurrentLessonName(),
                studyPathManager.getCurrentLessonJson(),
                studyPathManager.getCurrentJsonStep(),
                getCurrentShufflerLvl(context),
                correctAnswer,
                answerAttempt,
                correctSr,
                srAttempt,
                repeat,
                correctMic,
                totalMic,
                currentPointInteractivity.getPointsInteractivityListening(),
                currentPointInteractivity.getPointsInteractivityRepeating(),
                currentPointInteractivity.getPointsInteractivityRecording(),
                currentPointInteractivity.getPointsInteractivityComparing(),
                currentPointInteractivity.getPointsInteractivityText(),
                currentPointInteractivity.getPointsInteractivitySpeech(),
                currentPointInteractivity.getPointsInteractivityAnswering(),
                pointInteractivity,
                pointsInteractivityRaw,
                srNumber,
                srPhonetic,
                formatDateToFormattedString(startLsnTime),
                formatDateToFormattedString(endLsnTime),
                calculateDuration(startLsnTime, endLsnTime),
                lesson.flowLessonsList.size()
        );

        tinyDB.putObject("studyRecord", dsaStudyRecord);
    }

    /**
     * Same capping and storage under "studyRecord" as createStudyRecord, but the totals, accuracy
     * and completion bonuses are read from currentPointInteractivity, and no lesson or study-path
     * position is recorded.
     */
    public void createStudyRecordWebi(Context context, PointInteractivity currentPointInteractivity, Integer srNumber, Date startTime, Date endTime) {
        Log.d(AppUtil.class.getSimpleName(), "createStudyRecord");

        TinyDB tinyDB = new TinyDB(context);
        int pointsInteractivityRaw = currentPointInteractivity.getPointsInteractivityRepeating() +
                currentPointInteractivity.getPointsInteractivityAnswering() +
                currentPointInteractivity.getPointsInteractivityRecording() +
                currentPointInteractivity.getPointsInteractivityListening() +
                currentPointInteractivity.getPointsInteractivityText() +
                currentPointInteractivity.getPointsInteractivityComparing() +
                currentPointInteractivity.getPointsInteractivitySpeech();
        int pointInteractivity = 0;
        if (pointsInteractivityRaw > Constant.MAX_INTERACTIVITY_POINTS) {
            pointInteractivity = Constant.MAX_INTERACTIVITY_POINTS;
        } else {
            pointInteractivity = pointsInteractivityRaw;
        }
        Log.d("createStudyRecord", "pointsInteractivityRaw : " + pointsInteractivityRaw);
        Log.d("createStudyRecord", "point summary: " + pointInteractivity);
        DSAPreferences.getInstance(context).addPointSummary(pointInteractivity);
        DsaStudyRecord dsaStudyRecord = new DsaStudyRecord(
                getCurrentShufflerLvl(context),
                currentPointInteractivity.getTotalAnswerCorrect(),
                currentPointInteractivity.getTotalAnswerAttempt(),
                currentPointInteractivity.getTotalSrCorrect(),
                currentPointInteractivity.getTotalSrAttempt(),
                currentPointInteractivity.getTotalRepeat(),
                currentPointInteractivity.getTotalMic(),
                srNumber,
                currentPointInteractivity.getPointsInteractivityListening(),
                currentPointInteractivity.getPointsInteractivityRepeating(),
                currentPointInteractivity.getPointsInteractivityRecording(),
                currentPointInteractivity.getPointsInteractivityComparing(),
                currentPointInteractivity.getPointsInteractivityText(),
                currentPointInteractivity.getPointsInteractivitySpeech(),
                currentPointInteractivity.getPointsInteractivityAnswering(),
                pointInteractivity,
                pointsInteractivityRaw,
                currentPointInteractivity.getPointAccuracy(),
                currentPointInteractivity.getPointCompletionBonus(),
                formatDateToFormattedString(startTime),
                formatDateToFormattedString(endTime),
                calculateDuration(startTime, endTime)
        );

        tinyDB.putObject("studyRecord", dsaStudyRecord);
    }

    /**
     * Parses the stored level string; a value that is not a number throws NumberFormatException.
     */
    public float getCurrentShufflerLvl (Context context) {
        return Float.parseFloat(DSAPreferences.getInstance(context).getCurrentLevel());
    }

    /**
     * Stores the level with one decimal under Locale.ROOT, so the separator is always a dot that
     * Float.parseFloat and BigDecimal accept; a float sum of 1.7000000476 is stored as "1.7".
     */
    public void setCurrentShufflerLvl(float newLevel, Context context) {
        String levelStr = String.format(java.util.Locale.ROOT,"%.1f", newLevel);
        DSAPreferences.getInstance(context).setCurrentLevel(levelStr);
    }

    /**
     * Passes the click, phrase, attempt and answer counts to CPManager together with the lesson's
     * cp rules and the current level, then rounds its result to one decimal by formatting and
     * re-parsing: 3.46 becomes 3.5.
     */
    public double calculateCpPoint(Context context, LessonDataMaster lesson, double micClickCount, int levelBar, double srAttemps, double totalCorrectAnswer, double totalQuestion) {
        float currentLevel = Float.parseFloat(DSAPreferences.getInstance(context).getCurrentLevel());

        CPManager cpManager = new CPManager(lesson.cpRules, currentLevel);
        cpManager.setMicClickCount(micClickCount);
        cpManager.setPhraseCount(levelBar);
        cpManager.setSrAttempts(srAttemps);
        cpManager.setQuestionsCorrect(totalCorrectAnswer);
        cpManager.setQuestionsTotal(totalQuestion);
        Double countPC = Double.valueOf(String.format(Locale.ROOT,"%.1f", cpManager.countPC()));
        Log.d("LSN PC : ", String.valueOf(countPC));

        return countPC;
    }

    /**
     * Scans the whole list, so with duplicate ids the last match wins; null comes back when there
     * is none.
     */
    public LessonDataMaster.ViewGroup findViewGroupById(LessonDataMaster ldm, String viewGroupId) {
        LessonDataMaster.ViewGroup viewGroup = null;
        for (int i = 0; i < ldm.viewGroupsList.size(); i++) {
            if (ldm.viewGroupsList.get(i).viewGroupId.equals(viewGroupId)) {
                viewGroup = ldm.viewGroupsList.get(i);
            }
        }
        return viewGroup;
    }

    /**
     * Check arbitary type of data type and has int value inside (number)
     */
    public static Integer getIntValueFromObj(Object valObj) {
        // Any Number is truncated toward zero, so 3.9 from a Gson double becomes 3; null and
        // non-numbers give 0.
        return valObj instanceof Number ? ((Number)valObj).intValue(): 0;
    }

    public void flushCurrentPoint(Context context) {
        DSAPreferences.getInstance(context).setCurrentPoint(0);
    }

    public void flushCurrentPointMT(Context context) {
        DSAPreferences.getInstance(context).setCurrentPointMT(0);
    }

    /**
     * Clears both the summary and the interactivity totals, leaving the current and mastery-test
     * totals to flushCurrentPoint and flushCurrentPointMT.
     */
    public void flushSummaryPoint(Context context) {
        DSAPreferences.getInstance(context).setSummaryPoint(0);
        DSAPreferences.getInstance(context).setInteractivityPoint(0);
    }

    /**
     * Looks for a file named md5(entryFolder) + ".5" in the entry's unzip folder. If present, it
     * takes the digit runs of md5(entryFolder + ".file") and reverses their order. It deletes the
     * characters at those positions from the file's joined text with removeSaltedChar,
     * Base64-decodes what remains and writes it as entryFolder + "-decrypted.json" in the same
     * folder. The result is a two-element array: "true" or "false", then a message.
     */
    public String[] decodeJson(Context context, String entryFolder) {
        String[] message = {};
        AppUtil appUtil = new AppUtil();
        String lessonFolder = FileManager.getDownloadUnzipFolder(context) + File.separator + entryFolder;
        String lessonJsonEncrypted = AppUtil.generateMd5FromString(entryFolder) + ".5";
        if (FileManager.checkFile(lessonFolder + File.separator + lessonJsonEncrypted)) {
            String md5Text = AppUtil.generateMd5FromString(entryFolder + ".file");
            Log.d("md5", "" + md5Text);
            List<String> numArray = AppUtil.getArrayNumberFromMd5(md5Text);
            for (String num : numArray) {
                Log.d("md5", "num: " + num);
            }
            // removeSaltedChar deletes in list order from a shrinking string, so reversing the
            // runs changes which characters are removed.
            List<String> reverseNumArray = AppUtil.reverseArrayList(numArray);
            for (String revereseNum : reverseNumArray) {
                Log.d("md5", "reversed_num: " + revereseNum);
            }
            String encodedJsonString = appUtil.readBase64FromFile(lessonFolder, lessonJsonEncrypted);
            String removedSaltedEncode = AppUtil.removeSaltedChar(reverseNumArray, encodedJsonString);
            Log.d("md5", "encodedJsonString: " + encodedJsonString);
            Log.d("md5", "removedSaltedEncode: " + removedSaltedEncode);
            String decodedString = AppUtil.decodeBase64(removedSaltedEncode);
            if (decodedString != null) {
                Log.d("md5", "decodedString: " + decodedString);
                // put into decrypted file
                String jsonFileNameDecrypted = entryFolder + "-decrypted.json";
                boolean isWriteJsonSuccess = appUtil.writeFileToStorage(decodedString, jsonFileNameDecrypted, lessonFolder);
                if (isWriteJsonSuccess) {
                    message = new String[]{"true", "Success"};
                    return message;
                } else {
                    message = new String[]{"false", "Cannot write file to storage. Check your app permission settings."};
                    return message;
                }
            } else {
                message = new String[]{"false", "Decryption failed."};
                return message;
            }
        } else {
            Log.d("decodeJson", "no encrypted json file exist");
            message = new String[]{"false", "No encrypted json file exist."};
        }

        return message;
    }

    /**
     * Removes the file decodeJson writes, built from the same folder and the same name.
     */
    public void deleteDecryptedJson(Context context, String entryFolder) {
        String lessonFolder = FileManager.getDownloadUnzipFolder(context) + File.separator + entryFolder;
        String jsonFileNameDecrypted = entryFolder + "-decrypted.json";
        String filePath = lessonFolder + File.separator + jsonFileNameDecrypted;
        FileManager.deleteFile(filePath);
    }

    /**
     * Returns the first flow whose step matches, or null when none does.
     */
    public LessonDataMaster.FlowLesson findFlowBasedOnStep (LessonDataMaster lessonDataMaster, int step) {
        for (int index = 0; index < lessonDataMaster.flowLessonsList.size(); index++) {
            if (lessonDataMaster.flowLessonsList.get(index).step == step) {
                return lessonDataMaster.flowLessonsList.get(index);
            }
        }
        return null;
    }

    /**
     * Clears every press counter, the redo count and both attempt counters, and restores the
     * first-attempt timeout; the same object is changed and returned.
     */
    public LessonVariable resetAmountPressAndAttempt (LessonVariable lessonVariable) {
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
        lessonVariable.setAMOUNT_OF_PRESS_COMPARE(0);
        lessonVariable.setAMOUNT_OF_PRESS_RECORD(0);
        lessonVariable.setAMOUNT_OF_PRESS_TEXT(0);
        lessonVariable.setAMOUNT_OF_PRESS_TEXT_RESPONSE(0);
        lessonVariable.setAMOUNT_OF_PRESS_REDO(0);
        lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
        lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(0);
        lessonVariable.setTIMEOUT_MILLIS(Constant.TIMEOUT_FIRST_ATTEMPT_MILLIS);
        return lessonVariable;
    }

    /**
     * Clears only the press counters, leaving the redo count and the attempt counters, and sets
     * the timeout to a fixed 15000 ms rather than the first-attempt constant.
     */
    public LessonVariable resetAmountPress(LessonVariable lessonVariable) {
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
        lessonVariable.setAMOUNT_OF_PRESS_COMPARE(0);
        lessonVariable.setAMOUNT_OF_PRESS_RECORD(0);
        lessonVariable.setAMOUNT_OF_PRESS_TEXT(0);
        lessonVariable.setAMOUNT_OF_PRESS_TEXT_RESPONSE(0);
        lessonVariable.setTIMEOUT_MILLIS(15000);
        return lessonVariable;
    }

    /**
     * Returns a new rectangle filled with the parsed colour; Color.parseColor accepts "#RRGGBB",
     * "#AARRGGBB" or a colour name it knows, and throws IllegalArgumentException for anything
     * else.
     */
    public static Drawable getDrawableColor(String color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.parseColor(color));
        return shape;
    }


}
