package com.meltavex.codec;

import android.text.TextUtils;

/**
 * MP3转码器，支持转码后写入id3标签信息。
 * 主要使用以下方法。
 * setAlbum(),setArtist(),setInSampleRate(),setTitle()
 */
public class MP3Encoder {

    /**
     * Native encoder handle from createLameGlobalFlags. Every method passes it, and dispose hands
     * it back while the field keeps its value.
     */
    private long mLameGlobalFlags = 0;

    static {
        // Same library as MP3Decoder. A second load of an already loaded library in the same class
        // loader does nothing.
        System.loadLibrary("Lame");
    }

    public MP3Encoder() {
        this.mLameGlobalFlags = this.createLameGlobalFlags();
    }

    /**
     * 释放资源
     */
    public void dispose() {
       // Nothing should be called on this object after this, since the stored handle is not
       // cleared.
       this.close(mLameGlobalFlags);
    }

    /**
     * 初始化并添加id3标签信息。
     */
    public void initId3Tag() {
        // Init runs before requesting the ID3v2 tag. Both work on the same handle as the setters
        // below.
        this.id3tagInit(mLameGlobalFlags);
        this.id3tagAddV2(mLameGlobalFlags);
    }

    public void setAlbum(String album) {
    	// Null or empty values are skipped, so the native side never gets them and any earlier
    	// value stays.
    	if (!TextUtils.isEmpty(album)) {
    		this.id3tagSetAlbum(mLameGlobalFlags, album);
    	}
    }

