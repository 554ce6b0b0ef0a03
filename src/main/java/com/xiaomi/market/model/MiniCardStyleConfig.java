/*
 * Picks a mini card style from the cloud config c_minicard_style by testing the caller, package,
 * network, ref, ad type and lite-device state against a list of rules. get parses the JSON by hand
 * through fromJson and Rule.fromJson into an InnerMCSConfig, which also carries a ref whitelist
 * and a useCardType flag. A caller builds a Condition with Condition.create, which snapshots the
 * network type and device state, then calls hitTest. The rules are sorted by priority, highest
 * first, and the first rule that the HitAlgorithm accepts yields a MiniCardStyle. The sort
 * reorders the stored rule list in place, so that order carries over to later calls.
 */
package com.xiaomi.market.model;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.ui.minicard.data.MiniCardStyle;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceUtils2;
import com.xiaomi.market.util.GsonUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.compat2.ConnectivityCompat;
import com.google.gson.annotations.SerializedName;

public class MiniCardStyleConfig extends CloudConfigItem<MiniCardStyleConfig> {
    private static final String TAG = "MiniCardStyleConfig";

    /**
     * Holds the parsed config. It stays null in an instance built by the no-arg constructor, such
     * as the one get returns when no cloud config exists; then hitTest returns null and both flag
     * checks return false.
     */
    @SerializedName("value")
    private InnerMCSConfig innerMCSConfig;
    /**
     * Orders rules by descending priority; the one-argument hitTest passes it on each call.
     */
    private Comparator<Rule> priorityDescSorter;

    /**
     * Decides whether one rule applies to a Condition; hitTest returns the style of the first rule
     * for which this returns true.
     */
    public interface HitAlgorithm {
        boolean hitTest(Condition condition, Rule rule);
    }

    public static class PriorityDescSorter implements Comparator<Rule> {
        @Override
        public int compare(Rule o1, Rule o2) {
            // Positive when o2 has the higher priority, so higher priorities sort first. For
            // example, priorities 5, 10, 10 become 10, 10, 5, and Collections.sort keeps equal
            // priorities in their config order.
            return o2.priority - o1.priority;
        }
    }

    public MiniCardStyleConfig() {
        priorityDescSorter = new PriorityDescSorter();
    }

    /**
     * Checks each rule field in turn and rejects at the first mismatch. A field that is null or
     * empty in the rule places no limit, so a rule with nothing set matches every condition. Each
     * step is logged through LogUtils.d.
     */
    public static class DefaultHitAlgorithm implements HitAlgorithm {

        private void printMatchRes(Rule rule, String msg) {
            LogUtils.d(TAG, "rule: " + rule.priority+", "+rule.curPageCategory+", "+rule.cardStyle + " | " + msg);
        }

