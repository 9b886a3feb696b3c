public class BitFlags2 {

	private long bits;
	
	public BitFlags2() {
		bits = 0;
	}
	
	public boolean isBitSet(int k){
		if(((bits>>k) & 0x01) !=0)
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
	
	public void setBit(int k, int v){
		if(v==0)
			bits= bits & (~ (1L<<k ) );
		else
			bits= bits | ((long) v<<k );
		
	}
	
	public void clear(){
		bits = 0;
	}
	
	public String toString(){
		return "currentBit:"+bits;
	}
		
}
