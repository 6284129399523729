package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Date;

/**
 * Singleton class which holds all the app prefs.
 */
public class AppPrefs
{
    /**
     * Created lazily by getInstance and never reset once set.
     */
    private static AppPrefs instance;
    private final SharedPreferences prefs;
    /**
     * Init the inner Shared Preferences instance.
     *
     * @param context context used to obtain the default preferences
     */
    private AppPrefs(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    // The basic state and operations on the preferences
    /**
     * Returns the flag of the setting.
     *
     * @param key key of set
     * @return the flag, true if the key was not found
     */
    public boolean getFlag(String key)
    {
        // Defaults to true, so a dialog flag that was never written counts as enabled.
        return prefs.getBoolean(key, true);
    }
    /**
     * Stores the flag of the setting.
     *
     * @param key   key of set
     * @param value flag
     */
    public void setFlag(String key, boolean value)
    {
        // apply() writes to disk in the background; reads through this instance see the new value
        // at once.
        prefs.edit().putBoolean(key, value).apply();
    }
    /**
     * Returns the timestamp of a specific time point of the app.
     *
     * @param key key of the time point of the app
     * @return timestamp or zero if the key was not found
     */
    public long getTimestamp(String key)
    {
        return prefs.getLong(key, 0L);
    }
    /**
     * Stores the current time as the timestamp of a specific time point of the app.
     *
     * @param key key of the time point of the app
     */
    public void setTimestamp(String key)
    {
        // Milliseconds since the epoch, by the device wall clock.
        prefs.edit().putLong(key, new Date().getTime()).apply();
    }
    /**
     * Returns the timestamp of the app installation.
     *
     * @return timestamp of installation or zero if the key was not found
     */
    private long getInstallDate()
    {
        // Zero when never stored, which is the epoch, so every day threshold in the checks below
        // then passes. Call setInstallDateNow before relying on the due checks.
        return prefs.getLong("PREF_INSTALL_DATE", 0);
    }
    /**
     * Stores the timestamp of the app installation date.
     */
    public void setInstallDateNow()
    {
        prefs.edit().putLong("PREF_INSTALL_DATE", new Date().getTime()).apply();
    }
    // Specific getters and setters
    /**
     * Returns the flag of the background enabled setting.
     *
     * @return background enabled flag
     */
    public boolean isBackgroundEnabled()
    {
        return prefs.getBoolean("PREF_BACKGROUND_ENABLE", true);
    }

    public boolean isNewImagesNotificationsEnabled()
    {
        return prefs.getBoolean("PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE", true);
    }
    /**
     * Returns the flag of the if the app is launched for the first time.
     *
     * @return first run flag
     */
    public boolean isFirstRun()
    {
        return prefs.getBoolean("APP_FIRST_RUN", true);
    }
    /**
     * @param value the first run flag
     */
    public void setFirstRun(boolean value)
    {
        prefs.edit().putBoolean("APP_FIRST_RUN", value).apply();
    }
    /**
     * Returns the number of times the app was launched.
     *
     * @return the number of launches
     */
    public int getLaunchTimes()
    {
        return prefs.getInt("PREF_LAUNCH_TIMES", 0);
    }

    /**
     * Update the number of times the app was launched.
     *
     * @param times the number of launches
     */
    public void setLaunchTimes(int times)
    {
        prefs.edit().putInt("PREF_LAUNCH_TIMES", times).apply();
    }

    /**
     * Returns the flag of the coloring sound enabled setting.
     *
     * @return coloring sound enabled flag
     */
    public boolean isColoringSoundEnabled()
    {
        // Defaults to false, unlike the other enable flags here, which default to true.
        return prefs.getBoolean("PREF_COLORING_SOUND_ENABLE", false);
    }

    /**
     * Returns the flag of the wrong answer vibration enabled setting.
     *
     * @return wrong vibration enabled flag
     */
    public boolean isWrongVibrationEnabled()
    {
        return prefs.getBoolean("PREF_WRONG_VIBRATION_ENABLE", true);
    }
    /**
     * Returns the flag of a successful load.
     *
     * @return success load flag
     */
    public boolean isSuccessLoad() {
        return prefs.getBoolean("APP_SUCCESS_LOAD", false);
    }

    public void setSuccessLoad(boolean enabled) {
        prefs.edit().putBoolean("APP_SUCCESS_LOAD", enabled).apply();
    }

    public boolean isUnlimited() {
        return prefs.getBoolean("PREF_IS_UNLIMITED", false);
    }

    public void setUnlimited(boolean enabled) {
        prefs.edit().putBoolean("PREF_IS_UNLIMITED", enabled).apply();
    }

    public boolean isDataValueChanged() {
        return prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false);
    }

    public void setDataValueChanged(boolean enabled) {
        prefs.edit().putBoolean("PREF_IS_DATA_VALUE_CHANGE", enabled).apply();
    }

    public void setBackgroundEnabled(boolean enabled) {
        prefs.edit().putBoolean("PREF_BACKGROUND_ENABLE", enabled).apply();
    }

