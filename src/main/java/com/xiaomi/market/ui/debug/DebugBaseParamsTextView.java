/*
 * Shows one key/value pair as a list row and lets a debug user change or copy its value. After
 * inflation, onFinishInflate finds the key and value text views, and bind fills them and installs
 * the handlers. A tap opens a dialog whose OK button passes the trimmed key and value to
 * saveConfig, which subclasses override to choose where the value is stored. A long press copies
 * the value as stored in the item.
 */
package com.xiaomi.market.ui.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.KeyValueItem;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import miuix.appcompat.app.AlertDialog;

import binding.BindableItem;
import binding.ItemBinder;

public class DebugBaseParamsTextView extends LinearLayout implements ItemBinder {

    protected TextView keyView;
    protected TextView valueView;

    public DebugBaseParamsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 复制内容到剪贴板
    private boolean copyToClipboard(String value) {
        // Any exception, such as one from a missing clipboard service, is caught and reported with
        // a toast, so the caller only sees false.
        try {
            ClipboardManager cm =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("Param Value", value);
            cm.setPrimaryClip(cd);
            BaseApp.showToastMessage("内容已复制", Toast.LENGTH_LONG);
            return true;
        } catch (Exception e) {
            BaseApp.showToastMessage("复制失败", Toast.LENGTH_LONG);
            return false;
        }
    }

    @Override
    public void bind(BindableItem item, int position) {
        // The item must be a KeyValueItem; any other BindableItem throws ClassCastException.
        // Listeners are set again on every bind, so a reused row always acts on its latest item.
        KeyValueItem keyValuePairItem = (KeyValueItem) item;
        keyView.setText(keyValuePairItem.getKey());
        valueView.setText(keyValuePairItem.getValue());
        setOnClickListener(v -> showEditDialog(v, keyValuePairItem));
        setOnLongClickListener(v -> copyValue(v, keyValuePairItem));
    }

    /**
     * 点击item时展示修改的对话框
     */
    protected void showEditDialog(final View v, final KeyValueItem keyValuePairItem) {
        Context context = getContext();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.debug_edit_config_val, null);

        // 展示当前的key
        EditText key = dialogView.findViewById(R.id.key);
        key.setText(keyValuePairItem.getKey());

        // 展示当前的value
        EditText value = dialogView.findViewById(R.id.value);
        String firebaseConfigValue = keyValuePairItem.getValue();
        // When the value holds a ';', only the part between the first and second ';' is shown for
        // editing, so "on;off" shows "off". The -1 limit keeps trailing empty parts, so "on;"
        // yields an empty field instead of an index error.
        value.setText(firebaseConfigValue.contains(";") ? firebaseConfigValue.split(";", -1)[1] : firebaseConfigValue);

        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", (dialog, which) -> {
            // The key field is editable too, so the value is saved under whatever key was typed,
            // while the item keeps its old key.
            String keyStr = key.getText().toString().trim();
            String valueStr = value.getText().toString().trim();
            saveConfig(keyValuePairItem, keyStr, valueStr);

            dialog.dismiss();
        });
        builder.setTitle("Modify Config").show();
    }

    protected boolean copyValue(View view, KeyValueItem item) {
        // 长按时复制value的值
        copyToClipboard(item.getValue());
        // Returning true consumes the long press whether or not the copy worked, so no click
        // follows it.
        return true;
    }

    protected void saveConfig(KeyValueItem keyValuePairItem, String keyStr, String valueStr) {
        keyValuePairItem.setValue(valueStr);
        PrefUtils.putString(keyStr, valueStr, PrefUtils.PrefFile.DEBUG_OPTIONS);
        valueView.setText(keyValuePairItem.getValue());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keyView = findViewById(R.id.key);
        valueView = findViewById(R.id.value);
    }
}
