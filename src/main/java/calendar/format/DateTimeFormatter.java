/*
 * Turns an instant in milliseconds and a set of flag bits into localized date/time text.
 * appendDateTime fills in a 12- or 24-hour bit from the system setting when neither is given. It
 * then picks a top pattern from which weekday, date, time and zone bits are set and expands it
 * using sub-patterns chosen from the same flags. A pooled Calendar, set to the time zone and
 * instant, receives the output builder and the expanded pattern through G. Both working
 * StringBuilders come from m_2.c() and the Calendar from calendarPool, and each is released once G
 * has returned.
 */
package calendar.format;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.TimeZone;

import miuix.core.util.m_2;
import miuix.pickerwidget.R;
import miuix.pickerwidget.date.Calendar;

/**
 * Builds date/time text from flag bits. The flags pick a top pattern whose letters T, D and W are
 * replaced by time, date and weekday sub-patterns. The result is then handed with the output
 * builder to the calendar's G.
 */
public abstract class DateTimeFormatter {

    /**
     * appendDateTime acquires one Calendar here and releases it at the end; the factory supplies a
     * new Calendar when the pool needs one.
     */
    private static final m_2.e_2<Calendar> calendarPool =
            m_2.b(new m_2.d_2<Calendar>() {
                @Override
                public Calendar a() {
                    return new Calendar();
                }
            }, 1);

    public static String formatDateTime(Context context, long timeInMillis, int flags) {
        StringBuilder builder = m_2.c().acquire();
        // No time zone is passed. The text is copied to a String before the pooled builder is
        // released, because the pool may hand that builder out again.
        String dateTimeStr = appendDateTime(context, builder, timeInMillis, flags, null).toString();
        m_2.c().release(builder);
        return dateTimeStr;
    }

    public static StringBuilder appendDateTime(Context context, StringBuilder formatter, long timeInMillis,
                                               int flags, TimeZone tz) {
        // Neither 12-hour (0x10) nor 24-hour (0x20) requested: follow the system setting
        if ((flags & 0x10) == 0 && (flags & 0x20) == 0) {
            // 32 and 16 are the 0x20 and 0x10 bits. Example: flags 0x88 (day plus hour) on a
            // device set to 24-hour become 0xA8.
            flags |= DateFormat.is24HourFormat(context) ? 32 : 16;
        }

        String pattern = context.getString(getFormatPatternId(flags));
        StringBuilder rawFormatter = m_2.c().acquire();
        Calendar c = calendarPool.acquire();
        // The zone and instant are set before the loop, because getTimePatternId reads fields of
        // this Calendar when it picks the time pattern.
        c.h0(tz);
        c.g0(timeInMillis);
        int index = 0;
        int len = pattern.length();
        // Any character other than T, D or W is copied as is, so separators and literals in the
        // top pattern reach G unchanged.
        while (index < len) {
            char ch = pattern.charAt(index);
            switch (ch) {
                case 'T':
                    // Unlike the date and weekday patterns, the time pattern depends on the
                    // Calendar's current values as well as on the flags.
                    rawFormatter.append(context.getString(getTimePatternId(c, flags)));
                    break;
                case 'D':
                    rawFormatter.append(context.getString(getDatePatternId(flags)));
                    break;
                case 'W':
                    rawFormatter.append(context.getString(getWeekdayPatternId(flags)));
                    break;
                default:
                    rawFormatter.append(ch);
                    break;
            }
            index++;
        }
        // rawFormatter still holds the expanded pattern while G runs, so it goes back to the pool
        // only after this call.
        c.G(context, formatter, rawFormatter);
        m_2.c().release(rawFormatter);
        calendarPool.release(c);
        return formatter;
    }

