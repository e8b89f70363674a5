/*
 * Mutable image-loader settings in public fields with defaults: five-second timeout, 150 by 150
 * size, memory and disk caching on.
 */
package org.kymjs.aframe.bitmap;

import android.graphics.Bitmap;

/**
 * 图片加载模块配置文件
 */
public final class KJBitmapConfig {

	// 调试模式开关
	public boolean isDEBUG = true;
	// 连接超时
	public int timeOut = 5000;
	// 加载图片默认宽度
	public int width = 150;
	// 加载图片默认高度
	public int height = 150;
	// 是否启用进度条
	public boolean openProgress = false;
	// 进度回调
	public BitmapCallBack callBack;
	// 默认载入图
	public Bitmap loadingBitmap;
	// 是否启用内存缓存
	public boolean openMemoryCache = true;
	// 图片缓存目录
	public String cachePath = "/KJLibrary/";
	// 是否启用本地缓存
	public boolean openDiskCache = true;
	// 本地缓存最大容量(byte)
	public int diskCacheSize = 100 * 1024 * 1024;
	// 内存缓存大小，默认为虚拟机最大内存除以1024
	public int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);

	static public final int DEFAULT = Integer.MAX_VALUE;

}
