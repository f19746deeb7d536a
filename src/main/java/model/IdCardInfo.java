/*
 * Immutable card text and head photo, fixed by the constructor, plus two picture strings that stay
 * null until their setters are called; getters return the held references directly.
 */
package model;

import android.graphics.Bitmap;

/**
 * The text of a resident ID card and its head photo; after composing, the front and back pictures
 * as base64 JPEG (with line breaks).
 */
public class IdCardInfo {
    /**
     * The nine final fields are stored exactly as the constructor receives them, with no null,
     * empty or format checks, so a null argument reads back as null from its getter.
     */
    private final String name;
    private final String sex;
    private final String nation;
    private final String birthday;
    private final String address;
    private final String idCardNumber;
    private final String office;
    private final String expire;
    private final Bitmap headImage;
    /**
     * Null from construction until setFrontImage runs; the setter stores any string, null
     * included, without checking that it is base64 JPEG.
     */
    private String frontImage;
    /**
     * Null from construction until setBackImage runs; like the front picture, it can be replaced
     * any number of times.
     */
    private String backImage;

    public IdCardInfo(String name, String sex, String nation, String birthday, String address,
                      String idCardNumber, String office, String expire, Bitmap headImage) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.idCardNumber = idCardNumber;
        this.office = office;
        this.expire = expire;
        this.headImage = headImage;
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

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getOffice() {
        return office;
    }

    public String getExpire() {
        return expire;
    }

    /**
     * Returns the held Bitmap itself rather than a copy, so a caller that recycles or changes it
     * affects every later reader of this object.
     */
    public Bitmap getHeadImage() {
        return headImage;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }
}
