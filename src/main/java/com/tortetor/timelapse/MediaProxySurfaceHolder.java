/*
 * Wraps an existing SurfaceHolder and passes each SurfaceHolder call through to it, so this proxy
 * can be handed to code that expects a holder. Each method first calls L.d with TAG and the method
 * name. It then forwards its arguments to the wrapped holder and returns that holder's result
 * unchanged. The wrapped holder is set in the constructor and can be read back through
 * getSurfaceHolder from ProxySurfaceHolder.
 */
package com.tortetor.timelapse;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class MediaProxySurfaceHolder implements SurfaceHolder, ProxySurfaceHolder {
	private static final String TAG = "SPROXY";
	/**
	 * Every forwarded call goes to this holder. It is public and not final, so reassigning it
	 * redirects all later calls. If it is null, each forwarding method throws
	 * NullPointerException.
	 */
	public SurfaceHolder mScreenSurfaceHolder; 

	@Override
	public void addCallback(Callback callback) {
		L.d(TAG, "addCallback("+callback+")");
		// Callbacks are registered on the wrapped holder and the proxy keeps no list of its own,
		// so removeCallback has to forward to the same holder.
		mScreenSurfaceHolder.addCallback(callback); 
	}

	public Surface getSurface() {
		L.d(TAG, "getSurface");
		return mScreenSurfaceHolder.getSurface();
	}

	public Rect getSurfaceFrame() {
		L.d(TAG,"getSurfaceFrame");
		return mScreenSurfaceHolder.getSurfaceFrame();
	}

	public boolean isCreating() {
		L.d(TAG,"isCreating");
		return mScreenSurfaceHolder.isCreating(); 
	}

	public Canvas lockCanvas() {
		L.d(TAG,"lockCanvas ()");
		return mScreenSurfaceHolder.lockCanvas();
	}

	public Canvas lockCanvas(Rect dirty) {
		L.d(TAG,"lockCanvas (Rect)");
		return mScreenSurfaceHolder.lockCanvas(dirty);
	}

	public void removeCallback(Callback callback) {
		L.d(TAG,"removeCallback");
		mScreenSurfaceHolder.removeCallback(callback);
	}

	public void setFixedSize(int width, int height) {
		L.d(TAG,"setFixedSize");
		mScreenSurfaceHolder.setFixedSize(width, height);
	}

	public void setFormat(int format) {
		L.d(TAG,"setFormat");
		mScreenSurfaceHolder.setFormat(format);
	}

	/**
	 * Unlike the other setters, this does not pass the flag on to the wrapped holder.
	 */
	public void setKeepScreenOn(boolean screenOn) {
		L.d(TAG,"setKeepScreenOn");
	}

	public void setSizeFromLayout() {
		L.d(TAG,"setSizeFromLayout");
		mScreenSurfaceHolder.setSizeFromLayout();
	}

	public void setType(int type) {
		L.d(TAG,"setType");
		mScreenSurfaceHolder.setType(type);
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		L.d(TAG,"unlockCanvasAndPost");
		mScreenSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	public MediaProxySurfaceHolder(SurfaceHolder screenSurfaceHolder) {
		L.d(TAG,"MediaProxySurfaceHolder");
		mScreenSurfaceHolder = screenSurfaceHolder;
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return mScreenSurfaceHolder;
	}
}
