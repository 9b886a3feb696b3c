/**
 * Holds up to 64 flags in one long. A bit is tested by shifting it down to bit zero, set by OR-ing
 * in the shifted value, and cleared by masking.
 */
public class BitFlags2 {

	private long bits;
	
	public BitFlags2() {
		bits = 0;
	}
	
	public boolean isBitSet(int bit){
		if(((bits>>bit) & 0x01) !=0)
			return true;
		else
			return false;
		
	}
	
	public boolean isEmpty(){
		if(bits==0)
			return true;
		else
			return false;
		
	}
	
	public void setBit(int bit, int value){
		if(value==0)
			bits= bits & (~ (1L<<bit ) );
		else
			bits= bits | ((long) value<<bit );
		
	}
	
	public void clear(){
		bits = 0;
	}
	
	public String toString(){
		return "currentBit:"+bits;
	}
		
}
