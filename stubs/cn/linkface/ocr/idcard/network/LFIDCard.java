// Stand-in for Linkface's ID card OCR result (cn.linkface.ocr.idcard.network.LFIDCard): the fields
// the app reads, as the stand-in scanner (com.linkface.idcard.IDCardActivity) fills them. A field
// of the other side of the card is "".
package cn.linkface.ocr.idcard.network;

public class LFIDCard {
    String name = "", sex = "", nation = "", year = "", month = "", day = "", address = "", number = "";
    String timelimit = "", authority = "";

    /** The portrait side; birthday is yyyyMMdd. */
    public static LFIDCard portrait(String name, String sex, String nation, String birthday, String address, String number) {
        LFIDCard card = new LFIDCard();
        card.name = name;
        card.sex = sex;
        card.nation = nation;
        if (birthday.length() == 8) {
            card.year = birthday.substring(0, 4);
            card.month = birthday.substring(4, 6);
            card.day = birthday.substring(6);
        }
        card.address = address;
        card.number = number;
        return card;
    }

    /** The national emblem side; timelimit is "yyyyMMdd-yyyyMMdd" or "yyyyMMdd-长期". */
    public static LFIDCard emblem(String timelimit, String authority) {
        LFIDCard card = new LFIDCard();
        card.timelimit = timelimit;
        card.authority = authority;
        return card;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public String getAuthority() {
        return authority;
    }
}
