/*
 * Decodes MP3 bytes to 16-bit PCM through a native LAME decoder handle that the constructor
 * creates and release frees. decodeHeader must run first, until it detects a frame header, because
 * decode takes its channel count for merging from the metadata stored there. A decode call fills
 * two per-channel scratch arrays, interleaves them into one chunk, queues it, and returns
 * everything queued so far as one array. flush returns the queue without decoding. The scratch
 * arrays and the queue are shared instance state, so one decoder serves one stream.
 */
package com.meltavex.codec;

import java.util.LinkedList;
import java.util.Queue;

public class MP3Decoder {

  static {
    System.loadLibrary("Lame");
  }

  /**
   * The native header call writes into an int array of this size, so it must reach index 6, the
   * frame size slot.
   */
  private static final int METADATA_LENGTH = 7;

  /**
   * 可以用来作为判断是否找到了同步字的标识。
   */
  private static final int FLAG_HEADER_DETECTED = 1;

  private static final int META_INDEX_HEADER_DETECTED = 0;

  private static final int META_INDEX_CHANNEL_COUNT = META_INDEX_HEADER_DETECTED + 1;

  private static final int META_INDEX_SAMPLE_RATE = META_INDEX_CHANNEL_COUNT + 1;

  /**
   * Resolves to 6; slots 3 to 5 of the metadata array are not read here.
   */
  private static final int META_INDEX_FRAME_SIZE = META_INDEX_SAMPLE_RATE + 4;

  /**
   * Native decoder handle from hipDecodeInit, passed as the first argument to every native call
   * and handed to hipDecodeExit by release.
   */
  private long mLameGlobalFlags = 0;

  private MP3MetaData mMetaData = null;

  /**
   * Interleaved PCM chunks waiting to be returned; mBufferLength is kept equal to the sum of their
   * lengths.
   */
  private Queue<short[]> mPcmBuffer = new LinkedList<short[]>();

  /**
   * Per-channel scratch arrays the native decoder writes into; they are reused across calls and
   * only grown, to 20 shorts per input byte.
   */
  private short[] mPcmLeftBuffer = null;

  private short[] mPcmRightBuffer = null;

  /**
   * 已经缓存的还没有拍平的音频PCM数据长度，当为0时没有已经缓存的音频PCM数据
   */
  private int mBufferLength = 0;
  
  /**
   * 比例因子，约定buffer的大小为需要解码MP3数据byter的20倍。
   */
  private static final int SCALE_FACTORE = 20;

  public MP3Decoder() {
    mLameGlobalFlags = this.hipDecodeInit();
  }

  /**
   * 释放本地资源
   */
  public void release() {
    // Buffered PCM that was never flushed is dropped before the native decoder is freed.
    mBufferLength = 0;
    mPcmBuffer.clear();
    mPcmLeftBuffer = null;
    mPcmRightBuffer = null;
    hipDecodeExit(mLameGlobalFlags);
  }
  
  /**
   * 当前已解码未刷新数据数组的长度
   * @return 当前已解码未刷新数据数组的长度
   */
  public int getBufferLength() {
    // Counted in shorts of interleaved PCM, so a stereo chunk of 1152 samples per channel adds
    // 2304.
    return mBufferLength;
  }

  /**
   * 拍平两个单声道的PCM数据
   * @param channelCount 声道数量
   * @param leftPcm 左声道PCM数组
   * @param rightPcm 右声道PCM数组
   * @param outSampleCount 每个声道的采样个数
   * @return 拍平后的数组
   */
  private short[] mergeChannels(int channelCount, short[] leftPcm, short[] rightPcm,
      int outSampleCount) {
    // Returns null for channel counts other than 1 or 2, or when a buffer is shorter than
    // outSampleCount, and callers then queue nothing.
    short[] output = null;
    if (channelCount == 1) {
      // 单声道直接复制数组
      if (leftPcm != null && leftPcm.length >= outSampleCount) {
        output = new short[outSampleCount];
        System.arraycopy(leftPcm, 0, output, 0, outSampleCount);
      }
    } else if (channelCount == 2) {
      // 双声道拍平数组
      if (leftPcm != null && rightPcm != null && outSampleCount > 0
          && leftPcm.length >= outSampleCount && rightPcm.length >= outSampleCount){
        output = new short[outSampleCount * 2];
        // Interleaves left then right: left [a, b] and right [c, d] with outSampleCount 2 give [a,
        // c, b, d].
        for (int i = 0; i < outSampleCount * 2; i += 2) {
          output[i] = leftPcm[i / 2];
          output[i + 1] = rightPcm[i / 2];
        }
      }
    }
    return output;
  }

