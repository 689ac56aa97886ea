/*
 * Acts as the Java side of a native game: it declares the native entry points and offers static
 * helpers for short sounds, background music, reading raw resources, opening URLs and finishing
 * the app. Every helper resolves a file name through the resources map to a raw resource ID and
 * uses the shared static context, so init and initResource must run before any of them. Short
 * sounds keep one MediaPlayer per file name in players for reuse, while background music uses a
 * single bgPlayer that is created anew on every play. getFileInfo also picks a language-prefixed
 * variant of a file listed in multiLanguage when one is registered.
 */
package com.fenbezo.gamecore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NdkInteropClass
{
	/**
	 * Maps file names to raw resource IDs and is replaced wholesale by initResource. A name
	 * missing here makes get return null, and unboxing that into an int throws
	 * NullPointerException in the lookups below.
	 */
	static Map<String, Integer> resources = new HashMap<String, Integer>();	
	static Map<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();	//保存所有播放器实例
	static ArrayList<String> multiLanguage = new ArrayList<String>();				//使用多语言资源的文件列表
	static MediaPlayer bgPlayer;													//背景音乐播放器实例
	/**
	 * Set by init, and dereferenced by every resource, sound, URL and stop helper.
	 */
	static Context context;			                                    			//需要初始化***********************************************************

	/**
	 * Divisor that turns a 0..100 game volume into the player's 0..1 factor.
	 */
	static int gameMaxVolumn = 100;													//游戏音效最大值
	static int systemMaxVolumn = 20;												//系统最大音量
	/**
	 * File name that playBackgroundMusic looks up; it stays empty until setBackgroundMusic is
	 * called.
	 */
	static String gameBackgroundMusic = "";
	/**
	 * -1 marks that no background volume was set, so playBackgroundMusic then leaves a new player
	 * at its default volume.
	 */
	static float bgVolumn = -1f;		//背景音量
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：init
	// 内容摘要：设置Context实例，执行必要的初始化操作
	// 参数说明：Context	Android上下文实例
	// 返回值：无
	public static void init(Context ctx)
	{
		if(context == null || context != ctx)
		{
			context = ctx;
		}
		
		AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE); 
		// Refreshed from the music stream.
		systemMaxVolumn = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );//返回当前AudioManager对象的最大音乐音量值 
	}

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：initResource
	// 内容摘要：初始化资源列表，以及多语言文件列表
	// 参数说明：Map<String,Integer>	资源列表，键为文件名 值为R.raw中的资源ID
	//			ArrayList<String>	使用多语言的文件列表
	// 返回值：无
	public static void initResource(Map<String,Integer> resources, ArrayList<String> multiLanguage)
	{
		// Stores the caller's own map and list rather than copies, so later changes the caller
		// makes show up here.
		NdkInteropClass.resources = resources;
		NdkInteropClass.multiLanguage = multiLanguage;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：playSound
	// 内容摘要：播放短音乐@overload
	// 参数说明：String	文件名 
	//			int		音量
	// 返回值：无
	public static void playSound(String fileName,int volume)
	{
		// Delegates with looping off.
		playSound(fileName,volume,false);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：playSound
	// 内容摘要：播放短音乐
	// 参数说明：String	文件名 
	//			int		音量
	//			boolean 是否循环播放 默认false(不循环)
	// 返回值：无
	public static void playSound(String fileName,int volume,boolean loop)
	{
		// 调用stopSound停止掉已经播放中的，保证已经加载过的播放器不被创建两次,不会引起混乱
		stopSound(fileName);
		
		// After stopSound this is either a paused cached player or null for a file not yet played.
		MediaPlayer player = players.get(fileName);	
		if (player == null) 
		{
			try 
			{
				// An unknown name throws on unboxing; the outer catch prints it and leaves player
				// null, so nothing starts.
				int sid = resources.get(fileName);
				// create returns an already prepared player; the empty catch absorbs the exception
				// a second prepare can raise.
				player = MediaPlayer.create(context, sid);
				// Cached under the file name for reuse; a null from a failed create is cached too,
				// and the next call sees null and tries create again.
				players.put(fileName, player);
				try
				{
					player.prepare();
				}
				catch(Exception e)
				{
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// Only this reuse path sets volume; a freshly created player keeps its default.
				// The player takes a factor from 0 to 1: volume 50 gives 0.5.
				float temp = (float)volume / gameMaxVolumn;//设置音量
				player.setVolume(temp, temp);
				// Rewinds so a paused or finished sound restarts from its beginning.
				player.seekTo(0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
		// player is null only when the lookup or create failed.
		if (player != null) 
		{
			try 
			{
				// Looping is set on every call, so a reused player takes the latest flag.
				player.setLooping(loop);
				player.start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：setBackgroundVolumn
	// 内容摘要：设置背景音乐音量
	// 参数说明：int	音量 最大是100
	// 返回值：无
	public static void setBackgroundVolumn(int volumn)
	{
		// Refreshes systemMaxVolumn the same way init does.
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
		systemMaxVolumn = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );//返回当前AudioManager对象的最大音乐音量值 

		// Scales 0..100 to the player's factor from 0 to 1: volumn 60 gives 0.6.
		bgVolumn = (float)volumn / gameMaxVolumn;//设置音量
		// bgPlayer may be null or already released; the empty catch drops that failure, but
		// bgVolumn is kept and applied by the next playBackgroundMusic.
		try
		{
			bgPlayer.setVolume(bgVolumn, bgVolumn);
		}
		catch(Exception e)
		{
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：setBackgroundMusic
	// 内容摘要：设置背景音乐
	// 参数说明：String	文件名 
	// 返回值：无
	public static void setBackgroundMusic(String filename)
	{
		// Takes effect only on the next playBackgroundMusic; any current track keeps playing.
		gameBackgroundMusic = filename;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：playBackgroundMusic
	// 内容摘要：播放背景音乐
	// 参数说明：无
	// 返回值：无
	public static void playBackgroundMusic()
	{
		// Releases the previous player first, so only one background track plays at a time.
		stopBackgroundMusic();
		try 
		{
			// An unset or unknown name throws on unboxing before bgPlayer is reassigned, so it
			// still refers to the player released above and the start below fails inside its
			// catch.
			int sid = resources.get(gameBackgroundMusic);
			bgPlayer = MediaPlayer.create(context, sid);
			
			if (null != bgPlayer) 
			{
				if (bgVolumn != -1f) 
				{
					bgPlayer.setVolume(bgVolumn, bgVolumn);
				}
				
				// An exception here lands in the catch, yet the looping and start block below
				// still runs on the created player.
				bgPlayer.prepare();
			}
		} 
		catch (Exception e) 
		{
		
		}

		if (null != bgPlayer)
		{
			try 
			{
				// Background music always loops, unlike playSound's default.
				bgPlayer.setLooping(true);
				bgPlayer.start();
			} 
			catch (Exception e) 
			{
			
			}
		}
	}

	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：stopBackgroundMusic
	// 内容摘要：停止播放背景音乐
	// 参数说明：无
	// 返回值：无	
	public static void stopBackgroundMusic()
	{
		// bgPlayer is not set to null afterwards, so a second call stops a released player and the
		// catch swallows the resulting error.
		if (bgPlayer != null) 
		{
			try 
			{
				bgPlayer.stop();
				// The player is reset and released; it cannot start again, so playBackgroundMusic
				// always creates a new one.
				bgPlayer.reset();
				bgPlayer.release();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：stopSound
	// 内容摘要：停止播放短音乐
	// 参数说明：String	文件名 
	// 返回值：无
	public static void stopSound(String fileName)
	{
		MediaPlayer player = players.get(fileName);
		if (player != null) 
		{
			try 
			{
				// Pauses rather than stops so the cached player stays reusable; playSound then
				// seeks it back to 0.
				if(player.isPlaying())
				{
					player.pause();
				}
	
			}
			catch (Exception e) 
			{
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：stopAllSound
	// 内容摘要：停止所有音乐
	// 参数说明：无
	// 返回值：无
	public static void stopAllSound()
	{
		stopBackgroundMusic();
		// A null entry cached by a failed create throws here, and the catch skips it.
		for (MediaPlayer player : players.values()) 
		{
			try 
			{
				player.stop();
				player.release();
			} 
			catch (Exception e) 
			{
			}
		}
		// Clearing makes the next playSound create fresh players instead of reusing released ones.
		players.clear();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：getFileContent
	// 内容摘要：读取资源文件内容，使用默认编码@overload
	// 参数说明：String	文件名 
	// 返回值：String	文件内容
	public static String getFileContent(String fileName)
	{
		// A null charset selects the platform default encoding.
		return getFileContent(fileName,null);
	}
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：getFileContent
	// 内容摘要：读取资源文件内容@overload
	// 参数说明：String	文件名 
	//			String	编码方式
	// 返回值：String	文件内容
	public static String getFileContent(String fileName,String charset)
	{
	    StringBuffer sb = new StringBuffer();  
	    BufferedReader br = null;
	    try 
	    {  
        	// An unknown name throws on unboxing; the catch prints it and an empty string is
        	// returned.
        	int resourceId = resources.get(fileName);
        	
	    	if(charset == null)
	    	{
	            br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resourceId)));  
	    	}
	    	else
	    	{
	            br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resourceId),charset));  	    		
	    	}
	 
	        String temp;  
	        // readLine drops line terminators, so lines are joined with no separator: "a\nb"
	        // yields "ab".
	        while ((temp = br.readLine()) != null)
	        {  
	            sb.append(temp);  
	        }  
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	        // Closing the reader also closes the raw resource stream it wraps.
	        if (br != null) 
	        {  
	            try 
	            {  
	                br.close();  
	            } 
	            catch (IOException e)
	            {
	            }
	        }  	    	
	    }
	    return sb.toString();  
	}

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：getFileBytes
	// 内容摘要：获得二进制数据
	// 参数说明：String	文件名
	// 返回值：byte[]	二进制数据
	public static byte[] getFileBytes(String fileName)
	{
		// Stays null on any failure, including an unknown name, because the catch is silent.
		byte[] content = null;
		BufferedInputStream bi = null;
		ByteArrayOutputStream bo = null;
		try 
		{
			int resourceId = resources.get(fileName);
			bi = new BufferedInputStream(context.getResources().openRawResource(resourceId)) ;  
			bo= new ByteArrayOutputStream();  
			// Reads in 1 KB chunks; a 2500-byte resource may arrive as 1024, 1024 and 452 bytes
			// before read returns -1.
			byte[] temp = new byte[1024];  
			while(true)
			{  
			   int size = bi.read(temp);  
			   if( size == -1 )
			   {  
			        break;
			   }  
			   
			   // Writes only size bytes, so a short final read adds no stale buffer contents.
			   bo.write(temp, 0, size);  
			}  
			
			content = bo.toByteArray();  
			
		} 
		catch (Exception e) 
		{
		}
		finally
		{
	        if (bi != null) 
	        {  
	            try 
	            {  
	                bi.close();  
	            } 
	            catch (IOException e)
	            {
	            }
	        }  	 
	        
	        if (bo != null) 
	        {  
	            try 
	            {  
	                bo.close(); 
	            } 
	            catch (IOException e)
	            {
	            }
	        }  	    	
		}
		
		return content;
		
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：getFd
	// 内容摘要：获取一个文件的句柄
	// 参数说明：String	文件名
	// 返回值：FileDescriptor	文件句柄
	public static FileDescriptor getFd(String fileName)
	{
		// An unknown name throws NullPointerException here, since there is no containsKey check as
		// in getFileInfo.
		int resourceId = resources.get(fileName);
		AssetFileDescriptor fd = context.getResources().openRawResourceFd(resourceId);
		if(fd != null)
		{
			// Only the descriptor is returned; the offset and length of the resource within the
			// file it opens are dropped, while getFileInfo keeps them.
			return fd.getFileDescriptor();
		}
		else
		{
			return null;
		}
	}
	

	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：getFileInfo
	// 内容摘要：获取一个文件的信息
	// 参数说明：String	文件名
	// 返回值：FileInfo	文件信息
	public static FileInfo getFileInfo(String fileName)
	{
		// Keeps only the part after the last slash: "sound/click.ogg" becomes "click.ogg".
		if (fileName.indexOf("/") > -1) 
		{
			String[] strTmp = fileName.split("/");
			fileName = strTmp[strTmp.length - 1];
		}
		
		// Localized variants are named language_file, with the country added for Chinese: under
		// zh-CN, click.ogg looks for zh_CN_click.ogg, and under en for en_click.ogg.
		if (multiLanguage.contains(fileName)) 
		{
			//当前为  zh  取不到国家
			String lang = Locale.getDefault().getLanguage();

			if("zh".equals(lang))
			{
				lang += "_" + Locale.getDefault().getCountry();
			}
			
			String tmpFileName = lang + "_" + fileName;
			// Falls back to the plain name when no localized variant is registered.
			if (resources.containsKey(tmpFileName)) 
			{
				fileName = tmpFileName;
			}
		}
		
		// Unlike the other readers, a missing name yields null rather than an exception.
		if (resources.containsKey(fileName) == false) 
		{
			return null;			
		}
		
		int resourceId = resources.get(fileName);
		AssetFileDescriptor fd = context.getResources().openRawResourceFd(resourceId);
		
		if(fd != null)
		{
			FileInfo info = new FileInfo();
			info.fd = fd.getFileDescriptor();
			// The offset and length locate the resource inside the file the descriptor opens, so a
			// reader must seek to startPos and stop after length bytes.
			info.startPos = fd.getStartOffset();
			info.length = fd.getLength();
			return info;
		}
		else
		{
			return null;
		}
	}

	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：openUrl
	// 内容摘要：使用浏览器打开网址
	// 参数说明：String	网址
	// 返回值：void
	public static void openUrl(String url)
	{
	    Uri uri = Uri.parse(url);  
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    // Hands the URI to an installed app that handles ACTION_VIEW for it; with no such app,
	    // startActivity throws ActivityNotFoundException, which is not caught here.
	    context.startActivity(it);	    
		
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// 方法名称：stopApp
	// 内容摘要：停止应用
	// 参数说明：无
	// 返回值：void
	public static void stopApp()
	{
		// Does nothing when context is not an Activity, for example an application context.
		if(context instanceof Activity)
		{
			Activity activity = (Activity)context;
			activity.finish();
		}
	}

	/**
	 * Bodies live in native code; GLRender calls androidGameInit on surface creation and
	 * androidGameUpdate each frame.
	 */
	public static native boolean androidGameInit(int width, int height, String writablePath);
	public static native void androidGameUpdate(float dt);
	public static native void androidGameRender();
	public static native void androidGameShutdown();
	public static native void androidGmaeResume();
	public static native void androidGamePause();

	/**
	 * OpenGlView passes coordinates already rotated, with id set to the pointer ID or 0 for
	 * single-pointer events.
	 */
	public static native void androidTouchBegin(float x, float y, int id );
	public static native void androidTouchMove(float x, float y, int id );
	public static native void androidTouchEnd(float x, float y, int id );
	
	public static native void androidAccelerometer(float x, float y, float z);
	
	public static void test()
	{
		System.out.println("-----------test");
	}
}
