package app.payload;

import android.view.View;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ViewActionListener {
    /**
     * 当View发生事件时通知监听者。
     *
     * @param view       事件发生的View
     * @param eventId    事件标识
     * @param eventParam 事件自带参数
     */
    void onViewAction(View view, int eventId, Object eventParam);
}