  /**
   * Throws when mp3BufLen exceeds the array length or when the native call returns a negative
   * count. Null, empty or zero-length input returns null without touching state. Otherwise the
   * return is the last detected metadata, which may come from an earlier call and is null until a
   * header has been found.
   */
  public MP3MetaData decodeHeader(byte[] mp3Buf, int mp3BufLen)
      throws IllegalArgumentException, IllegalStateException {
    MP3MetaData metaData = null;
    if (mp3Buf != null && mp3Buf.length < mp3BufLen) {
      throw new IllegalArgumentException();
    }

    if (mp3Buf == null || mp3Buf.length == 0 || mp3BufLen == 0) {
      return metaData;
    }

    // 约定PCM的缓冲数组为n个mp3BufLen数组
    if (this.mPcmLeftBuffer == null || this.mPcmLeftBuffer.length < mp3BufLen * SCALE_FACTORE) {
      // 20 shorts per input byte, so 1000 bytes gives 20000 shorts per channel. Here the buffers
      // are created or grown, never shrunk.
      this.mPcmLeftBuffer = new short[mp3BufLen * SCALE_FACTORE];
    }
    if (this.mPcmRightBuffer == null || this.mPcmRightBuffer.length < mp3BufLen * SCALE_FACTORE) {
      this.mPcmRightBuffer = new short[mp3BufLen * SCALE_FACTORE];
    }

    // Filled by the native call: slot 0 is the detection flag, 1 the channel count, 2 the sample
    // rate and 6 the frame size.
    int[] meta =  new int[METADATA_LENGTH];
    int sampleCount =
        this.decodeHeader(mp3Buf, mp3BufLen, this.mPcmLeftBuffer, this.mPcmRightBuffer, meta);
    if (sampleCount < 0) {
      throw new IllegalStateException("decodeHeader MP3 Decoder Error!");
    }
    if (meta[META_INDEX_HEADER_DETECTED] == FLAG_HEADER_DETECTED) {
      mMetaData = new MP3MetaData(meta[META_INDEX_SAMPLE_RATE], 
          meta[META_INDEX_FRAME_SIZE], meta[META_INDEX_CHANNEL_COUNT]);
      // 拍平为最终PCM数据并存入缓冲池
      if (sampleCount > 0) {
        short[] pcm =
            this.mergeChannels(mMetaData.getChannelCount(), this.mPcmLeftBuffer,
                this.mPcmRightBuffer, sampleCount);
       
        if (pcm != null && pcm.length > 0) {
          this.mPcmBuffer.offer(pcm);
          this.mBufferLength += pcm.length;
        }
      }
    }
    metaData = mMetaData;
    return metaData;
  }

