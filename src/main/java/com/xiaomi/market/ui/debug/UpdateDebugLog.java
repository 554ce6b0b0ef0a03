/*
 * Collects update-check debug entries as CheckUpdateDebugFragmentClient.DebugItem objects in a
 * static list, turning numeric reason codes into readable titles and optional hints.
 */
package com.xiaomi.market.ui.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UpdateDebugLog {

    /**
     * This class only appends to the list; nothing here clears it.
     */
    static List<CheckUpdateDebugFragmentClient.DebugItem> entries = new ArrayList<>();
    public static final Map<Integer, String> messages = new HashMap<>();
    public static final Map<Integer, String> hints = new HashMap<>();

    static {
        // Codes are single bits from 1 to 1024 and are looked up one at a time, so a combined
        // value such as 3 gets a null title.
        messages.put(1, "系统应用检查黑名单");
        messages.put(2, "本地未安装该应用");
        messages.put(4, "新旧版本签名不匹配");
        messages.put(8, "创建更新信息失败");
        messages.put(16, "App 信息在数据库中不存在");
        messages.put(32, "配置了强制升级或隐藏升级");
        messages.put(64, "版本被用户忽略");
        messages.put(128, "折叠显示部分应用");
        messages.put(256, "检测到普通应用升级，商店不存在且没有待升级系统应用");
        messages.put(512, "检测到普通应用升级，应用商店不存在且有升级系统应用");
        messages.put(1024, "应用商店存在时尝试展示导流入口，不展示非系统应用");

        hints.put(4, "请确保发布的APK签名是正确的 或者 如果您的App是系统签名则确保测试手机的MIUI系统是正式签名");
        hints.put(1024, "这是一个产品逻辑，不要质疑！不会影响升级，有后台检测更新服务来保障升级。\n\n" +
                "是否是系统应用查看方式参考：执行 adb shell pm dump com.xiaomi.discover | grep \"flags=\" | grep SYSTEM, 输出有内容则是系统应用");
        hints.put(2, "系统应用升级器只支持升级，不支持安装新应用");
    }

    public static void logCode(int code, String result) {
        // Codes without an entry in hints, such as 1, produce an entry with a null detail.
        addEntry(messages.get(code), result, hints.get(code));
    }

    public static void addEntry(String code, String result, String detail) {
        CheckUpdateDebugFragmentClient.DebugItem entry = new CheckUpdateDebugFragmentClient.DebugItem();
        entry.title = code;
        entry.message = result;
        entry.detail = detail;
        entry.time = System.currentTimeMillis();
        entries.add(entry);
    }
}
