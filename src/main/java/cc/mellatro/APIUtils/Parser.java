package cc.mellatro.APIUtils;

/**
 * <p>音频底层数据解析</p>
 */
public interface Parser {
    /**
     * 将原始数据按帧格式放在指定的缓冲区内
     * @param type 麦克风的类型
     * @param buffer 解析好的音频数据的缓冲区
     * @param rawBuf 原始音频数据
     * @param size  原始音频数据的大小
     * @return 返回解析的数据帧的大小,不足一帧则返回0, 发生错误返回-1
     */
     int parseFrame(SCMicType type, CircleByteBuffer buffer, byte[] rawBuf, int size);

}
