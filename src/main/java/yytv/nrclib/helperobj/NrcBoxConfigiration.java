/*
 * Fixed-layout binary records for a box configuration, each written to and read from an
 * NrcByteBuffer field by field. Encode and decode in each class must keep the same field order and
 * widths, because the buffer carries no tags, and _getLength reports the byte count a record
 * takes. The classes are inner, not static, so creating one needs an instance of the enclosing
 * class.
 */
package yytv.nrclib.helperobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NrcBoxConfigiration {
	
	/**
	 * Length-prefixed string: one length byte followed by that many bytes; the constructor accepts
	 * strings of 1 to 15 characters.
	 */
	public class NrcStringWithLength extends NrcBaseObj {
		public static final int MAX_STR_LEN = 16;
		public short length;
		public byte [] strValue = null;
		
		public NrcStringWithLength() {
			
		}
		
		public NrcStringWithLength(String str) {
			// A null, empty or 16-plus-character string leaves length 0 and strValue null, and
			// encode writes that as a single zero byte.
			if ((str != null) && (str.length() > 0) && (str.length() < MAX_STR_LEN)) {
				this.length = (short)str.length();
				// length counts characters but strValue holds encoded bytes; when these counts
				// differ, encode treats the value as invalid.
				this.strValue = str.getBytes();
			}
		}
		
		public int encode(NrcByteBuffer buffer) {
			// Writes the prefix and the bytes when the stored length matches the byte array;
			// otherwise it writes one zero byte, clears the fields and returns 0. For example,
			// "abc" writes 3, then three bytes, and returns 3.
			if ((this.length >= 0) && (this.strValue != null) && (this.strValue.length == this.length)) {
				buffer.putByte(this.length);
				buffer.put(this.strValue);
			}else {
				buffer.putByte((long)0);
				this.length = 0;
				this.strValue = null;
			}
			return this.length;
		}
		
		public int decode(NrcByteBuffer buffer) {
			// The length byte is cast to short; a value of 0 or less reads no body.
			this.length = (short)buffer.getByte();
			if (this.length > 0) {
				this.strValue = buffer.get(this.length);
				// A null or short read resets to the empty state, so a truncated buffer decodes as
				// an empty string.
				if ((this.strValue == null) || (this.strValue.length != this.length)) {
					this.length = 0;
					this.strValue = null;
				}
			}
			return this.length;
		}

		@Override
		public int _getLength() {
			// One byte for the prefix plus the body when it is valid: "abc" gives 4, an empty
			// value gives 1.
			int iLeng = 1;
			if ((this.length >= 0) && (this.strValue != null) && (this.strValue.length == this.length)) {
				iLeng += this.length;
			}
			return super._getLength() + iLeng;
		}

		@Override
		public String getTableName() {
			return null;
		}
	}
	
	public class NrcSimpleProtocol extends NrcBaseObj {
		public static final int LEN = 2;
		
		short protocolId;
		short subProtocolId;
		
		/**
		 * Writes two single-byte fields and returns 0, while _getLength reports 2.
		 */
		public int encode(NrcByteBuffer buffer) {
			buffer.putByte(protocolId);
			buffer.putByte(subProtocolId);
			return 0;
		}
		public int decode(NrcByteBuffer buffer) {
			protocolId = (short)buffer.getByte();
			subProtocolId = (short)buffer.getByte();
			return 0;
		}
		@Override
		public int _getLength() {
			return super._getLength() + LEN;
		}
		
		@Override
		public String getTableName() {
			return null;
		}
	}

	public class NrcVersion extends NrcBaseObj {
		private static final int LEN = 2;

		short verMajor;
		short verMinor;
		
		public int encode(NrcByteBuffer buffer) {
			buffer.putByte(verMajor);
			buffer.putByte(verMinor);
			return 0;
		}
		public int decode(NrcByteBuffer buffer) {
			verMajor = (short)buffer.getByte();
			verMinor = (short)buffer.getByte();
			return 0;
		}
		@Override
		public int _getLength() {
			return super._getLength() + LEN;
		}
		@Override
		public String getTableName() {
			return null;
		}
	}
	
	public class NrcDevStatus extends NrcBaseObj {
		private static final int LEN = 2;

		short errorCode;
		short state;
		
		public int encode(NrcByteBuffer buffer) {
			buffer.putByte(errorCode);
			buffer.putByte(state);
			return 0;
		}
		public int decode(NrcByteBuffer buffer) {
			errorCode = (short)buffer.getByte();
			state = (short)buffer.getByte();
			return 0;
		}
		@Override
		public int _getLength() {
			return super._getLength() + LEN;
		}
		@Override
		public String getTableName() {
			return null;
		}
	}
	
	/**
	 * Fifteen-byte device configuration; the defaults are endianMode BIGENDIAN, baudrate 115200,
	 * maxOptBufLen 256, devType 1 and devCustomerId 1.
	 */
	public class NrcConfig extends NrcBaseObj{
		public static final int LEN = 15;

		public static final int BIGENDIAN = 1;
		public static final int LITTELENDIAN= 2;
		
		short bootFlag;
		short verMajor;
		short verMinor;
		short protocolNum;
		short cipherMode;
		short endianMode;
		long baudrate;
		int maxOptBufLen;
		short devType;
		int devCustomerId;
		
		public NrcConfig() {
			bootFlag = 0;
			verMajor = 0;
			verMinor = 0;
			protocolNum = 0;
			cipherMode = 0;
			endianMode = BIGENDIAN;
			baudrate = 115200;
			maxOptBufLen = 256;
			devType = 1;
			devCustomerId = 1;
		}
		
		/**
		 * Order: six bytes, baudrate as int, maxOptBufLen as short, devType as byte, devCustomerId
		 * as short; returns LEN whatever the buffer wrote.
		 */
		public int encode(NrcByteBuffer buffer) {
			buffer.putByte(bootFlag);
			buffer.putByte(verMajor);
			buffer.putByte(verMinor);
			buffer.putByte(protocolNum);
			buffer.putByte(cipherMode);
			buffer.putByte(endianMode);
			buffer.putInt(baudrate);
			buffer.putShort(maxOptBufLen);
			buffer.putByte(devType);
			buffer.putShort(devCustomerId);
			
			return LEN;
		}
		
		/**
		 * Reads in the same order as encode and returns LEN without checking how many bytes were
		 * available.
		 */
		public int decode(NrcByteBuffer buffer) {
			bootFlag = (short)buffer.getByte();
			verMajor = (short)buffer.getByte();
			verMinor = (short)buffer.getByte();
			protocolNum = (short)buffer.getByte();
			cipherMode = (short)buffer.getByte();
			endianMode = (short)buffer.getByte();
			baudrate = buffer.getInt();
			maxOptBufLen = (int)buffer.getShort();
			devType = (short)buffer.getByte();
			devCustomerId = (int)buffer.getShort();
			
			return LEN;
		}
		
		public int _getLength() {
			return super._getLength() + LEN;
		}

		@Override
		public String getTableName() {
			return null;
		}
	}
	
	
}
