/*
 * Holds one banner description that Gson reads from a JSON object with show, level, text and link
 * fields, and turns its free-form level string into a Level that selects background and text color
 * resources. buildFromJson is the entry point; it returns null instead of an instance when the
 * JSON is empty, malformed or lacks text, so callers only get banners that have text. The resolved
 * level is cached in mLevel on first use.
 */
package se.melterel.contactsync.clientapi.banner;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import se.melterel.contactsynclibrary.R;

public class BannerInfo {

    @SerializedName("show")
    private boolean mShow;

    @SerializedName("level")
    private String mBannerLevel;

    @SerializedName("text")
    private String mText;

    @SerializedName("link")
    private String mLink;

    private Level mLevel;

    /**
     * Every Level constant has an entry in both color maps, so the lookups in getColor and
     * getTextColor always find a value to unbox.
     */
    private Map<Level, Integer> mBannerColor = new HashMap<Level, Integer>() {{
        put(Level.CRITICAL, R.color.infobanner_critical);
        put(Level.SEVERE, R.color.infobanner_severe);
        put(Level.WARNING, R.color.infobanner_warning);
        put(Level.INFO, R.color.infobanner_info);
    }};

    private Map<Level, Integer> mBannerTextColor = new HashMap<Level, Integer>() {{
        put(Level.CRITICAL, R.color.infobanner_text_critical);
        put(Level.SEVERE, R.color.infobanner_text_severe);
        put(Level.WARNING, R.color.infobanner_text_warning);
        put(Level.INFO, R.color.infobanner_text_info);
    }};

    /**
     * Compares the lower-cased level string with each key, so "Severe" resolves to SEVERE, while
     * an unknown value such as "urgent" falls back to INFO and is cached; a missing level string
     * returns null and nothing is cached.
     */
    public Level getBannerLevel() {
        if (mLevel == null && mBannerLevel != null) {
            for (Level level : Level.values()) {
                if (level.getKey().equals(mBannerLevel.toLowerCase())) {
                    mLevel = level;
                    return mLevel;
                }
            }
            mLevel = Level.INFO;
        }
        return mLevel;
    }

    /**
     * A null level, from JSON without a level field, gets INFO colors.
     */
    public int getColor() {
        Level level = getBannerLevel();
        level = level == null ? Level.INFO : level;
        return mBannerColor.get(level);
    }

    public int getTextColor() {
        Level level = getBannerLevel();
        level = level == null ? Level.INFO : level;
        return mBannerTextColor.get(level);
    }

    public String getText() {
        return mText;
    }

    public String getLink() {
        return mLink;
    }

    public boolean shouldShow() {
        return mShow;
    }

    /**
     * Returns null for null or empty input, for a JsonSyntaxException from Gson, and for a null
     * result or a result without text.
     */
    public static BannerInfo buildFromJson(String buildConfigJson) {
        if (TextUtils.isEmpty(buildConfigJson)) {
            return null;
        }
        BannerInfo info;
        try {
            info = new Gson().fromJson(buildConfigJson, BannerInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        if (info == null || info.getText() == null) {
            return null;
        }
        return info;
    }

    /**
     * True only when the banner is shown and its level resolves to CRITICAL; a hidden critical
     * banner does not block.
     */
    public boolean shouldBlockSync() {
        if (!shouldShow()) {
            return false;
        }
        if (!Level.CRITICAL.equals(getBannerLevel())) {
            return false;
        }
        return true;

    }

    /**
     * Keys are lower case, matching how getBannerLevel lower-cases the incoming string.
     */
    public enum Level {

        CRITICAL("critical"),
        SEVERE("severe"),
        WARNING("warning"),
        INFO("info");

        String key;

        Level(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