    // 0x400: weekday, 0x380: any date part, 0xf: any time part, 0x800: time zone
    private static int getFormatPatternId(int flags) {
        // Tests run in the order weekday, date, time, then zone, giving sixteen resources.
        // Example: 0xA8 has no 0x400, 0x80 is inside 0x380, 8 is inside 0xf, and 0x800 is clear,
        // so the result is fmt_date_time.
        if ((flags & 0x400) == 0x400) {
            if ((flags & 0x380) != 0) {
                if ((flags & 0xf) != 0) {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_weekday_date_time_timezone :
                            R.string.fmt_weekday_date_time;
                } else {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_weekday_date_timezone :
                            R.string.fmt_weekday_date;
                }
            } else {
                if ((flags & 0xf) != 0) {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_weekday_time_timezone :
                            R.string.fmt_weekday_time;
                } else {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_weekday_timezone :
                            R.string.fmt_weekday;
                }
            }
        } else {
            if ((flags & 0x380) != 0) {
                if ((flags & 0xf) != 0) {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_date_time_timezone :
                            R.string.fmt_date_time;
                } else {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_date_timezone :
                            R.string.fmt_date;
                }
            } else {
                if ((flags & 0xf) != 0) {
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_time_timezone :
                            R.string.fmt_time;
                } else {
                    // Nothing but possibly the zone is requested, so either the zone-only pattern
                    // or the empty resource is returned.
                    return (flags & 0x800) == 0x800 ?
                            R.string.fmt_timezone :
                            R.string.empty;
                }
            }
        }
    }

    private static int getWeekdayPatternId(int flags) {
        // 0x2000 picks the short weekday name and anything else picks the long one.
        return (flags & 0x2000) == 0x2000 ?
                R.string.fmt_weekday_short :
                R.string.fmt_weekday_long;
    }

    // 0x8000: numeric, 0x1000: short, otherwise long; 0x200: year, 0x100: month, 0x80: day
    private static int getDatePatternId(int flags) {
        // The numeric style is tested first, so it wins when 0x1000 is also set.
        if ((flags & 0x8000) == 0x8000) {
            if ((flags & 0x200) == 0x200) {
                if ((flags & 0x100) == 0x100) {
                    return (flags & 0x80) == 0x80 ?
                            R.string.fmt_date_numeric_year_month_day :
                            R.string.fmt_date_numeric_year_month;
                }
                // A year without a month drops the day too. Example: 0x8000 | 0x200 | 0x80 gives
                // fmt_date_numeric_year.
                return R.string.fmt_date_numeric_year;
            }
            if ((flags & 0x100) == 0x100) {
                return (flags & 0x80) == 0x80 ?
                        R.string.fmt_date_numeric_month_day :
                        R.string.fmt_date_numeric_month;
            }
            if ((flags & 0x80) != 0x80) {
                // Reached only when none of 0x200, 0x100 and 0x80 is set.
                throw new IllegalArgumentException("no any time date");
            }
            return R.string.fmt_date_numeric_day;
        }
        if ((flags & 0x1000) == 0x1000) {
            if ((flags & 0x200) == 0x200) {
                if ((flags & 0x100) == 0x100) {
                    return (flags & 0x80) == 0x80 ?
                            R.string.fmt_date_short_year_month_day :
                            R.string.fmt_date_short_year_month;
                }
                // The short style's year-only case shares fmt_date_year with the long style below.
                return R.string.fmt_date_year;
            }
            if ((flags & 0x100) == 0x100) {
                return (flags & 0x80) == 0x80 ?
                        R.string.fmt_date_short_month_day :
                        R.string.fmt_date_short_month;
            }
            if ((flags & 0x80) != 0x80) {
                throw new IllegalArgumentException("no any time date");
            }
            return R.string.fmt_date_day;
        }
        if ((flags & 0x200) == 0x200) {
            if ((flags & 0x100) == 0x100) {
                return (flags & 0x80) == 0x80 ?
                        R.string.fmt_date_long_year_month_day :
                        R.string.fmt_date_long_year_month;
            }
            return R.string.fmt_date_year;
        }
        if ((flags & 0x100) == 0x100) {
            return (flags & 0x80) == 0x80 ?
                    R.string.fmt_date_long_month_day :
                    R.string.fmt_date_long_month;
        }
        if ((flags & 0x80) != 0x80) {
            throw new IllegalArgumentException("no any time date");
        }
        return R.string.fmt_date_day;
    }

