/*
 * Two static checks that test whether a codename is one of a fixed set of string literals; calling
 * equals on each literal makes a null codename simply return false.
 */
package com.xiaomi.mipicks.common.constant;

public abstract class CodenameChecks
{

    public static boolean isGroupOneName(String codename)
    {
        return "dandelion".equals(codename) || "angelican".equals(codename) || "cattail".equals(codename) || "lancelot".equals(codename);
    }

    public static boolean isGroupTwoName(String codename)
    {
        return "chopin".equals(codename) || "sweet".equals(codename) || "sweetin".equals(codename)
                || "rosemary".equals(codename) || "iris".equals(codename)
                || "lilac".equals(codename);
    }
}
