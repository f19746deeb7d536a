package idcard;

/**
 * An ID card as the SAM gives it: the text block (name, sex, nation, birth, address, number,
 * issuer, validity, in UCS-2) and the photo in WLT form. A field the reply left empty is null.
 */
public class IdCardData {
    public final byte[] plainText;
    public final byte[] photo;

    public IdCardData(byte[] plainText, byte[] photo) {
        this.plainText = plainText;
        this.photo = photo;
    }
}