        @Override
        public boolean hitTest(Condition condition, Rule rule) {
            boolean res = true;

            // Exact membership test with List.contains; a null condition value matches only if the
            // list itself holds null.
            if (rule.callerPackage != null && !rule.callerPackage.isEmpty()) {
                res = rule.callerPackage.contains(condition.callerPackage);
                if (!res) {
                    printMatchRes(rule, "没命中 callerPackage: "+condition.callerPackage);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 callerPackage: "+condition.callerPackage);
                }
            }


            if (rule.packageName != null && !rule.packageName.isEmpty()) {
                res &= rule.packageName.contains(condition.packageName);
                if (!res) {
                    printMatchRes(rule, "没命中 packageName: "+condition.packageName);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 packageName: "+condition.packageName);
                }
            }

            if (rule.network != null && !rule.network.isEmpty()) {
                res &= rule.network.contains(condition.network);
                if (!res) {
                    printMatchRes(rule, "没命中 network: "+ condition.network);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 network: "+ condition.network);
                }
            }

            // Passes if any non-empty entry matches. Blank entries are skipped, so a list holding
            // only blank entries fails every condition.
            if (rule.ref != null && !rule.ref.isEmpty()) {
                boolean localRes = false;
                for (String refRule : rule.ref) {
                    if (StringUtils.isEmpty(refRule)) {
                        continue;
                    }
                    if (refRule.contains("%")) {
                        Pattern pattern = Pattern
                                .compile("^" + refRule.replace("%", ".*") + "$");
                        // A null ref never matches a wildcard entry.
                        if (condition.ref != null && pattern.matcher(condition.ref).matches()) {
                            localRes = true;
                            break;
                        }
                    } else {
                        // Without %, the entry must equal the ref exactly.
                        if (StringUtils.isEqual(refRule, condition.ref)) {
                            localRes = true;
                            break;
                        }
                    }
                }
                res &= localRes;
                if (!res) {
                    printMatchRes(rule, "没命中 ref: "+ condition.ref);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 ref: "+ condition.ref);
                }
            }

            // condition.adType is boxed for contains, so it matches Integer entries by value. A
            // ref with no parsable ad type gives -1, which matches only a rule that lists -1.
            if (rule.adType != null && !rule.adType.isEmpty()) {
                res &= rule.adType.contains(condition.adType);
                if (!res) {
                    printMatchRes(rule, "没命中 adType: "+ condition.adType);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 adType: "+ condition.adType);
                }
            }

            // A value of 1 requires a lite device and 2 requires a non-lite one. Any other value
            // skips this check, including 0, which Rule.fromJson stores when the JSON omits the
            // key.
            if (rule.miuiLite == 1) {
                res &= condition.miuiLite;
                if (!res) {
                    printMatchRes(rule, "没命中 miuiLite: "+condition.miuiLite);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 miuiLite: "+condition.miuiLite);
                }
            }else if (rule.miuiLite == 2) {
                res &= !condition.miuiLite;
                if (!res) {
                    printMatchRes(rule, "没命中 miuiLite: "+condition.miuiLite);
                    return false;
                }
                else{
                    printMatchRes(rule, "命中 miuiLite: "+condition.miuiLite);
                }
            }
            printMatchRes(rule, "本次命中结果: "+res);
            return res;
        }
    }

