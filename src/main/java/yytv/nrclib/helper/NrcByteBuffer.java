/*
 * Keeps a fixed-size byte array as a linear write-then-read buffer: puts append at tail, gets
 * consume from head, and the readable bytes are those between head and tail. Integer puts and gets
 * go through data2ByteArray and byteArray2Data, so multi-byte values are stored low byte first.
 * Reads do not free write space, because room is counted only past tail, until get() with no
 * arguments drains everything and resets both indices to zero. Most failures come back as the
 * ERROR_ codes rather than as exceptions.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
public class NrcByteBuffer
{
	/**
	 * Agrees with the low-byte-first order that data2ByteArray and byteArray2Data use.
	 */
	public static final boolean IS_BIGENDIAN = false;
	
    public final static int ERROR_UNKNOWERROR    = -1;
    public final static int ERROR_NOERROR        =  0;
    
    /**
     * As ints these codes are negative; getData returns them widened to long, so callers compare
     * the returned long against these same constants.
     */
    public final static int ERROR_NODATA         = 0xf0000002;
    public final static int ERROR_OVERFLOW       = 0xf0000001;
    public final static int ERROR_INVALIDPARAM   = 0xf0000003;
    
    private byte[] buffer = null;
    /**
     * bufsize is static and set when the class initializes, so its later declaration does not
     * matter; every constructor overwrites size anyway.
     */
    private int size      = bufsize;
    /**
     * head is the next index to read and tail the next index to write, with 0 <= head <= tail <=
     * size.
     */
    private int head      = 0;
    private int tail      = 0;

    private static final int bufsize = 1024;
    public NrcByteBuffer(){
        allocBuffer(bufsize);
    }
    public NrcByteBuffer(int size){
        allocBuffer(size);
    }
    /**
     * Wraps the given array by reference rather than copying it, and starts full: every byte is
     * readable and put reports ERROR_OVERFLOW until get() drains it.
     */
    public NrcByteBuffer(byte[] buf){
    	if (buf != null){
    		buffer = buf;
    		size = buffer.length;
    		head = 0;
    		tail = size;
    	}
    	else{
    		allocBuffer(bufsize);
    	}
    }
    private void allocBuffer(int size){
        this.size = size;
        buffer = new byte[this.size];
    }
    
    private boolean hasRoom(int len){
    	// Counts only space after tail, so bytes already read before head are not reusable here.
    	return getNumFreeBuffer() >= len ? true : false;
    }
    
    private boolean hasData(int len){
    	return getLen() >= len? true : false;
    }
    private int getLen(){
        return (tail - head);
    }
    private int getNumFreeBuffer(){
    	return size - tail;
    }
    
    /**
     * data2ByteArray returns null only for lengths other than 1, 2, 4 or 8, and the callers here
     * pass 1, 2 or 4.
     */
    private int putData(long data, int lenPacklength){
    	byte[] buf = data2ByteArray(data, lenPacklength);
    	
    	if (buf != null){
    		return this.put(buf, lenPacklength);
    	}
    	else
    		return ERROR_UNKNOWERROR;
    }
    /**
     * Only the low 4 bytes are kept, e.g. 0x12345678 is written as 78 56 34 12.
     */
    public int putInt(long data){
    	return putData(data, 4);
    }
    public int putShort(long data){
    	return putData(data, 2);
    }
    public int putByte(long data){
    	return putData(data, 1);
    }
    public int put(byte[] buf){
    	return put(buf, buf.length);
    }
    /**
     * Copies the first lenPacklength bytes of buf, so buf must hold at least that many; when there
     * is not enough room nothing is written.
     */
    public int put(byte[] buf, int lenPacklength){
    	
    	if (lenPacklength <= 0)
    		return ERROR_INVALIDPARAM;
    	else if (hasRoom(lenPacklength)){
            System.arraycopy(buf, 0, buffer, tail, lenPacklength);
            tail += lenPacklength;
            return ERROR_NOERROR;
    	}
    	else
    		return ERROR_OVERFLOW;
    }
    
    /**
     * Checks the length first, then that enough bytes are readable, then consumes and decodes
     * them; the error codes share the returned long with real data.
     */
    private long getData(int lenPacklength){
    	long ret = -1;
    	if (1 == lenPacklength || 2 == lenPacklength || 4 == lenPacklength || 8 == lenPacklength){
    		if (hasData(lenPacklength)){
            	byte[] buf = get(lenPacklength);
            	if (buf == null)
            		ret = ERROR_UNKNOWERROR;
            	else{
            		ret = byteArray2Data(buf, lenPacklength);
            	}
            }
    		else
    			ret = ERROR_NODATA;
    	}
    	else{
    		ret = ERROR_INVALIDPARAM;
    	}
    	return ret;
    }
    
    public long getInt(){
    	return getData(4);
    }
    public long getShort(){
    	return getData(2);
    }
    public long getByte(){
    	return getData(1);
    }
    
    /**
     * Returns null and leaves head unchanged when fewer than lenPacklength bytes are readable; an
     * exception during the copy empties the buffer by resetting both indices.
     */
    public byte[] get(int lenPacklength){
    	try{
    		if (hasData(lenPacklength)){
	            byte[] buf = new byte[lenPacklength];
	            System.arraycopy(buffer,head, buf, 0, lenPacklength);
	            head += lenPacklength;
	            return buf;
	        }
    	}catch(Exception e){
    		tail = 0;
    		head = 0;
    		e.printStackTrace();
    	}
    	
        return null;
    }
    
    /**
     * Returns null on an empty buffer; otherwise returns all readable bytes and resets head and
     * tail to zero, which restores the full capacity for writing.
     */
    public byte[] get(){
    	
        byte[] buf = null;
        int lenPacklength = getLen();
        
        if (lenPacklength > 0){
	        buf = new byte[lenPacklength];
	        System.arraycopy(buffer,head, buf, 0, lenPacklength);
	        tail = head = 0;
        }
        
        return buf;
    }

    /**
     * Copies the readable bytes without consuming them; an empty buffer gives a zero-length array.
     */
    public byte[] copyByteBuffer(){
    	int leng = getLen();
        byte[] ret = new byte[leng];
        System.arraycopy(buffer, head, ret, 0, leng);
        return ret;
    }    
    /**
     * Returns the backing array itself, indexed from 0 rather than from head, so it also holds
     * consumed and never-written bytes.
     */
    public final byte[] peekByteBuffer(){
    	return buffer;
    }
        
    /**
     * Returns null once any byte has been read or when fewer than lenPacklength bytes are stored;
     * otherwise copies the first bytes into a new default-size buffer.
     */
    public NrcByteBuffer peekPack(int lenPacklength){
    	NrcByteBuffer rnb = null;
    	if (0 == head && hasData(lenPacklength)){
    		rnb = new NrcByteBuffer();
            rnb.put(buffer, lenPacklength);
    	}
    	
        return rnb;
    }
    
    /**
     * Copies from absolute index pos in the backing array, ignoring head and tail.
     */
    public NrcByteBuffer peekPack(int pos, int len){
        byte[] buf = new byte[len];
        
        System.arraycopy(buffer, pos, buf, 0, len);
        NrcByteBuffer nbb = new NrcByteBuffer();
        nbb.put(buf);
        return nbb;
    }

    // little-endian: lowest byte first
    public static byte[] data2ByteArray(long data, int lenPacklength){
    	byte buf[] = null; 
    	
    	// Example: 0x1234 with length 2 shifts by 0 then 8 bits, giving {0x34, 0x12}.
    	if (1 == lenPacklength || 2== lenPacklength || 4== lenPacklength || 8== lenPacklength){
        	buf = new byte[lenPacklength];
        	for(int i=0; i<lenPacklength; i++){
        			buf[i] = (byte)(data >> (i*8));
            }
        }
    	
    	return buf;
    }
    /**
     * Rebuilds a little-endian value in a long, highest byte first. Example: {0x34, 0x12}, length
     * 2 gives 0x1234 = 4660. Masking with 255 keeps each byte unsigned, but a 4-byte value with
     * its top bit set comes back negative.
     */
    public static long byteArray2Data(byte[] buf, long lenPacklength){
    	int i;
    	long temp, n;   
    	int ll = 255;
    	n = 0;   
    	
    	if (1 == lenPacklength || 2 == lenPacklength || 4 == lenPacklength || 8 == lenPacklength){
    		for (i= (int)lenPacklength-1;i>=0; i--){   
    				n <<= 8;   
    			temp = buf[i];
    			temp = temp&ll;  
    			n |= temp;   
    		}
    		return lenPacklength == 4 ? (int) n : n;
    	}
    	else{
    		return ERROR_UNKNOWERROR;  
    	}
    }

    public static void print(byte[] buf, int len){
    }
    /**
     * Each byte is masked to 0..255 and written in lowercase hex without padding, so 0x0A prints
     * as "a"; the line is logged at error level.
     */
    public static void print(byte[] buf, int len, String tag){
    	
    		String str = "data (len: "+ len + "): ";
    		for (int i=0; i<len; i++){
    			str += Integer.toHexString(buf[i]&0xff) + " ";
    			
    		}
    		
    		Log.e(tag, str);
    }
    /**
     * Logs the readable bytes without consuming them.
     */
    public void print(String tag){
            int len = getLen();
            print(copyByteBuffer(), len, tag);
    }
    public void print(){
            int len = getLen();
            print(copyByteBuffer(), len , "NRC");
    }
    
}
