// Stand-in for Linkface's ID card scanner (com.linkface.idcard.IDCardActivity): the user enters the
// side's fields ("com.linkface.idcard.recognizeMode" 1 the portrait side, 0 the national emblem
// side) and gets them back as an LFIDCard with a plain image (see CardScanForm).
package com.linkface.idcard;

import android.graphics.Color;

import com.linkface.card.CardScanForm;

import cn.linkface.ocr.idcard.network.LFIDCard;

import java.util.Map;

public class IDCardActivity extends CardScanForm {
    private boolean portrait() {
        return getIntent().getIntExtra("com.linkface.idcard.recognizeMode", 1) == 1;
    }

    @Override
    protected String[][] fields() {
        return portrait()
                ? new String[][]{{"name", "姓名"}, {"sex", "性别"}, {"nation", "民族"},
                {"birthday", "出生(yyyyMMdd)"}, {"address", "住址"}, {"number", "公民身份号码"}}
                : new String[][]{{"timelimit", "有效期限(yyyyMMdd-yyyyMMdd或长期)"}, {"authority", "签发机关"}};
    }

    @Override
    protected Object result(Map<String, String> v) {
        return portrait()
                ? LFIDCard.portrait(v.get("name"), v.get("sex"), v.get("nation"), v.get("birthday"), v.get("address"), v.get("number"))
                : LFIDCard.emblem(v.get("timelimit"), v.get("authority"));
    }

    @Override
    protected int imageColor() {
        return portrait() ? Color.rgb(0xD8, 0xE8, 0xF0) : Color.rgb(0xF0, 0xE0, 0xC8);
    }
}