    public void setArtist(String artist) {
    	if (!TextUtils.isEmpty(artist)) {
    		this.id3tagSetArtist(mLameGlobalFlags, artist);
    	}
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
        	this.id3tagSetTitle(mLameGlobalFlags, title);
        }
    }

    public int setAlbumArt(byte[] image) {
      // image must not be null, since its length is read before the native call.
      return this.id3tagSetAlbumart(mLameGlobalFlags, image, image.length);
    }
    /**
     * 获取mp3的id3v2正文，由于数据长度是根据id3v2的写入动态计算的，需要原长度返回
     * 
     * @param buffer 在buffer不够长的情况下，函数返回buffer所需大小。
     * @return 可用的mp3 id3v2数据
     */
    public int getId3V2Tag(byte[] buffer) {
      // The whole buffer length is passed as capacity. If the result is larger than buffer.length,
      // allocate that size and call again.
      return this.getId3V2Tag(mLameGlobalFlags, buffer, buffer.length);
    }
    /**
     * 设置LAME通道类型
     * 
     * @param numChannels 1为单声道 2为双声道
     * @return 0表示成功
     */
    public int setNumChannels(int numChannels) {
      return this.setNumChannels(this.mLameGlobalFlags, numChannels);
    }
    /**
     * 获取LAME通道类型
     * 
     * @return 1为单声道，2为双声道
     */
    public int getNumChannels() {
      return this.getNumChannels(this.mLameGlobalFlags);
    }

    /**
     * 
     * @param inSampleRate 设置采用率
     * @return 0标示成功
     */
    public int setInSampleRate(int inSampleRate) {
      return this.setInSampleRate(this.mLameGlobalFlags, inSampleRate);
    }
    /**
     * 获取采用率
     * @return mp3的采用率
     */
    public int getInSampleRate() {
      return this.getInSampleRate(this.mLameGlobalFlags);
    }
    
    /**
     * PCM数据转码
     * @param bufferLeft PCM 左声道数据
     * @param bufferRight PCM 右声道数据
     * @param samples 采集的采样个数
     * @param mp3buf 转换后的mp3数据地址
     * @param mp3BufferSize mp3数据长度
     */
    public int encode(byte[] bufferLeft, byte[] bufferRight, int samples, byte[] mp3buf, int mp3BufferSize) {
      // mp3BufferSize is passed through unchecked, so the caller keeps it within mp3buf.length.
      return this.encode(this.mLameGlobalFlags, bufferLeft, bufferRight, samples, mp3buf, mp3BufferSize);
    }

    /**
     * 刷新在LAME内部缓冲区，换句话说，确保LAME写所有pcm数据的mp3流
     * 
     * @param mp3Buffer mp3数据字节数组
     * @param mp3Size mp3数据字节数组可用大小
     * @return 返回写入到mp3数组数据长度
     */
    public int flush(byte[] mp3Buffer, int mp3Size) {
      // mp3Size is passed through unchecked, so it must not exceed mp3Buffer.length.
      return this.flush(this.mLameGlobalFlags, mp3Buffer, mp3Size);
    }
    
    /**
     * Milliseconds = frameSize * frameCount * 1000 / input sample rate. For example, 1152 * 100 *
     * 1000 / 44100 gives about 2612.
     */
    public int getDuration() {
      int sampleFrequency = this.getInSampleRate();
      int frameSize = this.getFrameSize(this.mLameGlobalFlags);
      int frameCount = this.getFrameNum(this.mLameGlobalFlags);
      
      // Float math avoids int overflow in the product, and a zero rate returns 0 instead of
      // dividing by zero.
      return sampleFrequency == 0 ? 0 : Math.round(((float) frameSize * frameCount * 1000f) / sampleFrequency);
    }
    
    /**
     * 获取具体mp3文件的当前帧数
     * @param lameGlobalFlags Lame编码器全局标示
     * @return mp3文件的帧数
     */
    private native int getFrameNum(long lameGlobalFlags);
    /**
     * 获取 mp3文件的帧大小
     * @param lameGlobalFlags Lame编码器全局标示
     * @return mp3 帧大小值
     */
    private native int getFrameSize(long lameGlobalFlags);

    /**
     * 创建lame 编码器编码句柄。
     */
    private native long createLameGlobalFlags();

    /**
     * 释放lame句柄资源
     * 
     * @param lameGlobalFlags
     *            lame句柄
     */
    private native void close(long lameGlobalFlags);

    /**
     * 初始化id3tag信息
     * 
     * @param lameGlobalFlags
     *            lame句柄
     */
    private native void id3tagInit(long lameGlobalFlags);

    /**
     * 添加id3V2标签信息
     * 
     * @param lameGlobalFlags
     *            lame句柄
     */
    private native void id3tagAddV2(long lameGlobalFlags);

    /**
     * 添加album标签
     * 
     * @param lameGlobalFlags
     *            lame指针句柄
     * @param album
     *            专辑信息
     * @return 0.成功
     */
    private native int id3tagSetAlbum(long lameGlobalFlags, String album);

    /**
     * 设置艺术家信息
     * 
     * @param lameGlobalFlags
     *            lame指针句柄
     * @param artist
     *            艺术家信息
     */
    private native void id3tagSetArtist(long lameGlobalFlags, String artist);

    /**
     * 设置标题信息
     * 
     * @param lameGlobalFlags
     *            lame指针句柄
     * @param title
     *            标题信息
     */
    private native void id3tagSetTitle(long lameGlobalFlags, String title);

    /**
     * 自动写入id3标签信息
     * 
     * @param lameGlobalFlags
     *            lame句柄
     * @param enable
     *            0.禁用 other.可用
     */
    private native void setWriteId3TagAutomatic(long lameGlobalFlags, int enable);

    /**
     * 设置id3文本标签信息(Latin1编码)
     * @param g      lame句柄
     * @param id     标签id
     * @param text   标签数据
     * @return 0.成功
     */
    private native int id3tagSetTextInfoLatin1(long g, String id, String text);

    /**
     * 设置id3标签的专辑封面
     * @param g
     *            lame指针句柄
     * @param albumart
     *            专辑封面数据
     * @param size
     *            专辑封面数据大小
     * @return 0.成功
     */
    private native int id3tagSetAlbumart(long g, byte[] albumart, int size);

    /**
     * 获取mp3的id3v2正文，由于数据长度是根据id3v2的写入动态计算的，需要原长度返回
     * 
     * @param g Lame的指针句柄
     * @param buffer 在buffer不够长的情况下，函数返回buffer所需大小。
     * @param size 缓冲区的可用大小
     * @return 可用的mp3 id3v2数据
     */
    private native int getId3V2Tag(long g, byte[] buffer, int size);

    /**
     * 设置LAME通道类型
     * 
     * @param lameGlobalFlags LAME句柄
     * @param numChannels      1为单声道 2为双声道
     * @return 0表示成功
     */
    private native int setNumChannels(long lameGlobalFlags, int numChannels);
    /**
     * 获取LAME通道类型
     * 
     * @param lameGlobalFlags LAME句柄
     * @return 1为单声道，2为双声道
     */
    private native int getNumChannels(long lameGlobalFlags);

    /**
     * 
     * @param lameGlobalFlags LAME句柄
     * @param sampleRate 设置采用率
     * @return 0标示成功
     */
    private native int setInSampleRate(long lameGlobalFlags, int sampleRate);
    /**
     * 获取采用率
     * @param lameGlobalFlags LAME句柄
     * @return mp3的采用率
     */
    private native int getInSampleRate(long lameGlobalFlags);
    
    /**
     * PCM数据转码
     * @param gf Lame 指针句柄
     * @param pcmLeft PCM 左声道数据
     * @param pcmRight PCM 右声道数据
     * @param samples 采集的采样个数
     * @param mp3buf 转换后的mp3数据
     * @param mp3BufferSize mp3数据长度
     */
    private native int encode(long gf, 
        byte[] pcmLeft, 
        byte[] pcmRight, 
        int samples, 
        byte[] mp3buf, 
        int mp3BufferSize);

    /**
     * 刷新在LAME内部缓冲区，换句话说，这个函数释放任何
     * 仍然在内部缓冲的MP3数据。
     * 
     * @param lameGlobalFlags lame 指针句柄
     * @param mp3buf mp3数据
     * @param size mp3数据大小
     * @return 返回写入到mp3数据长度
     */
    private native int flush(long lameGlobalFlags, byte[] mp3buf, int size);

}