    // 8: hour, 4: minute, 2: second, 1: millis; 0x10: 12-hour, 0x40: no AM/PM marker
    private static int getTimePatternId(Calendar c, int flags) {
        // With 0x4000, trailing time parts whose value is zero are left out
        if ((flags & 0x4000) == 0x4000 && ((flags & 1) != 1 || c.J(22) == 0) && (flags & 0xe) != 0) {
            // Trimming order: millis is dropped first, seconds next only if the hour or minute is
            // asked for, and the minute last only if the hour is, so the highest requested part
            // always stays. Example: 0x402E with J(21) and J(20) both 0 goes to 0x400C and then to
            // 0x4028, which gives fmt_time_24hour. With J(20) nonzero it stops at 0x402C, which
            // gives hour and minute.
            int reduced = flags & ~1;
            if (((flags & 2) != 2 || c.J(21) == 0) && (flags & 0xc) != 0) {
                reduced = flags & ~3;
                if (c.J(20) == 0 && (flags & 8) != 0) {
                    flags &= ~7;
                } else {
                    flags = reduced;
                }
            } else {
                flags = reduced;
            }
        }
        // Once an hour is asked for, 0x10 chooses the 12-hour resources and anything else chooses
        // 24-hour; 0x20 itself is never tested here.
        if ((flags & 8) == 8) {
            if ((flags & 0x10) == 0x10) {
                // 0x40 selects the 12-hour resources without the _pm suffix.
                if ((flags & 0x40) == 0x40) {
                    // A smaller part counts only when every larger one is present. Example: hour
                    // and second without minute give fmt_time_12hour and the second is ignored.
                    if ((flags & 4) == 4) {
                        if ((flags & 2) == 2) {
                            if ((flags & 1) == 1) {
                                return R.string.fmt_time_12hour_minute_second_millis;
                            } else {
                                return R.string.fmt_time_12hour_minute_second;
                            }
                        } else {
                            return R.string.fmt_time_12hour_minute;
                        }
                    } else {
                        return R.string.fmt_time_12hour;
                    }
                } else {
                    if ((flags & 4) == 4) {
                        if ((flags & 2) == 2) {
                            if ((flags & 1) == 1) {
                                return R.string.fmt_time_12hour_minute_second_millis_pm;
                            } else {
                                return R.string.fmt_time_12hour_minute_second_pm;
                            }
                        } else {
                            return R.string.fmt_time_12hour_minute_pm;
                        }
                    } else {
                        return R.string.fmt_time_12hour_pm;
                    }
                }
            } else {
                if ((flags & 4) == 4) {
                    if ((flags & 2) == 2) {
                        if ((flags & 1) == 1) {
                            return R.string.fmt_time_24hour_minute_second_millis;
                        } else {
                            return R.string.fmt_time_24hour_minute_second;
                        }
                    } else {
                        return R.string.fmt_time_24hour_minute;
                    }
                } else {
                    return R.string.fmt_time_24hour;
                }
            }
        } else {
            // With no hour, the 12/24-hour and 0x40 bits have no effect.
            if ((flags & 4) == 4) {
                if ((flags & 2) == 2) {
                    if ((flags & 1) == 1) {
                        return R.string.fmt_time_minute_second_millis;
                    } else {
                        return R.string.fmt_time_minute_second;
                    }
                } else {
                    return R.string.fmt_time_minute;
                }
            } else {
                if ((flags & 2) == 2) {
                    if ((flags & 1) == 1) {
                        return R.string.fmt_time_second_millis;
                    } else {
                        return R.string.fmt_time_second;
                    }
                } else {
                    if ((flags & 1) == 1) {
                        return R.string.fmt_time_millis;
                    } else {
                        // Thrown when none of the bits 8, 4, 2 and 1 remains after trimming.
                        throw new IllegalArgumentException("no any time date");
                    }
                }
            }
        }
    }
}
