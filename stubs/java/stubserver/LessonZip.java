/*
 * Stands in for the lesson asset store of the app's REST server: one lesson content folder
 * (stubs/lessons/<code>/ with lesson.json and its media) served as the lesson zip the app
 * downloads from a Study reply's asset_url. The zip is flat and unencrypted, every name is lower
 * case, and lesson.json travels as md5(code) + ".5" in the salted base64 that the app's
 * AppUtil.decodeJson reads (see ../shared/notes/lesson-format.md §0, §1).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One lesson folder, read afresh on each use so edits to the folder show at once. The code the app
 * sees is the folder name in lower case: the app lower-cases "<code>/<media>" when it plays audio.
 */
class LessonZip {

    static final String LESSON_FILE = "lesson.json";

    private static final Pattern DIGITS = Pattern.compile("[0-9]+");
    private static final String FILLERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** Lower-case code, as sent to the app. */
    final String code;
    /** The folder, or null when stubs/lessons holds none for this code. */
    final File folder;

    LessonZip(File lessonsRoot, String code) {
        this.code = code.toLowerCase(Locale.ROOT);
        File found = null;
        File[] folders = lessonsRoot.listFiles(File::isDirectory);
        if (folders != null) {
            for (File f : folders) {
                if (f.getName().equalsIgnoreCase(code)) {
                    found = f;
                    break;
                }
            }
        }
        this.folder = found != null && new File(found, LESSON_FILE).isFile() ? found : null;
    }

    boolean exists() {
        return folder != null;
    }

    /** The lesson JSON as written in the folder, or null without a folder. */
    String lessonText() throws IOException {
        if (folder == null) return null;
        return new String(Files.readAllBytes(new File(folder, LESSON_FILE).toPath()), StandardCharsets.UTF_8);
    }

    private JsonObject lesson() {
        try {
            String text = lessonText();
            if (text == null) return null;
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The distinct flow_lessons steps, in order; [1] when the folder names none. */
    List<Integer> steps() {
        TreeSet<Integer> steps = new TreeSet<>();
        JsonObject lesson = lesson();
        if (lesson != null && lesson.has("flow_lessons") && lesson.get("flow_lessons").isJsonArray()) {
            for (JsonElement flow : lesson.getAsJsonArray("flow_lessons")) {
                if (flow.isJsonObject() && flow.getAsJsonObject().has("step")) {
                    steps.add(flow.getAsJsonObject().get("step").getAsInt());
                }
            }
        }
        if (steps.isEmpty()) steps.add(1);
        return new ArrayList<>(steps);
    }

    String name() {
        return text("lesson_name", code.toUpperCase(Locale.ROOT));
    }

    String description() {
        return text("lesson_description", "");
    }

    private String text(String key, String otherwise) {
        JsonObject lesson = lesson();
        if (lesson == null || !lesson.has(key) || lesson.get(key).isJsonNull()) return otherwise;
        return lesson.get(key).getAsString();
    }

    /** The most a mastery test can score: the sum of its comprehensions' "point". */
    int maxTestPoints() {
        int sum = 0;
        JsonObject lesson = lesson();
        if (lesson != null && lesson.has("comprehensions") && lesson.get("comprehensions").isJsonArray()) {
            JsonArray comprehensions = lesson.getAsJsonArray("comprehensions");
            for (JsonElement c : comprehensions) {
                if (c.isJsonObject() && c.getAsJsonObject().has("point") && !c.getAsJsonObject().get("point").isJsonNull()) {
                    sum += c.getAsJsonObject().get("point").getAsInt();
                }
            }
        }
        return sum;
    }

    /** The folder's files by lower-case name, lesson.json excluded. */
    private TreeMap<String, File> mediaFiles() {
        TreeMap<String, File> files = new TreeMap<>();
        File[] children = folder == null ? null : folder.listFiles(File::isFile);
        if (children == null) return files;
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (!name.startsWith(".") && !name.equals(LESSON_FILE)) files.put(name, child);
        }
        return files;
    }

    /**
     * Changes whenever a file of the folder is added, removed, renamed or edited: a SHA-1 over the
     * names and contents, 16 hex digits.
     */
    String assetTag() throws IOException {
        if (folder == null) return "";
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(LESSON_FILE.getBytes(StandardCharsets.UTF_8));
            sha.update(Files.readAllBytes(new File(folder, LESSON_FILE).toPath()));
            for (java.util.Map.Entry<String, File> e : mediaFiles().entrySet()) {
                sha.update((byte) 0);
                sha.update(e.getKey().getBytes(StandardCharsets.UTF_8));
                sha.update((byte) 0);
                sha.update(Files.readAllBytes(e.getValue().toPath()));
            }
            return hex(sha.digest()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The zip the app downloads: the encoded lesson file first, then the media at their names. */
    byte[] zip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[] encoded = encode(code, lessonText());
            put(zip, encoded[0], encoded[1].getBytes(StandardCharsets.UTF_8));
            for (java.util.Map.Entry<String, File> e : mediaFiles().entrySet()) {
                put(zip, e.getKey(), Files.readAllBytes(e.getValue().toPath()));
            }
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    /**
     * The lesson file's name and content. The app takes md5(code + ".file"), reads its runs of
     * decimal digits (leading zeros dropped), and deletes one character per run, last run first, at
     * that index of the string as shortened so far, or the last character when the index is past
     * the end. This puts a character back for each run in the opposite order. An index equal to the
     * length would crash the app's decoder, so then the JSON gets one more trailing space (harmless
     * to a JSON parser) and the salting starts over.
     */
    static String[] encode(String code, String json) {
        List<BigInteger> runs = new ArrayList<>();
        Matcher m = DIGITS.matcher(md5(code + ".file"));
        while (m.find()) runs.add(new BigInteger(m.group()));

        StringBuilder padded = new StringBuilder(json);
        for (int attempt = 0; attempt < 64; attempt++, padded.append(' ')) {
            String base64 = Base64.getEncoder().encodeToString(padded.toString().getBytes(StandardCharsets.UTF_8));
            String salted = salt(base64, runs);
            if (salted != null) return new String[]{md5(code) + ".5", salted};
        }
        throw new IllegalStateException("no salting found for " + code);
    }

    private static String salt(String base64, List<BigInteger> runs) {
        StringBuilder s = new StringBuilder(base64);
        for (int i = 0; i < runs.size(); i++) {
            long index = effectiveIndex(runs.get(i));
            long lengthBefore = s.length() + 1L;
            char filler = FILLERS.charAt((int) ((index + 7L * i) % FILLERS.length()));
            if (index == lengthBefore) return null;
            if (index > lengthBefore) {
                s.append(filler);
            } else {
                s.insert((int) index, filler);
            }
        }
        return s.toString();
    }

    /** As the app reads a run: beyond a long it counts as Integer.MAX_VALUE, and never more. */
    private static long effectiveIndex(BigInteger run) {
        if (run.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) return Integer.MAX_VALUE;
        return Math.min(run.longValue(), Integer.MAX_VALUE);
    }

    static String md5(String source) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xFF));
        return out.toString();
    }
}
