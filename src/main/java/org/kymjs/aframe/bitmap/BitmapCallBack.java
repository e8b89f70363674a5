package org.kymjs.aframe.bitmap;

/**
 * 图片加载进度回调(KJBitmapConfig.callBack的类型)
 */
public abstract class BitmapCallBack {
}
