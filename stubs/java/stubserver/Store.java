/*
 * Stands in for the data and the study bookkeeping of the app's REST server: users, levels, units,
 * lessons, mastery tests, interstitials and the version reply, read from stubs/data/*.json, and
 * each user's progress, points and study durations, kept in memory from what the app posts.
 * Replies are shaped as the app's models parse them (webineoandroid.models).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All public work is synchronized: the HTTP server answers on several threads.
 */
class Store {

    /** A status and a JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static final String LOCKED = "locked";
    static final String AVAILABLE = "available";
    static final String DONE = "done";
    static final String FAILED = "failed";

    private static final String NEW = "new";
    private static final String REPEAT = "repeat";
    private static final String REVIEW = "review";
    private static final String MASTERY = "mastery";

    // ---------------------------------------------------------------- data from stubs/data

    private static final class LessonRef {
        int id;
        String code;
        String type;
        int passPercentage;
    }

    private static final class Unit {
        int id;
        Level level;
        JsonObject source;
        List<LessonRef> lessons = new ArrayList<>();
        LessonRef mastery;
    }

    private static final class Level {
        int id;
        String code;
        String name;
        int targetPoints;
        List<Unit> units = new ArrayList<>();
    }

    private static final class User {
        int id;
        String name, email, password;
        float shuffler;
        Set<Integer> levels = new HashSet<>();
        Integer interstitial;
        /** Study seconds by the day they were posted. */
        Map<LocalDate, Long> durations = new HashMap<>();
        Map<Integer, UnitState> units = new HashMap<>();
        /** "unit/lesson/step" of every step studied at least once. */
        Set<String> studied = new HashSet<>();
    }

    /** A user's place in one unit. */
    private static final class UnitState {
        int lesson;
        int step;
        boolean lessonsDone;
        String mastery = LOCKED;
        int points;
        Integer lastScore;
        int reviewsSinceFail;
        int review;
        Study last;
        Study repeat;
    }

    /** One study handed out by a GET; its id comes back as the posted path_id. */
    private static final class Study {
        int id;
        int userId;
        Unit unit;
        String kind;
        int lesson;
        int step;
    }

    private final File root;
    private final SecureRandom random = new SecureRandom();

    private JsonObject levelsData;
    private JsonObject versionData;
    private final Map<Integer, JsonObject> interstitials = new HashMap<>();
    private final Map<Integer, Level> levels = new LinkedHashMap<>();
    private final Map<Integer, Unit> units = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();

    private final Map<String, Integer> tokens = new HashMap<>();
    /** Tokens that have been shown their user's interstitial. */
    private final Set<String> interstitialShown = new HashSet<>();
    private final Map<Integer, Study> studies = new HashMap<>();
    private int nextStudyId = 1;

    Store(File root) throws IOException {
        this.root = root;
        load();
    }

    File lessonsRoot() {
        return new File(root, "lessons");
    }

    /** Reads the data files again and forgets every token and all progress made since. */
    synchronized void load() throws IOException {
        levels.clear();
        units.clear();
        users.clear();
        interstitials.clear();
        tokens.clear();
        interstitialShown.clear();
        studies.clear();
        nextStudyId = 1;

        levelsData = read("levels.json");
        versionData = read("version.json");

        for (JsonElement e : read("interstitials.json").getAsJsonArray("interstitials")) {
            JsonObject o = e.getAsJsonObject();
            interstitials.put(o.get("id").getAsInt(), o);
        }

        for (JsonElement le : levelsData.getAsJsonArray("levels")) {
            JsonObject lo = le.getAsJsonObject();
            Level level = new Level();
            level.id = lo.get("id").getAsInt();
            level.code = lo.get("code").getAsString();
            level.name = lo.get("name").getAsString();
            level.targetPoints = lo.get("target_points").getAsInt();
            for (JsonElement ue : lo.getAsJsonArray("units")) {
                JsonObject uo = ue.getAsJsonObject();
                Unit unit = new Unit();
                unit.id = uo.get("id").getAsInt();
                unit.level = level;
                unit.source = uo;
                for (JsonElement lessonElement : uo.getAsJsonArray("lessons")) {
                    unit.lessons.add(lessonRef(lessonElement.getAsJsonObject()));
                }
                if (uo.has("mastery_test") && uo.get("mastery_test").isJsonObject()) {
                    unit.mastery = lessonRef(uo.getAsJsonObject("mastery_test"));
                }
                level.units.add(unit);
                units.put(unit.id, unit);
            }
            levels.put(level.id, level);
        }

        LocalDate today = LocalDate.now();
        for (JsonElement ue : read("users.json").getAsJsonArray("users")) {
            JsonObject uo = ue.getAsJsonObject();
            User user = new User();
            user.id = uo.get("id").getAsInt();
            user.name = uo.get("name").getAsString();
            user.email = uo.get("email").getAsString();
            user.password = uo.get("password").getAsString();
            user.shuffler = uo.get("shuffler").getAsFloat();
            for (JsonElement l : uo.getAsJsonArray("levels")) user.levels.add(l.getAsInt());
            if (uo.has("interstitial") && !uo.get("interstitial").isJsonNull()) {
                user.interstitial = uo.get("interstitial").getAsInt();
            }
            if (uo.has("durations")) {
                for (JsonElement de : uo.getAsJsonArray("durations")) {
                    JsonObject d = de.getAsJsonObject();
                    user.durations.merge(today.minusDays(d.get("days_ago").getAsLong()), d.get("seconds").getAsLong(), Long::sum);
                }
            }
            if (uo.has("progress")) {
                for (JsonElement pe : uo.getAsJsonArray("progress")) {
                    JsonObject p = pe.getAsJsonObject();
                    Unit unit = units.get(p.get("unit").getAsInt());
                    UnitState state = state(user, unit);
                    state.points = intOf(p, "points", 0);
                    if (p.has("lessons_done") && p.get("lessons_done").getAsBoolean()) {
                        state.lessonsDone = true;
                        state.lesson = unit.lessons.size();
                        if (unit.mastery != null) state.mastery = AVAILABLE;
                    }
                }
            }
            users.put(user.id, user);
        }
    }

    private JsonObject read(String name) throws IOException {
        File file = new File(new File(root, "data"), name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static LessonRef lessonRef(JsonObject o) {
        LessonRef ref = new LessonRef();
        ref.id = o.get("id").getAsInt();
        ref.code = o.get("code").getAsString();
        ref.type = o.has("type") ? o.get("type").getAsString() : "basic";
        ref.passPercentage = intOf(o, "pass_percentage", 70);
        return ref;
    }

    private static int intOf(JsonObject o, String key, int otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : otherwise;
    }

    private UnitState state(User user, Unit unit) {
        return user.units.computeIfAbsent(unit.id, id -> new UnitState());
    }

    // ---------------------------------------------------------------- replies: plain helpers

    private static Reply reply(int status, JsonElement body) {
        return new Reply(status, body);
    }

    static Reply message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- version

    synchronized Reply version(String versionOverride) {
        JsonObject data = versionData.getAsJsonObject("data").deepCopy();
        if (versionOverride != null && !versionOverride.isEmpty()) {
            data.getAsJsonObject("application").addProperty("android", versionOverride);
            for (JsonElement store : data.getAsJsonObject("android").getAsJsonArray("data")) {
                store.getAsJsonObject().addProperty("version", versionOverride);
            }
        }
        return reply(200, wrap(data));
    }

    // ---------------------------------------------------------------- sign in and out

    synchronized Reply login(JsonObject body) {
        String email = string(body, "email").trim();
        String password = string(body, "password");

        JsonObject errors = new JsonObject();
        if (email.isEmpty()) errors.add("email", list("The email field is required."));
        if (password.isEmpty()) errors.add("password", list("The password field is required."));

        User user = null;
        if (errors.size() == 0) {
            for (User u : users.values()) {
                if (u.email.equalsIgnoreCase(email)) user = u;
            }
            if (user == null) {
                errors.add("email", list("We can't find a user with that email address."));
            } else if (!user.password.equals(password)) {
                errors.add("password", list("The password is incorrect."));
            }
        }
        if (errors.size() > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "The given data was invalid.");
            o.add("errors", errors);
            return reply(422, o);
        }

        byte[] bytes = new byte[30];
        random.nextBytes(bytes);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, user.id);

        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 31536000);
        return reply(200, o);
    }

    private static String string(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static JsonArray list(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    /** The signed-in user's id for an Authorization header value, or null. */
    synchronized Integer userFor(String authorization) {
        return authorization == null ? null : tokens.get(authorization);
    }

    synchronized Reply logout(String token) {
        tokens.remove(token);
        interstitialShown.remove(token);
        return message(200, "Successfully logged out.");
    }

    // ---------------------------------------------------------------- profile, interstitial

    synchronized Reply profile(int userId, Set<String> include) {
        User user = users.get(userId);
        JsonObject data = new JsonObject();
        data.addProperty("name", user.name);
        data.addProperty("email", user.email);
        if (include.contains("durations")) {
            long today = user.durations.getOrDefault(LocalDate.now(), 0L);
            long total = 0;
            for (long seconds : user.durations.values()) total += seconds;
            JsonObject d = new JsonObject();
            d.addProperty("today", today);
            d.addProperty("total", total);
            data.add("durations", wrap(d));
        }
        return reply(200, wrap(data));
    }

    /** Once per sign-in; afterwards, and for a user without one, an empty list. */
    synchronized Reply interstitial(int userId, String token) {
        User user = users.get(userId);
        JsonObject found = user.interstitial == null ? null : interstitials.get(user.interstitial);
        if (found == null || interstitialShown.contains(token)) return reply(200, new JsonArray());
        interstitialShown.add(token);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"type", "title", "description", "base_url", "button"}) {
            data.add(key, found.has(key) ? found.get(key) : JsonNull.INSTANCE);
        }
        return reply(200, wrap(data));
    }

    // ---------------------------------------------------------------- levels and units

    synchronized Reply levels(int userId, Set<String> include) {
        User user = users.get(userId);
        Level current = currentLevel(user);
        JsonArray list = new JsonArray();
        for (Level level : levels.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", level.id);
            o.addProperty("code", level.code);
            o.addProperty("name", level.name);
            o.addProperty("target_points", level.targetPoints);
            if (include.contains("me")) {
                int points = 0;
                for (Unit unit : level.units) points += state(user, unit).points;
                boolean owned = user.levels.contains(level.id);
                JsonObject me = new JsonObject();
                me.addProperty("owned", owned);
                me.addProperty("open", owned);
                me.addProperty("current", level == current);
                me.addProperty("points", points);
                me.addProperty("percentage", percentage(points, level.targetPoints));
                o.add("me", wrap(me));
            }
            list.add(o);
        }
        return reply(200, wrap(list));
    }

    /** The first owned level with a required unit not complete, else the last owned level. */
    private Level currentLevel(User user) {
        Level last = null;
        for (Level level : levels.values()) {
            if (!user.levels.contains(level.id)) continue;
            last = level;
            for (Unit unit : level.units) {
                if (!isOptional(unit) && !complete(user, unit)) return level;
            }
        }
        return last;
    }

    /** The first required unit of the level that is not complete. */
    private Unit currentUnit(User user, Level level) {
        for (Unit unit : level.units) {
            if (!isOptional(unit) && !complete(user, unit)) return unit;
        }
        return null;
    }

    private static boolean isOptional(Unit unit) {
        return unit.source.has("is_optional") && unit.source.get("is_optional").getAsBoolean();
    }

    private boolean complete(User user, Unit unit) {
        UnitState state = state(user, unit);
        return unit.mastery == null ? state.lessonsDone : DONE.equals(state.mastery);
    }

    private static float percentage(int points, long target) {
        if (target <= 0) return 0f;
        return Math.min(100f, Math.round(points * 1000f / target) / 10f);
    }

    synchronized Reply units(int userId, int levelId, Set<String> include) {
        User user = users.get(userId);
        Level level = levels.get(levelId);
        if (level == null) return message(404, "No query results for level " + levelId + ".");
        Unit current = currentUnit(user, level);
        JsonArray list = new JsonArray();
        for (Unit unit : level.units) {
            JsonObject o = new JsonObject();
            o.addProperty("id", unit.id);
            for (String key : new String[]{"name", "type", "target_point", "progress_bars", "label", "is_supplementary", "is_optional"}) {
                if (unit.source.has(key)) o.add(key, unit.source.get(key));
            }
            if (include.contains("me")) {
                UnitState state = state(user, unit);
                boolean owned = user.levels.contains(level.id);
                JsonObject me = new JsonObject();
                me.addProperty("owned", owned);
                me.addProperty("open", owned);
                me.addProperty("current", unit == current);
                me.addProperty("points", state.points);
                me.addProperty("percentage", unitPercentage(user, unit));
                me.addProperty("mastery_test", masteryStatus(unit, state));
                me.addProperty("message", unitMessage(unit, state));
                o.add("me", wrap(me));
            }
            list.add(o);
        }
        return reply(200, wrap(list));
    }

    /** A unit without a mastery test reads "done" once its lessons are. */
    private static String masteryStatus(Unit unit, UnitState state) {
        if (unit.mastery == null) return state.lessonsDone ? DONE : LOCKED;
        return state.mastery;
    }

    /** Lines are separated by ';', as the mastery-test screen splits them. */
    private String unitMessage(Unit unit, UnitState state) {
        if (unit.mastery == null) return "";
        int pass = unit.mastery.passPercentage;
        switch (state.mastery) {
            case AVAILABLE:
                if (state.lastScore != null) {
                    return "Your last mastery test score was " + state.lastScore + "%.;"
                            + "You can take the mastery test again: " + pass + "% passes.";
                }
                return "You finished every lesson of " + unitName(unit) + ".;"
                        + "Take the mastery test to complete the unit: " + pass + "% passes.";
            case FAILED: {
                int left = Math.max(1, reviewsBeforeRetry() - state.reviewsSinceFail);
                return "Your mastery test score was " + state.lastScore + "%, and " + pass + "% passes.;"
                        + "Review " + left + (left == 1 ? " lesson" : " lessons") + " of this unit to take it again.";
            }
            case DONE:
                return "You passed the mastery test of " + unitName(unit)
                        + (state.lastScore != null ? " with " + state.lastScore + "%." : ".");
            default:
                return "Finish every lesson of " + unitName(unit) + " to open its mastery test.";
        }
    }

    private static String unitName(Unit unit) {
        return unit.source.get("name").getAsString();
    }

    private int reviewsBeforeRetry() {
        return intOf(levelsData, "reviews_before_retry", 1);
    }

    /** Steps done of all the unit's steps, the mastery test counting as one more. */
    private float unitPercentage(User user, Unit unit) {
        UnitState state = state(user, unit);
        int total = 0, done = 0;
        for (int i = 0; i < unit.lessons.size(); i++) {
            int steps = steps(unit.lessons.get(i)).size();
            total += steps;
            if (state.lessonsDone || i < state.lesson) done += steps;
            else if (i == state.lesson) done += Math.min(state.step, steps);
        }
        if (unit.mastery != null) {
            total += 1;
            if (DONE.equals(state.mastery)) done += 1;
        }
        return total == 0 ? 0f : Math.round(done * 1000f / total) / 10f;
    }

    private List<Integer> steps(LessonRef ref) {
        return new LessonZip(lessonsRoot(), ref.code).steps();
    }

    // ---------------------------------------------------------------- studies

    /** The unit of a level the user owns, or null with the error reply put in error[0]. */
    private Unit unit(User user, int levelId, int unitId, Reply[] error) {
        Unit unit = units.get(unitId);
        if (unit == null || unit.level.id != levelId) {
            error[0] = message(404, "No query results for unit " + unitId + " of level " + levelId + ".");
            return null;
        }
        if (!user.levels.contains(levelId)) {
            error[0] = message(403, "This level is not part of your subscription.");
            return null;
        }
        return unit;
    }

    /** The next study of the unit: a step marked for repeat, the next new step, or a review. */
    synchronized Reply nextStudy(int userId, int levelId, int unitId, String baseUrl) {
        User user = users.get(userId);
        Reply[] error = new Reply[1];
        Unit unit = unit(user, levelId, unitId, error);
        if (unit == null) return error[0];
        UnitState state = state(user, unit);

        Study study = new Study();
        study.userId = userId;
        study.unit = unit;
        if (state.repeat != null) {
            study.kind = REVIEW.equals(state.repeat.kind) ? REVIEW : REPEAT;
            study.lesson = state.repeat.lesson;
            study.step = state.repeat.step;
        } else if (!state.lessonsDone) {
            study.kind = NEW;
            study.lesson = state.lesson;
            List<Integer> steps = steps(unit.lessons.get(state.lesson));
            study.step = steps.get(Math.min(state.step, steps.size() - 1));
        } else {
            study.kind = REVIEW;
            study.lesson = state.review % unit.lessons.size();
            study.step = steps(unit.lessons.get(study.lesson)).get(0);
        }
        return studyReply(user, unit, state, study, unit.lessons.get(study.lesson), baseUrl);
    }

    synchronized Reply masteryTest(int userId, int levelId, int unitId, String baseUrl) {
        User user = users.get(userId);
        Reply[] error = new Reply[1];
        Unit unit = unit(user, levelId, unitId, error);
        if (unit == null) return error[0];
        if (unit.mastery == null) return message(404, "This unit has no mastery test.");
        UnitState state = state(user, unit);
        if (!AVAILABLE.equals(state.mastery)) return closed(state);
        Study study = new Study();
        study.userId = userId;
        study.unit = unit;
        study.kind = MASTERY;
        study.lesson = -1;
        study.step = steps(unit.mastery).get(0);
        return studyReply(user, unit, state, study, unit.mastery, baseUrl);
    }

    private Reply studyReply(User user, Unit unit, UnitState state, Study study, LessonRef ref, String baseUrl) {
        study.id = nextStudyId++;
        studies.put(study.id, study);

        LessonZip zip = new LessonZip(lessonsRoot(), ref.code);
        String assetTag;
        try {
            assetTag = zip.assetTag();
        } catch (IOException e) {
            return message(500, "The content of lesson " + ref.code + " cannot be read.");
        }

        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", ref.id);
        lesson.addProperty("unit_id", unit.id);
        lesson.addProperty("name", zip.name());
        lesson.addProperty("description", zip.description());
        lesson.addProperty("code", zip.code);
        lesson.addProperty("type", ref.type);
        lesson.addProperty("asset_url", baseUrl + "assets/" + zip.code + ".zip");
        lesson.addProperty("asset_tag", assetTag);
        lesson.addProperty("mastery", MASTERY.equals(study.kind));

        JsonObject me = new JsonObject();
        me.addProperty("shuffler", user.shuffler);
        me.addProperty("repeated", user.studied.contains(studiedKey(study)));
        me.addProperty("nextable", true);
        me.addProperty("repeatable", true);
        me.addProperty("points", state.points);
        me.addProperty("percentage", unitPercentage(user, unit));
        me.addProperty("mastery_test", masteryStatus(unit, state));
        me.addProperty("message", "");

        JsonObject data = new JsonObject();
        data.addProperty("id", study.id);
        data.addProperty("mode", mode(study));
        data.addProperty("step", study.step);
        data.addProperty("is_review", REVIEW.equals(study.kind));
        data.add("lesson", wrap(lesson));
        data.add("me", wrap(me));
        return reply(200, wrap(data));
    }

    private String mode(Study study) {
        if (REVIEW.equals(study.kind)) return levelsData.get("review_mode").getAsString();
        if (MASTERY.equals(study.kind)) return levelsData.get("test_mode").getAsString();
        JsonObject modes = levelsData.getAsJsonObject("modes");
        String key = String.valueOf(study.step);
        return modes.has(key) ? modes.get(key).getAsString() : "preview";
    }

    private static String studiedKey(Study study) {
        return study.unit.id + "/" + (MASTERY.equals(study.kind) ? "mastery" : String.valueOf(study.lesson)) + "/" + study.step;
    }

    /** The lesson study a post names by path_id, if it is this user's in this unit. */
    private Study postedStudy(User user, Unit unit, JsonObject body) {
        int pathId = intOf(body, "path_id", 0);
        Study study = studies.get(pathId);
        if (study != null && study.userId == user.id && study.unit == unit && !MASTERY.equals(study.kind)) {
            return study;
        }
        return null;
    }

    private static int sum(JsonObject body, String... keys) {
        int total = 0;
        for (String key : keys) total += intOf(body, key, 0);
        return total;
    }

    private void addDuration(User user, JsonObject body) {
        long seconds = body.has("duration") && !body.get("duration").isJsonNull() ? body.get("duration").getAsLong() : 0L;
        if (seconds > 0) user.durations.merge(LocalDate.now(), seconds, Long::sum);
    }

    /** Enough correct answers and recognised phrases, where there were any. */
    private boolean passed(JsonObject body) {
        double min = levelsData.get("min_correct_ratio").getAsDouble();
        int answers = intOf(body, "total_answer_attempts", 0);
        int srs = intOf(body, "total_sr_attempts", 0);
        boolean answersOk = answers <= 0 || intOf(body, "total_answer_corrects", 0) >= min * answers;
        boolean srOk = srs <= 0 || intOf(body, "total_sr_corrects", 0) >= min * srs;
        return answersOk && srOk;
    }

    synchronized Reply saveStudy(int userId, int levelId, int unitId, JsonObject body) {
        User user = users.get(userId);
        Reply[] error = new Reply[1];
        Unit unit = unit(user, levelId, unitId, error);
        if (unit == null) return error[0];
        if (body == null) return invalid("duration", "The study progress is required.");
        UnitState state = state(user, unit);

        Study study = postedStudy(user, unit, body);
        if (study == null) return invalid("path_id", "No study of this unit was handed out with this id.");

        int points = sum(body, "points_interactivity_total", "points_accuracy", "points_completion_bonus");
        boolean passed = REVIEW.equals(study.kind) || passed(body);
        addDuration(user, body);
        state.points += points;
        user.studied.add(studiedKey(study));
        state.last = study;

        String message;
        if (NEW.equals(study.kind)) {
            if (passed && !state.lessonsDone && study.lesson == state.lesson) {
                List<Integer> steps = steps(unit.lessons.get(state.lesson));
                if (study.step == steps.get(Math.min(state.step, steps.size() - 1))) advance(unit, state);
            }
            message = passed ? nextMessage(unit, state) : "Practise this step again to move on.";
        } else if (REPEAT.equals(study.kind)) {
            if (passed) state.repeat = null;
            message = passed ? nextMessage(unit, state) : "Practise this step again to move on.";
        } else {
            state.repeat = null;
            state.review++;
            if (FAILED.equals(state.mastery)) {
                state.reviewsSinceFail++;
                if (state.reviewsSinceFail >= reviewsBeforeRetry()) state.mastery = AVAILABLE;
            }
            message = AVAILABLE.equals(state.mastery) ? "Review done. The mastery test is open." : "Review done.";
        }

        JsonObject me = new JsonObject();
        me.addProperty("nextable", passed);
        me.addProperty("repeatable", true);
        me.addProperty("points", points);
        me.addProperty("percentage", unitPercentage(user, unit));
        me.addProperty("mastery_test", masteryStatus(unit, state));
        me.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("id", study.id);
        data.add("me", wrap(me));
        return reply(200, wrap(data));
    }

    /** Moves to the next step, the next lesson, or the end of the unit's lessons. */
    private void advance(Unit unit, UnitState state) {
        state.step++;
        if (state.step >= steps(unit.lessons.get(state.lesson)).size()) {
            state.step = 0;
            state.lesson++;
            if (state.lesson >= unit.lessons.size()) {
                state.lessonsDone = true;
                if (unit.mastery != null && LOCKED.equals(state.mastery)) state.mastery = AVAILABLE;
            }
        }
    }

    private String nextMessage(Unit unit, UnitState state) {
        if (state.lessonsDone) {
            return unit.mastery != null && AVAILABLE.equals(state.mastery)
                    ? "You finished every lesson of " + unitName(unit) + ". The mastery test is open."
                    : "Well done!";
        }
        LessonRef next = unit.lessons.get(state.lesson);
        return "Well done! Next: " + new LessonZip(lessonsRoot(), next.code).name() + ", step "
                + steps(next).get(state.step) + ".";
    }

    /** The last study posted in the unit is given again by the next GET, marked as repeated. */
    synchronized Reply repeat(int userId, int levelId, int unitId) {
        User user = users.get(userId);
        Reply[] error = new Reply[1];
        Unit unit = unit(user, levelId, unitId, error);
        if (unit == null) return error[0];
        UnitState state = state(user, unit);
        if (state.last == null) return message(422, "There is no finished lesson to repeat in this unit.");
        state.repeat = state.last;
        return message(200, "The lesson will be repeated.");
    }

    synchronized Reply saveMasteryTest(int userId, int levelId, int unitId, JsonObject body) {
        User user = users.get(userId);
        Reply[] error = new Reply[1];
        Unit unit = unit(user, levelId, unitId, error);
        if (unit == null) return error[0];
        if (unit.mastery == null) return message(404, "This unit has no mastery test.");
        if (body == null) return invalid("points_interactivity_total", "The test result is required.");
        UnitState state = state(user, unit);

        if (!AVAILABLE.equals(state.mastery)) return closed(state);

        int points = intOf(body, "points_interactivity_total", 0);
        int max = new LessonZip(lessonsRoot(), unit.mastery.code).maxTestPoints();
        int score = max > 0 ? Math.round(points * 100f / max) : points;
        score = Math.max(0, Math.min(100, score));
        boolean pass = score >= unit.mastery.passPercentage;

        addDuration(user, body);
        state.lastScore = score;
        state.reviewsSinceFail = 0;
        state.mastery = pass ? DONE : FAILED;

        JsonObject me = new JsonObject();
        me.addProperty("points", score);
        me.addProperty("percentage", unitPercentage(user, unit));
        me.addProperty("mastery_test", state.mastery);
        me.addProperty("message", unitMessage(unit, state));
        JsonObject data = new JsonObject();
        data.addProperty("is_pass", pass);
        data.add("me", wrap(me));
        return reply(200, wrap(data));
    }

    private static Reply closed(UnitState state) {
        switch (state.mastery) {
            case DONE:
                return message(403, "You have passed the mastery test of this unit.");
            case FAILED:
                return message(403, "Review the lessons of this unit before you take the mastery test again.");
            default:
                return message(403, "Finish every lesson of this unit to open its mastery test.");
        }
    }

    private static Reply invalid(String field, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "The given data was invalid.");
        JsonObject errors = new JsonObject();
        errors.add(field, list(text));
        o.add("errors", errors);
        return reply(422, o);
    }

    // ---------------------------------------------------------------- lesson zips

    LessonZip lesson(String code) {
        return new LessonZip(lessonsRoot(), code);
    }
}
