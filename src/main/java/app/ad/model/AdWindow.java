/*
 * Exposes a window's count, level, duration, width, and start and end times.
 */
package app.ad.model;

public interface AdWindow {

    int getCount();

    int getLevel();
    long getDuration();
    int getWidth();

    long getStartTime();
    long getEndTime();

}
