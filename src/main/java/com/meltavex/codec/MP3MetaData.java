/*
 * Holds the sample rate, frame size and channel count that MP3Decoder reads from native header
 * metadata; the channel count decides how decoded PCM is merged.
 */
package com.meltavex.codec;

public class MP3MetaData {
  /** 采样率 */
  private int mSamleRate = 0;
  /** 音频帧大小 */
  private int mFrameSize = 0;
  /**
   * 声道，mp3支持1或者2，便于计算合并左右声道的PCM数据
   */
  private int mChannelCount = 0;

  /**
   * The argument order differs from the native metadata slots: sample rate comes from slot 2,
   * frame size from 6 and channels from 1.
   */
  public MP3MetaData(int samleRate, int frameSize, int channelCount) {
    this.mSamleRate = samleRate;
    this.mFrameSize = frameSize;
    this.mChannelCount = channelCount;
  }

  public int getSamleRate() {
    return mSamleRate;
  }

  public void setSamleRate(int samleRate) {
    this.mSamleRate = samleRate;
  }

  public int getFrameSize() {
    return mFrameSize;
  }

  public void setFrameSize(int frameSize) {
    this.mFrameSize = frameSize;
  }

  public int getChannelCount() {
    return mChannelCount;
  }

  public void setChannelCount(int channelCount) {
    this.mChannelCount = channelCount;
  }

  @Override
  public String toString() {
    return "MP3MetaData [mSamleRate=" + mSamleRate + ", mFrameSize=" + mFrameSize
        + ", mChannelCount=" + mChannelCount + "]";
  }
}
