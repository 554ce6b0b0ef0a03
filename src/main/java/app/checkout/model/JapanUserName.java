/*
 * Holds a phone number plus family and given names in two scripts.
 */
package app.checkout.model;

import java.io.Serializable;

/**
 * 日本用户的姓名和电话
 */
public final class JapanUserName implements Serializable {
    public String phone;
    public String familyNameChinese;
    public String givenNameChinese;
    public String familyNameKatakana;
    public String givenNameKatakana;
}