    public boolean isUnlimitedOnboardFirst() {
        // The key string is the stored name; changing its spelling loses values already saved
        // under it.
        return prefs.getBoolean("PREF_UNLIMITED_ONBOART_FIRST", false);
    }

    public void setUnlimitedOnboardFirst(boolean enabled) {
        prefs.edit().putBoolean("PREF_UNLIMITED_ONBOART_FIRST", enabled).apply();
    }
    // The application scenarios (based on the above state and operations)
    /**
     * Checks the launch count and install age thresholds with no waiting period.
     *
     * @return whether the thresholds are met
     */
    public boolean isEligible() {
        // Both thresholds are 0, so this is true unless the launch count is negative or the
        // install time lies after the current clock.
        return hasLaunchedAtLeast(0L) && isInstalledOlderThan(0L);
    }

    /**
     * Checks if it's time to show the protected dialog.
     *
     * @return is protected dialog needed
     */
    public boolean isProtectedDialogDue() {
        return getFlag("PREF_IS_PROTECTED_DIALOG")
                && hasLaunchedAtLeast(0L)
                && isInstalledOlderThan(2L);
    }

    /**
     * Checks if the app was installed at least two days ago.
     *
     * @return whether the thresholds are met
     */
    public boolean isSecondPromptDue() {
        return hasLaunchedAtLeast(0L)
                && isInstalledOlderThan(2L);
    }

    /**
     * Checks if it's time to ask user to rate the app.
     *
     * @return is rate dialog needed
     */
    public boolean isRateDialogDue() {
        return getFlag("PREF_IS_RATE_DIALOG")
                && hasLaunchedAtLeast(0L)
                && isInstalledOlderThan(0L)
                && isIntervalElapsed("PREF_REMIND_RATE_INTERVAL");
    }

    /**
     * Checks if it's time to ask user to rate the app, at least one day after installation.
     *
     * @return is rate dialog needed
     */
    public boolean isRateDialogSecondDue() {
        // Unlike isRateDialogDue, this has no reminder interval check.
        return getFlag("PREF_IS_RATE_DIALOG")
                && hasLaunchedAtLeast(0L)
                && isInstalledOlderThan(1L);
    }


    /**
     * Checks if the app was installed at least one day ago.
     *
     * @return whether the thresholds are met
     */
    public boolean isEligibleOneDay() {
        return hasLaunchedAtLeast(0L) && isInstalledOlderThan(1L);
    }


    /**
     * Checks if it's time to show the unlimited dialog.
     *
     * @return is unlimited dialog needed
     */
    public boolean isUnlimitedDialogDue(boolean unlimited) {
        // The unlimited argument is checked first, so prefs are read only when it is false.
        return !unlimited && getFlag("PREF_IS_UNLIMITED_DIALOG")
                && hasLaunchedAtLeast(0L)
                && isInstalledOlderThan(3L);
    }

    /**
     * Checks if the user without unlimited installed the app at least three days ago.
     *
     * @return is unlimited buy dialog needed
     */
    public boolean isUnlimitedEligible(boolean unlimited) {
        return !unlimited && hasLaunchedAtLeast(0L) && isInstalledOlderThan(3L);
    }
    // Helper functions
    /**
     * Checks if the app is launched at least n times.
     *
     * @param launches the number of launches
     * @return flag of the situation
     */
    private boolean hasLaunchedAtLeast(long launches)
    {
        long launchTimes = getLaunchTimes();
        // With a threshold of 0 this is true unless a negative count was stored through
        // setLaunchTimes.
        return launchTimes >= launches;
    }
    /**
     * Checks if the app was installed at least n days ago.
     *
     * @param days number of days
     * @return flag of the situation
     */
    private boolean isInstalledOlderThan(long days)
    {
        long installDate = getInstallDate();
        return isOlderThanDays(installDate, days);
    }
    /**
     * Checks if the current time is at least one day later than the time stored in a specific key.
     *
     * @param key key of the specific value to check
     * @return flag of the situation
     */
    private boolean isIntervalElapsed(String key)
    {
        long timestamp = getTimestamp(key);
        return isOlderThanDays(timestamp, 1L);
    }
    /**
     * Checks if the current time is at least n days later then the time passed in.
     *
     * @param timestamp compared timestamp
     * @param days      number of days
     * @return flag of the situation
     */
    private static boolean isOlderThanDays(long timestamp, long days)
    {
        long now = new Date().getTime();
        // days is long, so the product is computed in long without int overflow: 2 days gives
        // 172,800,000 ms. This uses the wall clock, so a changed device time shifts every result.
        return now - timestamp >= days * 24 * 60 * 60 * 1000;
    }
    // Constructor and object getter
    /**
     * Gets the instance of this singleton class.
     *
     * @param context context used on first creation
     * @return actual instance
     */
    public synchronized static AppPrefs getInstance(Context context)
    {
        // Synchronized so concurrent first calls create one instance; the context is used only on
        // the first call.
        if (instance == null)
        {
            instance = new AppPrefs(context);
        }
        return instance;
    }
}
