/*
 * Connects a GLSurfaceView to the native game: it installs GLRender as its renderer and turns
 * touch events into native touch calls. Each event is copied and handled in a runnable queued to
 * the GL thread, so native touch calls run on the same thread as the renderer's init and update
 * calls. Coordinates are turned a quarter turn using GlobalValues.WindowWidth, and events with
 * more than two pointers are dropped.
 */
package com.fenbezo.gamecore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OpenGlView extends GLSurfaceView
{
	Context context;
	GLRender render;
	public OpenGlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}
    public OpenGlView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }
	/**
	 * setRenderer may be called only once, and it starts the GL thread, so it belongs in
	 * construction.
	 */
	void init()
	{
		render = new GLRender(context);
		setRenderer(render);
	}	

	public boolean onTouchEvent(final MotionEvent event) 
	{
        // The framework recycles the event once this returns, so the queued runnables get a copy.
        return multiTouch(MotionEvent.obtain(event));
    }    
	
    boolean multiTouch(final MotionEvent event)
    {
        // 只处理最多两个触点
        if(event.getPointerCount() > 2)
        {
        	return true;
        }
        // getAction keeps the pointer index bits, so the plain constants match only index 0, while
        // a second pointer's down and up match the POINTER_2 cases.
        switch ( event.getAction() )
        {
        case MotionEvent.ACTION_DOWN:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
			  	     // Rotates a quarter turn: with WindowWidth 320, a touch at (100, 300) sends
			  	     // (300, 220).
			  	     NdkInteropClass.androidTouchBegin(event.getY(), GlobalValues.WindowWidth - event.getX(), 0);
				}
			};
			// queueEvent runs the runnable on the GL thread, after any runnables queued earlier.
			queueEvent(r);
            break;
        }
        case MotionEvent.ACTION_UP:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
					NdkInteropClass.androidTouchEnd(event.getY(), GlobalValues.WindowWidth - event.getX(), 0);
				}
			};
            queueEvent(r);
            
            break;
        }        
        // One move event reports every active pointer, and the catch skips a pointer whose data
        // cannot be read.
        case MotionEvent.ACTION_MOVE:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
		      	    // Each pointer is sent with its id, as pointer down/up send it.
		      	    int pointerCount = event.getPointerCount();
		              for (int i=0; i < pointerCount; ++i)
		              {
		            	  try
		            	  {
		  					NdkInteropClass.androidTouchMove(event.getY(i), GlobalValues.WindowWidth - event.getX(i), event.getPointerId(i));
		            	  }
		            	  catch(Exception e){}
		              }
				}
			};
			queueEvent(r);
			
            break;
        }
        // Cancel and outside are both reported to native code as an end of touch 0.
        case MotionEvent.ACTION_CANCEL:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
					NdkInteropClass.androidTouchEnd(event.getY(), GlobalValues.WindowWidth - event.getX(), 0);
				}
			};
			queueEvent(r);
			
            break;
        }
        case MotionEvent.ACTION_OUTSIDE:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
					NdkInteropClass.androidTouchEnd(event.getY(), GlobalValues.WindowWidth - event.getX(), 0);
				}
			};
			queueEvent(r);
			
            break;
        }        
        
        // This matches only when the pointer at index 0 goes down while another is held, since its
        // index bits are zero.
        case MotionEvent.ACTION_POINTER_DOWN:
	   {
	   	Runnable r = new Runnable() {
				
			@Override
			public void run() {
				try
				{
			  	       NdkInteropClass.androidTouchBegin(event.getY(0), GlobalValues.WindowWidth - event.getX(0), event.getPointerId(0));	   
				}
				catch(Exception e)
				{}
			}
		};
		queueEvent(r);
			
            break;
	   }
        case MotionEvent.ACTION_POINTER_UP:
        {
	   	Runnable r = new Runnable() {
				
			@Override
			public void run() {
				try
				{
					NdkInteropClass.androidTouchEnd(event.getY(0), GlobalValues.WindowWidth - event.getX(0), event.getPointerId(0));
				}
				catch(Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
		queueEvent(r);
			
		break;
        }
        
        // Index 1 went down: this value is ACTION_POINTER_DOWN with pointer index 1 in its index
        // bits.
        case MotionEvent.ACTION_POINTER_2_DOWN:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try
					{
						NdkInteropClass.androidTouchBegin(event.getY(1), GlobalValues.WindowWidth - event.getX(1), event.getPointerId(1));
					}
					catch(Exception e)
					{}
				}
			};
			queueEvent(r);
			
            break;
        }

        case MotionEvent.ACTION_POINTER_2_UP:
        {
        	Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try
					{
				  	      NdkInteropClass.androidTouchEnd(event.getY(1), GlobalValues.WindowWidth - event.getX(1), event.getPointerId(1));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			queueEvent(r);
			
            break;
        }
        }
        
        return true;
    }	
}
