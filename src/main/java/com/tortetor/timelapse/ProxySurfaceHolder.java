/*
 * Exposes the real SurfaceHolder behind a proxy holder.
 */
package com.tortetor.timelapse;

import android.view.SurfaceHolder;

interface ProxySurfaceHolder {
	SurfaceHolder getSurfaceHolder();
}
