package com.norrovan.chanpay.qianketong.common.uitls.insurance;

import java.util.HashMap;
import java.util.Map;

/**
 * The codes of the Anxin hospital cover that InsuranceUnderwritingActivity sends: for each age
 * band of R.array.ages the product code and the yearly fee (yuan) of the B款 (public account)
 * and A款 (private account) products, and the codes of the names in R.array.cards and
 * R.array.relationship. The tables follow those arrays entry for entry.
 */
public class InsuranceCodeUtil {

    private static final String[] AGES = {"0-5", "6-10", "11-17", "18-30", "31-40", "41-50", "51-60"};
    private static final int[] PUBLIC_FEES = {320, 210, 180, 230, 310, 450, 720};
    private static final int[] PRIVATE_FEES = {260, 170, 150, 190, 260, 380, 610};

    private static final String[] CARDS = {"身份证", "护照", "军官证", "港澳台通行证", "出生证明"};
    private static final String[] RELATIONSHIPS = {"本人", "配偶", "子女", "父母", "其他"};

    /** {"code", "fee"} of the B款 product for the age band; empty for a band not in the table. */
    public static Map<String, String> getPublicProduct(String age) {
        return product("AXZYB", PUBLIC_FEES, age);
    }

    /** {"code", "fee"} of the A款 product for the age band; empty for a band not in the table. */
    public static Map<String, String> getPrivateProduct(String age) {
        return product("AXZYA", PRIVATE_FEES, age);
    }

    /** "01" for the first card type of R.array.cards and so on; "" for an unknown name. */
    public static String getCardTypeCode(String cardName) {
        return code(CARDS, cardName);
    }

    /** "01" for 本人 and so on, in the order of R.array.relationship; "" for an unknown name. */
    public static String getRelationshipCode(String relationship) {
        return code(RELATIONSHIPS, relationship);
    }

    private static Map<String, String> product(String prefix, int[] fees, String age) {
        Map<String, String> product = new HashMap<>();
        int index = indexOf(AGES, age);
        if (index >= 0) {
            product.put("code", prefix + twoDigits(index));
            product.put("fee", String.valueOf(fees[index]));
        }
        return product;
    }

    private static String code(String[] names, String name) {
        int index = indexOf(names, name);
        return index < 0 ? "" : twoDigits(index);
    }

    private static String twoDigits(int index) {
        return String.format("%02d", index + 1);
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
