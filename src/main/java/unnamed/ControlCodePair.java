/*
 * Immutable pair of control bytes, classified by the ranges its two bytes fall in; every check
 * compares signed bytes, so raw values of 128 or more read as negative and match none.
 */
package unnamed;

final class ControlCodePair extends ControlFieldBase {
    public final byte data1;
    public final byte data2;

    protected ControlCodePair(byte data1, byte data2) {
        super(0);
        this.data1 = data1;
        this.data2 = data2;
    }

    public boolean isMidrowCode() {
        return (this.data1 == 17 || this.data1 == 25) && this.data2 >= 32 && this.data2 <= 47;
    }

    public boolean isPreambleAddressCode() {
        return this.data1 >= 16 && this.data1 <= 31 && this.data2 >= 64 && this.data2 <= 127;
    }

    public boolean isControlPrefix() {
        return this.data1 >= 16 && this.data1 <= 31;
    }
}
