/*
 * Serves as the settings screen built from its XML resource and as static accessors for values the
 * calendar keeps in the default shared preferences: the week start flag, a stored time and the
 * displayed year and month. Each setter writes with commit, which saves before returning.
 */
package com.cynonex.android.photodiary;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class Prefs extends PreferenceActivity {

    private static final String START_OF_WEEK_IS_SUNDAY = "start of week is sunday";
    /**
     * With no saved choice the week starts on Sunday.
     */
    private static final boolean START_OF_WEEK_IS_SUNDAY_DEF = true;
    private static final String DATE = "date_numb";
    private static final long DATE_DEF = 0;
    private static final String YEAR = "saved_year";
    private static final String MONTH = "saved_month";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    public static void setStoredTime(Context context, long timeInMillis) {

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(DATE, timeInMillis).commit();
    }

    public static long getStoredTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
                DATE, DATE_DEF);
    }

    public static boolean weekStartWithSunday(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(START_OF_WEEK_IS_SUNDAY, START_OF_WEEK_IS_SUNDAY_DEF);
    }


    public static void setYear(Context context, int year) {

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(YEAR, year).commit();
    }

    public static void setMonth(Context context, int month) {

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MONTH, month).commit();
    }

    public static void resetYearAndMonth(Context context) {

        // Removes both keys so getYear and getMonth fall back to the current date on their next
        // read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(YEAR)
                .remove(MONTH).commit();
    }

    public static int getYear(Context context) {

        // The default is computed at read time, so with no stored value this is the current year;
        // month values use Calendar's 0-based numbering, as in getMonth below.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(YEAR, Calendar.getInstance().get(Calendar.YEAR));
    }

    public static int getMonth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MONTH, Calendar.getInstance().get(Calendar.MONTH));
    }


}
