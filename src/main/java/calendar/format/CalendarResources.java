/*
 * Serves calendar text as string arrays read from the picker widget resources: AM/PM markers,
 * weekday and month names in several lengths, eras, and Chinese calendar terms. getInstance
 * creates a static p_2 holder on its first call and returns what the holder's b method yields for
 * the given Context. The holder's a override builds a new instance from that Context. Its c
 * override also calls setResources, so the Resources every getter reads from are taken from the
 * Context it was given. Each getter looks up its array in the current Resources on each call.
 */
package calendar.format;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import miuix.core.util.p_2;
import miuix.pickerwidget.R;

/**
 * Provides the calendar-related string arrays of the picker widget resources.
 */
public class CalendarResources {
    /**
     * Read by every getter; set in the constructor and replaced whenever setResources runs.
     */
    private Resources resources;

    public static CalendarResources getInstance(Context context) {
        // The holder is built only when none exists yet; later calls reuse it and only pass their
        // Context to b.
        if (sInstance == null) {
            sInstance = new p_2<CalendarResources, Object>() {
                @Override
                protected void c(CalendarResources instance, Object context) {
                    super.c(instance, context);
                    // The holder is typed with Object, so the Context is cast back before its
                    // Resources are taken.
                    instance.setResources((Context) context);
                }

                @Override
                protected CalendarResources a(Object context) {
                    return new CalendarResources((Context) context);
                }
            };
        }
        return sInstance.b(context);
    }

    private void setResources(Context context) {
        resources = context.getResources();
    }

    /**
     * Comes from the JVM default locale, not from the Resources the arrays are read from.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    //AM/PM strings
    public String[] getAmPmNames() {
        return resources.getStringArray(R.array.am_pms);
    }

    public String[] getDetailedAmPmNames() {
        return resources.getStringArray(R.array.detailed_am_pms);
    }

    //Plain Calendar name strings
    public String[] getWeekdayNames() {
        return resources.getStringArray(R.array.week_days);
    }

    public String[] getShortestWeekdayNames() {
        return resources.getStringArray(R.array.week_days_shortest);
    }

    public String[] getShortWeekdayNames() {
        return resources.getStringArray(R.array.week_days_short);
    }

    public String[] getMonthNames() {
        return resources.getStringArray(R.array.months);
    }

    public String[] getShortMonthNames() {
        return resources.getStringArray(R.array.months_short);
    }

    public String[] getShortestMonthNames() {
        return resources.getStringArray(R.array.months_shortest);
    }

    public String[] getEras() {
        return resources.getStringArray(R.array.eras);
    }

    //Chinese calendar strings
    public String[] getHeavenlyStems() {
        return resources.getStringArray(R.array.heavenly_stems);
    }

    public String[] getEarthlyBranches() {
        return resources.getStringArray(R.array.earthly_branches);
    }

    public String[] getSolarTerms() {
        return resources.getStringArray(R.array.solar_terms);
    }

    public String[] getChineseDigits() {
        return resources.getStringArray(R.array.chinese_digits);
    }

    public String[] getChineseMonths() {
        return resources.getStringArray(R.array.chinese_months);
    }

    public String[] getChineseLeapMonths() {
        return resources.getStringArray(R.array.chinese_leap_months);
    }

    public String[] getChineseDayNames() {
        return resources.getStringArray(R.array.chinese_days);
    }

    public String[] getChineseZodiacNames() {
        return resources.getStringArray(R.array.chinese_symbol_animals);
    }

    /**
     * Private, so instances come only from the holder's a method inside getInstance.
     */
    private CalendarResources(Context context) {
        resources = context.getResources();
    }

    /**
     * Holder shared by every getInstance call; null until the first call creates it.
     */
    private static p_2<CalendarResources, Object> sInstance;
}