  /**
   * Returns all buffered PCM as one array, including chunks queued by decodeHeader, or null when
   * nothing is buffered. Relies on mMetaData from a decodeHeader call that detected a header.
   */
  public short[] decode(byte[] mp3Buf, int mp3BufLen)
      throws IllegalArgumentException, IllegalStateException {
    short[] output = null;
    if (mp3Buf != null && mp3Buf.length < mp3BufLen) {
      throw new IllegalArgumentException();
    }

    if (mp3Buf == null || mp3Buf.length == 0 || mp3BufLen == 0) {
      return output;
    }

    // 约定PCM的缓冲数组为n个mp3BufLen数组
    int pcmLength = mp3BufLen * SCALE_FACTORE;

    if (this.mPcmLeftBuffer == null) {
      this.mPcmLeftBuffer = new short[pcmLength];
    } else if (this.mPcmLeftBuffer.length < pcmLength) {
      // 缓冲数组需要扩展以容纳足够多的数据
      mPcmLeftBuffer = null;
      mPcmLeftBuffer = new short[pcmLength];
    }

    if (this.mPcmRightBuffer == null) {
      this.mPcmRightBuffer = new short[pcmLength];
    } else if (this.mPcmRightBuffer.length < pcmLength) {
      // 缓冲数组需要扩展以容纳足够多的数据
      mPcmRightBuffer = null;
      mPcmRightBuffer = new short[pcmLength];
    }

    int sampleCount = this.decode(mp3Buf, mp3BufLen, this.mPcmLeftBuffer, this.mPcmRightBuffer);
    if (sampleCount < 0) {
      throw new IllegalStateException("decode MP3 Decoder Error!");
    }
    // 拍平为最终PCM数据并存入缓冲池
    if (sampleCount > 0) {
      short[] pcm =
          this.mergeChannels(mMetaData.getChannelCount(), this.mPcmLeftBuffer, this.mPcmRightBuffer,
              sampleCount);
      
      if (pcm != null && pcm.length > 0) {
        this.mPcmBuffer.offer(pcm);
        this.mBufferLength += pcm.length;
      }
    }
    // 刷新bufer的数据
    output = this.flushBufferedData();
    return output;
  }

  /**
   * Returns queued PCM without decoding, such as the chunk decodeHeader queued with the first
   * header, or null when the queue is empty.
   */
  public short[] flush() {
    return this.flushBufferedData();
  }

  private short[] flushBufferedData() {
    short[] output;
    int outLength = this.mBufferLength;
  
    if (outLength > 0) {
      output = new short[outLength];
      short[] temp = null;
      int destPos = 0;
      int srcPos = 0;
      int length = 0;
      // Drains the chunks in arrival order; the inner bound on destPos keeps the copy inside the
      // array sized from mBufferLength.
      while (this.mPcmBuffer.size() > 0) {
        temp = this.mPcmBuffer.poll();
        if (temp == null || temp.length <= 0) {
          continue;
        }        
        length = temp.length;
        srcPos = 0;
        while (destPos < outLength && srcPos < length) {
          output[destPos] = temp[srcPos];
          destPos++;
          srcPos++;
        }
      }

      this.mBufferLength = 0;
    } else {
      output = null;
    }
    return output;
  }

  private int decodeHeader(byte[] mp3Buf, int mp3BufLen, short[] leftPcm, short[] rightPcm,
      int[] meta) {
    return this.hipDecode1Header(mLameGlobalFlags, mp3Buf, mp3BufLen, leftPcm, rightPcm, meta);
  }

  private int decode(byte[] mp3Buf, int mp3BufLen, short[] leftPcm, short[] rightPcm) {
    return this.hipDecode(mLameGlobalFlags, mp3Buf, mp3BufLen, leftPcm, rightPcm);
  }

  /**
   * Lame的mp3数据解码函数
   * @param globalFlags Lame解码器的指针句柄
   * @param mp3Buf mp3数据缓冲区
   * @param mp3BufLen mp3数据缓冲区长度
   * @param left 左声道PCM数据缓冲区
   * @param right 右声道PCM数据缓冲区
   * @return 解码出的PCM每个声道的采样个数，小于0表示出错
   */
  private native int hipDecode(long globalFlags, byte[] mp3Buf, int mp3BufLen,
      short[] left, short[] right);

  /**
   * 
   * @param globalFlags Lame解码器的指针句柄
   * @param mp3data mp3数据缓冲区
   * @param len mp3数据缓冲区长度
   * @param pcm_l 左声道PCM数据缓冲区
   * @param pcm_r 右声道PCM数据缓冲区
   * @param meta 元数据，整型数组。
   * - meta[0]为一个标识，1为已找到mp3帧的同步信息
   * - meta[1]为声道数量
   * - meta[2]为采样率
   * - meta[6]为mp3帧的大小
   * @return 解码出的PCM有效的采样个数，小于0表示出错
   */
  private native int hipDecode1Header(long globalFlags, byte[] mp3data, int len, short[] pcm_l,
      short[] pcm_r, int[] meta);

  private native int hipDecodeExit(long globalFlags);
  
  /**
   * 
   * @return 返回Lame解码器的指针句柄
   */
  private native long hipDecodeInit();

}
