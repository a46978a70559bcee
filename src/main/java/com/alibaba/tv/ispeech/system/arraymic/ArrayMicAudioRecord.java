/*
 * Captures raw 16-bit audio from an Android AudioRecord at 96000 Hz and passes each fixed
 * 46080-byte block to the parser, which writes its output into the caller's buffer on every
 * readData call. prepare runs from the constructor and sizes the blocks. It also decides on
 * caching: when the driver's minimum buffer exceeds 30720 bytes, one driver read fills several
 * blocks that later calls use up one at a time. The recorder is built lazily by start or readData
 * and freed by pause or destroy, so recording resumes on whichever call comes next.
 */
package com.alibaba.tv.ispeech.system.arraymic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import cc.mellatro.APIUtils.AudioDataParser;
import cc.mellatro.APIUtils.SCAudioDataParserImpl;
import cc.mellatro.APIUtils.SCMicType;

import com.alibaba.tv.ispeech.system.IAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * 阵列麦克风录音
 * 以96K采样录音，录到的数据交给 SCAudioDataParser 解析后再返回。
 * 驱动的最小缓冲区大于单次解析的数据量时，启用缓存，一次读取多包数据，逐包解析。
 */

public class ArrayMicAudioRecord implements IAudioRecord {

	private static final String TAG = "LocalMicArrayRecorder";

	/**
	 * 建议采样率
	 */
	private static final int SUGGEST_SAMPLE_RATE = 16000;

	/**
	 * 采样率
	 */
	private static final int RECORD_SAMPLE_RATE = 16000 * 6;

	/**
	 * 声音通道
	 */
	private static final int RECORD_CHANNEL_CONFIG = 3;


	/**
	 * 解析数据的通道数
	 */
	private static final int PARSE_CHANNEL_CONFIG = 12;

	/**
	 * 解析出来的采样率
	 */
	private static final int PARSE_SAMPLE_RATE = 16000;

	/**
	 * 返回数据的采样率
	 */
	private static final int RESULT_SAMPLE_RATE = 16000;

	/**
	 * 返回音频数据的通道数
	 */
	private static final int RESULT_CHANNEL_CONFIG = 8;

	/**
	 * 声音格式
	 */
	private static final int RECORD_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Every readData call passes exactly mParse bytes to parse() and then calls read() once.
	 */
	private AudioDataParser scAudioDataParser;

	//cache使能
	private boolean useCache = false;
	/**
	 * Blocks fetched per driver read when caching is on, and 1 otherwise; the recorder buffer is
	 * always sized mParse * rato.
	 */
	private int rato = 1;
	private int mByte = 4;
	private byte []cacheBuffer;
	/**
	 * Bytes of cacheBuffer not yet parsed, and offset is the start of the next block; readData's
	 * parameter of the same name hides offset, so there it is reached as this.offset.
	 */
	private int lenInCacheBuffer;
	private int offset;

	private int mSuggest;
	private int mParse;

	/*
	 * 解析用缓冲
	 */
	private byte[] mParseBuffer;

	private int mMinBufferSizeInBytes;

	private int mAudioSource = 50;

	private AudioRecord mAudioRecord;

	public ArrayMicAudioRecord() {
		this(50);
	}

	public ArrayMicAudioRecord(int audioSource) {
		mAudioSource = audioSource;
		prepare();
	}

	/**
	 * Reads little-endian 32-bit ints from the first min(count, array.length) bytes and drops
	 * trailing bytes that are short of a whole int, so count 10 gives 2 ints.
	 */
	public static int[] bytesToInts(byte[] array, int count) {
		int min = Math.min(count, array.length);
		IntBuffer buf = ByteBuffer.wrap(array, 0, min).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		int[] buffer = new int[buf.remaining()];
		buf.get(buffer);
		return buffer;
	}

	/**
	 * Doubles from 2 until mParse * rato reaches min, so the result is a power of two and at least
	 * 2; for example mParse 46080 and min 100000 give 4, because 92160 < 100000 and 184320 >=
	 * 100000.
	 */
	private int findRato(int mParse, int min) {

		int rato = 2;
		//no pow, just find match minimum byte pick
		while (mParse * rato < min) {
			rato *= 2;
		}


		return rato;

	}

	private int prepare() {

		scAudioDataParser = new SCAudioDataParserImpl(SCMicType.REALTEK_LINEAR_4AMIC_V11_CH2);

		mSuggest = 30720;
		mMinBufferSizeInBytes = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE, RECORD_CHANNEL_CONFIG, RECORD_AUDIO_ENCODING);
		mParse = 46080;
		mParseBuffer = new byte[mParse];

		Log.i(TAG, "prepare with mSuggest=" + mSuggest + " mParse= " + mParse + " mMinBufferSize=" + mMinBufferSizeInBytes);


		// Compares the suggested size, not the block size, with the driver minimum; a negative
		// error result from getMinBufferSize leaves caching off.
		if (mSuggest < mMinBufferSizeInBytes) {

			rato = findRato(mParse, mMinBufferSizeInBytes);
			useCache = true;
			cacheBuffer = new byte[mParse * rato];
			offset = 0;
			lenInCacheBuffer = 0;

			Log.i(TAG, "enable cache and use rato=" + rato + " mParse=" + mSuggest);

		} else {
			rato = 1;
		}

