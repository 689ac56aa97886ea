/*
 * Drives the native game from the GL thread. onSurfaceCreated starts the native side, and
 * onDrawFrame advances it once per frame by the time since the previous frame. While isTouching is
 * true, frames skip both the update and the clock, so the native game gets no updates.
 */
package com.fenbezo.gamecore;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer
{
	long lastTime = 0L;
	long delta;
    private Context mContext;
    boolean isTouching = false;
    
	public GLRender(Context ctx)
	{
		mContext = ctx;
	}

	public void setIsTouching(boolean isTouching)
	{
		this.isTouching = isTouching;
	}
	
    public void onDrawFrame(GL10 gl)
    {
    	if(!this.isTouching) 
    	{
	        // Uses the delta measured on the previous frame, so the first frame after construction
	        // passes 0 and each step lags one frame.
	        NdkInteropClass.androidGameUpdate(delta / 1000f);
	        
	        Date d = new Date();
	        // Get the current time.
	        delta = d.getTime() - lastTime;
	
	        lastTime = d.getTime();
	        // A long gap, such as the frames skipped while touching, becomes 33, so no single
	        // update exceeds 0.033 s.
	        if (delta > 33)
	        {
	            // Cap the time step at 33 ms.
	            delta = 33;
	        }
    	}
    }
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        Date d = new Date();
        // Resets the clock so the first measured frame counts from surface creation.
        lastTime = d.getTime();
        
        // Runs first so the sound and resource helpers have a context before the native game
        // starts.
        NdkInteropClass.init(mContext);
        // Reads GlobalValues as set before the surface exists, so unset width and height arrive as
        // 0.
        NdkInteropClass.androidGameInit(GlobalValues.WindowWidth, GlobalValues.WindowHeight, GlobalValues.DataPathRoot);
    }

}
