/*
 * Pulls 48-byte frames of twelve 32-bit words out of a raw Realtek 2-channel stream by scanning in
 * 4-byte steps for tag nibbles 0, 1 and 7 in words 0, 1 and 7. For each frame it clears those tag
 * nibbles and stores the first 32 bytes in the ring buffer. Leftover bytes are carried to the next
 * call in remainder, and input larger than the fixed work buffer returns -1.
 */
package cc.mellatro.APIUtils;

/**
 * <p>
 * 类用来解析配置模式为：采样率96000，采样位数32，通道数2的瑞昱麦克风数据
 * </p>
 */
public class SCRealtekCH2Parser implements Parser {
	
	  private void clearLowNibbles(byte[] packet, int offset, int length) {
		  
		  // Zeroes the low nibble of the second byte of each 4-byte word, so a length of 32 clears
		  // eight words before they are stored.
		  for (int i = 0; i < length / 4; i++) {
			  packet[offset + 1 + i * 4] = (byte) ((byte) (packet[offset + 1 + i * 4]) & 0xf0);
		}
					}
	  
	  // 只比较各位置第二个字节的低4位，nibble offset 参数不参与比较
	  private boolean matchesNibbles(byte[] a, int a_offset, int a_nibble_offset, byte[] b, int b_offset, int b_nibble_offset, byte[]c , int c_offset, int c_nibble_offset, int flag1, int flag2, int flag3)
	  {
		  // Each test reads the low 4 bits of the second byte at its offset.
		  return (a[a_offset + 1] & 0xf) == flag1 
		      && (b[b_offset + 1] & 0xf) == flag2 
		      && (c[c_offset + 1] & 0xf) == flag3;
	
	  }
	  private boolean isFrameStart(byte[] a, int offset)
	  {
		  return matchesNibbles(a, offset, 4, a, offset+4, 4, a, offset+28, 4, 0x00, 0x01, 0x07);
	  }
	  
	  private byte[] remainder= new byte[48];
	  
		private int remainderLength = 0;
		private byte[] ALL_BUF = new byte[50000];
	  
	@Override
	public int parseFrame(SCMicType type, CircleByteBuffer buffer, byte[] rawBuf, int size) {
		int RAW_BUF_SIZE = remainderLength + size;
		// Input that would overflow the 50000-byte work buffer is rejected before any copy, which
		// leaves the carried remainder unchanged.
		if(RAW_BUF_SIZE > 50000) {
			return -1;
		}
		
		System.arraycopy(remainder, 0, ALL_BUF, 0, remainderLength);
		System.arraycopy(rawBuf, 0, ALL_BUF, remainderLength, size);
		
		
		int pointer = 0;
		int length = RAW_BUF_SIZE;
		while (length >= 0) {
			// pointer counts 4-byte words, so a leftover of fewer than 48 bytes starts at byte
			// pointer * 4 and fits the 48-byte remainder.
			if (length < 48) {
				// 不足一帧的数据留到下次解析
				System.arraycopy(ALL_BUF, pointer * 4, remainder, 0, length); 
				remainderLength = length;
				break;
            }
            if (isFrameStart(ALL_BUF, pointer * 4)) {	
                clearLowNibbles(ALL_BUF, pointer * 4, 32);
                // Only words 0 to 7 are stored, and words 8 to 11 are skipped along with the
                // frame.
                buffer.write(ALL_BUF, pointer * 4, 32);
                pointer += 12;
            } else
             ++pointer;
            // Example: 60 bytes with a frame at 0 store 32 bytes, keep the last 12 for the next
            // call and return 48.
            length =  RAW_BUF_SIZE - pointer * 4;
        }
		return pointer*4;
		}
	}
