/*
 * Pulls fixed 24-byte frames out of a raw GETTOP byte stream by scanning in 16-bit steps for a
 * 0xf0f0 header with a 0x0f0f marker 22 bytes later. The 16 payload bytes of each matched frame go
 * into the caller's ring buffer. Bytes too few to hold a frame are kept in remainder and put in
 * front of the next call's data, so calls must arrive in stream order.
 */
package cc.mellatro.APIUtils;

/**
 * 
 * <p>类用来解析配置模式为：采样率96000，采样位数16，通道数2的GETTOP麦克风数据</p>
 */
public class SCGettopCH2Parser implements Parser {
	private byte[] remainder = new byte[48];
	private int remainderLength = 0;
	
	// 读取小端序的有符号16位数
	private short readShort(byte[] data, int offset)
	{
		short littleEndian = (short) (data[offset + 0] & 0xFF);
        short bigEndian = (short) (data[offset + 1] & 0xFF);   
        // Sign-extends the high byte and joins it above the low byte, so bytes F0 F0 give -3856,
        // which equals (short) 0xf0f0.
        short op = (short) ((bigEndian & 0x80) != 0 ? (short) (bigEndian | 0xff00) : bigEndian); 
        return  (short) ((op << 8) | littleEndian);
	}
	
	private boolean matchesFlags(byte[] a, int a_offset, byte[] b, int b_offset, int flag1, int flag2)
	{
		
		short op1 = readShort(a, a_offset);
		short op2 = readShort(b, b_offset);
		
		if (op1 == flag1 && op2 == flag2) {
			System.out.printf("nihao! a == flag1 && b  == flag2 = true");
			return true;
		}	
		return false;
	}
	
	
	private boolean isFrameStart(byte[] a, int offset){
		// flag1 is cast to short so that it equals the signed value readShort returns, while
		// 0x0f0f is positive and needs no cast.
		return matchesFlags(a, offset, a, offset + 22,  (short) 0xf0f0, 0x0f0f);
	}
	
	

	@Override
	public int parseFrame(SCMicType type, CircleByteBuffer buffer, byte[] rawBuf, int size) {
		int RAW_BUF_SIZE = remainderLength + size;
		byte[] ALL_BUF = new byte[RAW_BUF_SIZE];
		
		System.arraycopy(remainder, 0, ALL_BUF, 0, remainderLength);
		System.arraycopy(rawBuf, 0, ALL_BUF, remainderLength, size);
		
		int pointer = 0;
		int length = RAW_BUF_SIZE;
		
		while (length >= 0) {
		// Fewer than 24 bytes cannot hold a frame, and since pointer counts 16-bit units the
		// leftover starts at byte pointer * 2.
		if (length < 24) {
			// 不足一帧的数据留到下次解析
			System.arraycopy(ALL_BUF, pointer * 2, remainder, 0, length); 
			remainderLength = length;
			break;
      }
  
      // On a match, the 16 bytes after the 4-byte header are stored and the whole 12-short frame
      // is skipped; otherwise the scan slides one short to resynchronise.
      if (isFrameStart(ALL_BUF, pointer * 2)) {
          buffer.write(ALL_BUF, pointer * 2 + 4, 16); //16 how much byte
          pointer += 12;// next frame	
      }
      else
          ++pointer;
      
      // Example: 30 bytes with a frame at 0 leave pointer 12 and length 6, so 6 bytes are kept and
      // 24 is returned.
      length =  RAW_BUF_SIZE - pointer * 2;
  }
	// pointer 以16bit为单位，所以返回时需要*2
	return pointer*2;
	}
}