    /**
     * Returns null when the value object is missing, and get passes that null on to its caller. A
     * rule entry that is not a JSON object is logged and skipped, and a missing rules or
     * discoverRefWhitelist array gives an empty list.
     */
    private static MiniCardStyleConfig fromJson(JSONObject responseData) {
        JSONObject configValueJson = responseData.optJSONObject("value");
        if (configValueJson == null) {
            return null;
        }

        // Defaults to 0 when absent; useCardType() is true only for 1.
        int useCardType = configValueJson.optInt("useCardType", 0);

        JSONArray ruleJsonArray = configValueJson.optJSONArray("rules");

        List<Rule> data = new ArrayList<>();
        if (ruleJsonArray != null) {
            for (int i = 0; i < ruleJsonArray.length(); i++) {
                try {
                    Rule rule = Rule.fromJson(ruleJsonArray.getJSONObject(i));
                    if (rule != null) {
                        //    仅允许 clientType 字段一样的数据
                        if (rule.clientType == Constants.StateDefaults.defaultState) {
                            data.add(rule);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray refRulesJsonArray = configValueJson.optJSONArray("discoverRefWhitelist");
        List<String> refWhiteList = new ArrayList<>();
        if (refRulesJsonArray != null) {
            for (int i = 0; i < refRulesJsonArray.length(); i++) {
                // Each slot adds one entry, with the empty string as the fallback, so the list
                // length matches the array length.
                String refWithInquiry = refRulesJsonArray.optString(i, "");
                refWhiteList.add(refWithInquiry);
            }
        }

        InnerMCSConfig mcsConfig = new InnerMCSConfig();
        mcsConfig.useCardType = useCardType;
        mcsConfig.rules = data;
        mcsConfig.refWhitelist = refWhiteList;

        MiniCardStyleConfig config = new MiniCardStyleConfig();
        config.innerMCSConfig = mcsConfig;

        return config;
    }

    /**
     * Holds the values that one lookup is tested against; the fields are package-private and are
     * set only through create.
     */
    public static class Condition {
        String callerPackage;
        String packageName;
        String network;
        String ref;
        int adType;
        boolean miuiLite;

        private Condition(String callerPackage,
                          String packageName, String network,
                          String ref,
                          int adType,
                          boolean isMiuiLite) {
            this.callerPackage = callerPackage;
            this.packageName = packageName;
            this.network = network;
            this.ref = ref;
            this.adType = adType;
            this.miuiLite = isMiuiLite;
        }

        /**
         * Reads the current network type and lite-device flag at creation, so a Condition reflects
         * the state at the time it was built; adType is derived from ref through parseAdType.
         */
        public static Condition create(String callerPackage, String packageName,
                                       String ref) {
            String network = ConnectivityCompat.getNetworkType().type;
            int adType = parseAdType(ref);
            boolean isMiuiLite = DeviceUtils2.isMiuiLite();
            Condition condition = new Condition(callerPackage, packageName,
                    network, ref, adType,
                    isMiuiLite);
            return condition;
        }

        // 如果引用页 ref 匹配当前模式 DELIVERY_%_%，则假设有模式字符串为 DELIVERY_XXX_x.x.%.%,
        // 取出 x.x.%.% 中的倒数第二段作为广告类型传入
        // 如果 ref 长度超出最大数值，设置为 -1
        // 默认广告类型为 -1
        private static int parseAdType(String pageRef) {
            if (StringUtils.isEmpty(pageRef)) return -1;
            try {
                Pattern pattern = Pattern.compile("^DELIVERY_.+_[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$");
                if (pattern.matcher(pageRef).matches()) {
                    String template = pageRef.substring(pageRef.lastIndexOf("_") + 1);
                    String[] pieces = template.split("\\.");
                    // 符合条件的版本号本来就只有四段，同时倒数第二段就是广告类型
                    if (pieces.length == 4) {
                        return Integer.valueOf(pieces[2]);
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
            }
            return -1;
        }
    }

    /**
     * One cloud rule. The list fields are match filters, where null means no filter; priority
     * orders the rules; and curPageCategory, cardStyle and floatTopSpacingInDp describe the style
     * produced on a hit.
     */
    private static class Rule {
        @SerializedName("callerPackage")
        private List<String> callerPackage;
        @SerializedName("priority")
        private int priority;
        @SerializedName("packageName")
        private List<String> packageName;
        @SerializedName("network")
        private List<String> network;
        @SerializedName("ref")
        private List<String> ref;
        @SerializedName("adType")
        private List<Integer> adType;
        @SerializedName("miuiLite")
        private int miuiLite = -1;
        @SerializedName("clientType")
        private int clientType;
        @SerializedName("curPageCategory")
        private String curPageCategory;
        @SerializedName("cardStyle")
        private String cardStyle;
        /**
         * Used only for the floatcard/floatTopV3 style; parseFloatTopSpacing keeps it within 0 to
         * 150.
         */
        @SerializedName("floatTopSpacing")
        private int floatTopSpacingInDp = 0;

        /**
         * Reads each field with opt getters, so missing keys give 0, empty strings or null lists
         * rather than errors. A null list later acts as no filter in DefaultHitAlgorithm.
         */
        private static Rule fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            Rule rule = new Rule();
            rule.clientType = json.optInt("clientType");
            rule.priority = json.optInt("priority");
            rule.callerPackage = jsonArrToStrList(json.optJSONArray("callerPackage"));
            rule.packageName = jsonArrToStrList(json.optJSONArray("packageName"));
            rule.network = jsonArrToStrList(json.optJSONArray("network"));
            rule.ref = jsonArrToStrList(json.optJSONArray("ref"));
            rule.adType = jsonArrToIntList(json.optJSONArray("adType"));
            rule.miuiLite = json.optInt("miuiLite");
            rule.curPageCategory = json.optString("curPageCategory");
            rule.cardStyle = json.optString("cardStyle");
            rule.floatTopSpacingInDp = parseFloatTopSpacing(json);
            return rule;
        }

        /**
         * Returns null both when the key is absent and when conversion throws, so a bad array also
         * leaves that field without a filter.
         */
        private static List<Integer> jsonArrToIntList(JSONArray jarr) {
            if (jarr == null) {
                return null;
            }
            try {
                return GsonUtils.toIntegerList(jarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same null handling as jsonArrToIntList, for string lists.
         */
        private static List<String> jsonArrToStrList(JSONArray jarr) {
            if (jarr == null) {
                return null;
            }
            try {
                return GsonUtils.toStringList(jarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The constructor fills empty lists and 0. fromJson also assigns non-null lists, so
     * isRefInCardTypeWhitelist reads refWhitelist without a null check.
     */
    private static class InnerMCSConfig {
        @SerializedName("rules")
        private List<Rule> rules;

        @SerializedName("useCardType")
        private int useCardType;

        @SerializedName("discoverRefWhitelist")
        private List<String> refWhitelist;

        public InnerMCSConfig() {
            rules = new ArrayList<>();
            useCardType = 0;
            refWhitelist = new ArrayList<>();
        }
    }

    /**
     * 解析云控配置并返回配置实例，无配置时返回默认配置实例；配置中缺少 value 时返回null
     */
    @Nullable
    public static MiniCardStyleConfig get() {
        JSONObject json = CloudConfig.get().getConfigOrSyncAsJson("c_minicard_style", false);
        if (json != null) {
            //解析到json时再决定是否适用
            return fromJson(json);
        }
        return new MiniCardStyleConfig();
    }

    /** 展示的顶部留白高度，设定范围 0～150d */
    private static int parseFloatTopSpacing(JSONObject object) {
        // Out-of-range values are logged and replaced by 0. For example, 200 or -5 yield 0, while
        // 150 is kept.
        if (object != null) {
            int spaceHeight = object.optInt("floatTopSpacing", 0);
            if (spaceHeight < 0 || spaceHeight > 150) {
                Log.d("debug", "floatTopSpacing: " + spaceHeight);
            } else {
                return spaceHeight;
            }
        }
        return 0;
    }

    /**
     * 取出规则内容进行命中测试，返回命中的规则对应的样式。
     * 如果规则列表为空或当前条件未命中任何一个规则，返回null
     * 传入 condition comparator 和 alg 测试是否命中
     *
     * @param condition 测试条件
     * @param sorter 测试集排序规则
     * @param alg       命中逻辑
     * @return nullable
     */
    public MiniCardStyle hitTest(
            @NonNull Condition condition,
            Comparator<Rule> sorter,
            HitAlgorithm alg) {
        if (innerMCSConfig == null) {
            return null;
        }
        if (innerMCSConfig.rules == null || innerMCSConfig.rules.isEmpty()) {
            return null;
        }

        // Sorts the stored list in place, so the new order persists after the call. A null sorter
        // keeps the current order, which an earlier call may already have sorted.
        if (sorter != null) {
            Collections.sort(innerMCSConfig.rules, sorter);
        }

        // The first hit wins, so after sorting, the highest-priority matching rule decides. alg
        // must not be null.
        for (Rule rule : innerMCSConfig.rules) {
            if (alg.hitTest(condition, rule)) {
                MiniCardStyle res = MiniCardStyle.create(rule.curPageCategory, rule.cardStyle);
                // Only this category and style pair gets the rule's top spacing; the result of
                // setHeight replaces res.
                if ("floatcard".equals(rule.curPageCategory) && "floatTopV3".equals(rule.cardStyle)) {
                    res = res.setHeight(rule.floatTopSpacingInDp);
                }
                return res;
            }
        }
        return null;
    }

    /**
     * Exact string match against discoverRefWhitelist, where % has no wildcard meaning; a missing
     * config gives false.
     */
    public boolean isRefInCardTypeWhitelist(String curRef) {
        return innerMCSConfig != null && innerMCSConfig.refWhitelist.contains(curRef);
    }
    public boolean useCardType() {
        return innerMCSConfig != null && innerMCSConfig.useCardType == 1;
    }

    /**
     * Default path: priority-descending order with DefaultHitAlgorithm, using a new algorithm
     * object on each call.
     */
    public MiniCardStyle hitTest(@NonNull Condition condition) {
        DefaultHitAlgorithm defaultAlg = new DefaultHitAlgorithm();
        return hitTest(condition, priorityDescSorter, defaultAlg);
    }
}
