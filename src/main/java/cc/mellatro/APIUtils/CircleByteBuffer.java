/*
 * Keeps a fixed-size ring of bytes shared by one writer and one reader. write() appends after the
 * unread data and, when the ring overflows, moves readPos forward so only the newest capacity
 * bytes remain. read() drains from readPos. Both methods lock the instance, so readPos and length
 * always change together.
 */
package cc.mellatro.APIUtils;

/**
 * <p>循环字节缓冲区：解析器写入解析好的音频帧，录音端按需读出</p>
 * 写满时覆盖最早的数据，保留最新的音频。
 */
public class CircleByteBuffer {

	private final byte[] buffer;
	/** 下一个读取位置 */
	private int readPos = 0;
	/** 已缓存的字节数 */
	private int length = 0;

	public CircleByteBuffer(int size) {
		buffer = new byte[size];
	}

	/**
	 * 写入数据
	 * @param data 数据源
	 * @param offset 数据源的起始位置
	 * @param size 写入的字节数
	 */
	public synchronized void write(byte[] data, int offset, int size) {
		int capacity = buffer.length;
		if (size > capacity) {
			// 只保留最后一个缓冲区长度的数据
			offset += size - capacity;
			size = capacity;
		}
		// Writing starts just past the unread bytes, e.g. capacity 8, readPos 6 and length 3 give
		// writePos 1.
		int writePos = (readPos + length) % capacity;
		int first = Math.min(size, capacity - writePos);
		System.arraycopy(data, offset, buffer, writePos, first);
		System.arraycopy(data, offset + first, buffer, 0, size - first);
		length += size;
		if (length > capacity) {
			// 覆盖了最早的数据，读取位置跟着前移
			readPos = (readPos + length - capacity) % capacity;
			length = capacity;
		}
	}

	/**
	 * 读取数据
	 * @param out 接收数据的缓冲区
	 * @param size 请求的字节数
	 * @return 实际读取的字节数
	 */
	public synchronized int read(byte[] out, int size) {
		int capacity = buffer.length;
		int count = Math.min(Math.min(size, length), out.length);
		int first = Math.min(count, capacity - readPos);
		System.arraycopy(buffer, readPos, out, 0, first);
		System.arraycopy(buffer, 0, out, first, count - first);
		readPos = (readPos + count) % capacity;
		length -= count;
		return count;
	}
}
