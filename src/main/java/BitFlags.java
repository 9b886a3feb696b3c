/**
 * Holds up to eight boolean flags in one byte; setBits keeps only the low eight bits of its
 * argument, and setBit clears the bit when value is zero or ORs value shifted into place
 * otherwise.
 */
public class BitFlags {
    private byte currentBit;

    public BitFlags(){
        currentBit = 0;
    }

    public BitFlags(int bit) {
        setBits(bit);
    }

    public void setBits(int bits){
        currentBit = (byte)bits;
    }

    public boolean isBitSet(int bit){
        if(((currentBit >> bit)&1) == 0) {
            return false;
        }else {
            return true;
        }
    }

    public void setBit(int bit, int value){
        if(value == 0) {
            currentBit = (byte) (currentBit &~(1 << bit));
        }else {
            currentBit = (byte) (currentBit |value << bit);
        }
    }

    public String toString() {
        return "currentBit:"+currentBit;
    }
}