		return mSuggest;

	}

	@Override
	public void destroy() {
		// Returns without teardown when the recorder is missing or was never initialised; pause,
		// by contrast, releases without checking state.
		if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.wtf(TAG, "release audio record failed");
			return;
		}
		Log.i(TAG, "release recorder audio source:" + mAudioSource);
		mAudioRecord.stop();
		mAudioRecord.release();
		mAudioRecord = null;
	}

	@Override
	public int getId() {
		return 10;
	}

	@Override
	public int getVoiceVolume(byte[] buffer, int count) {
		

		int []pcm = bytesToInts(buffer, count);

		// Splits the buffer into frames of 8 ints and sums the square of the sample at index 5,
		// giving 10·log10 of the mean; fewer than 32 bytes leave no frames, 0/0.0 is NaN, and the
		// int cast turns that into 0.
		int wfmhat = pcm.length / RESULT_CHANNEL_CONFIG;
		long ener = 0l;
		for (int i = 0; i < wfmhat; i++)
		{
			ener += (long) pcm[i * RESULT_CHANNEL_CONFIG + 5] * pcm[i * RESULT_CHANNEL_CONFIG + 5];
		}
		Log.i(TAG, "energy=" + ener);
		return (int) (10 * Math.log10(ener / (wfmhat * 1.0d)));

	}

	@Override
	public void pause() {
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	@Override
	public int readData(byte[] buffer, int offset) {
		// On success the return value is the caller's second argument, not the length the parser
		// produced.
		int readBytes = offset;


		// Rebuilds the recorder after pause or destroy, or when start was never called; a failed
		// build returns -1 and the next call tries again.
		if (mAudioRecord == null) {
			Log.wtf(TAG, "audio record null");
			mAudioRecord = new AudioRecord(mAudioSource,
					RECORD_SAMPLE_RATE,
					RECORD_CHANNEL_CONFIG,
					RECORD_AUDIO_ENCODING,
					mParse * rato);
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord = null;
				Log.wtf(TAG, "AudioRecord ainitialization failed");
				return -1;
			}
			mAudioRecord.setPositionNotificationPeriod(mParse);
			mAudioRecord.startRecording();
		}

		if (!useCache) {
			
			// Only a zero or negative result stops here; any positive count still passes the full
			// mParseBuffer to the parser.
			int ret = mAudioRecord.read(mParseBuffer, 0, mParseBuffer.length);
			if (ret <= 0) {
				return ret;
			}

			
			scAudioDataParser.parse(mParseBuffer, mParseBuffer.length);
			scAudioDataParser.read(buffer, offset);

		} else {

			//just pick the data in cache.
			if (lenInCacheBuffer >= mParse) {	
				
				// Serves a cached block without touching the driver; with rato 4, a driver read of
				// 184320 bytes yields four blocks, one parsed at once below and three served here
				// on later calls.
				System.arraycopy(cacheBuffer, this.offset, mParseBuffer, 0, mParse);
				this.offset = this.offset + mParse;
				lenInCacheBuffer = lenInCacheBuffer - mParse;
				scAudioDataParser.parse(mParseBuffer, mParseBuffer.length);
				int retLen = scAudioDataParser.read(buffer, offset);
				// An output length other than mSuggest is only logged, and the call still
				// succeeds.
				if(retLen != mSuggest)
					Log.wtf(TAG, "scAudioDataParser get len=" + retLen);
				
				
			} else {

				if (lenInCacheBuffer != 0) {

					Log.wtf(TAG, "len not equals 0 but " + lenInCacheBuffer);
				
				}
				// Refills the whole cache in one read; any positive result counts the cache as
				// full, resets offset and parses the first block right away.
				int ret = mAudioRecord.read(cacheBuffer, 0, mParse * rato);
				if (ret <= 0) {
					return ret;
				}
				this.offset = 0;
				lenInCacheBuffer = (mParse * rato);
				System.arraycopy(cacheBuffer, this.offset, mParseBuffer, 0, mParse);
				this.offset = this.offset + mParse;
				lenInCacheBuffer = lenInCacheBuffer - mParse;
				scAudioDataParser.parse(mParseBuffer, mParseBuffer.length);
				int retLen = scAudioDataParser.read(buffer, offset);
				if(retLen != mSuggest)
					Log.wtf(TAG, "scAudioDataParser get len=" + retLen);
				

			}

		}

		return readBytes;
	}

	@Override
	public void start() {
		Log.i(TAG, "micarray recorder start");

		// An existing recorder is reused and just restarted; a failed build returns quietly,
		// leaving mAudioRecord null so readData builds it again.
		if (mAudioRecord == null) {
			Log.i(TAG, "start recorder audio source:" + mAudioSource);
			mAudioRecord = new AudioRecord(mAudioSource,
					RECORD_SAMPLE_RATE,
					RECORD_CHANNEL_CONFIG,
					RECORD_AUDIO_ENCODING,
					mParse * rato);
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord = null;
				Log.wtf(TAG, "AudioRecord initialization failed");
				return;
			}
			mAudioRecord.setPositionNotificationPeriod(mParse);
		}
		mAudioRecord.startRecording();
	}

}
