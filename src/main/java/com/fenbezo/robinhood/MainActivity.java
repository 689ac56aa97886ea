/*
 * Sets up a full-screen game activity whose screen stays on, and hands the game's startup state to
 * native code through the GlobalValues statics and NdkInteropClass. The static block loads the
 * native library when the class is initialized, before any lifecycle method runs. onCreate fills
 * GlobalValues and registers every packaged raw resource by file name before it inflates the
 * layout. Afterwards the activity only relays lifecycle events. Resume and pause are forwarded as
 * pairs, every stop silences sound, and destroy shuts the game down and then asks the system to
 * restart the package.
 */
package com.fenbezo.robinhood;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenbezo.gamecore.GlobalValues;
import com.fenbezo.gamecore.NdkInteropClass;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every lifecycle override calls its super method first and then makes at most one game call.
 * onStart and onRestart make none, because the game work for becoming visible happens in onResume.
 */
public class MainActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android only accepts requestWindowFeature before content is set, so this call has to
		// stay above setContentView at the end of the method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setFlags only changes the bits named in its mask. Because the mask equals the flag here,
		// this call adds keep-screen-on without clearing the full-screen bit set just above.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The game size is a fixed 320 by 480 and is never measured from the display. These
		// statics are assigned before any native resource setup happens below.
		GlobalValues.WindowWidth  = 320;
		GlobalValues.WindowHeight = 480;
		
		// The root is the app's private files directory. getAbsolutePath normally returns it
		// without a trailing separator, so one is added. That lets callers join a name onto the
		// root directly. For example, a root ending in "files" becomes "files/", and a name
		// appended to it lands inside the directory instead of extending the directory name.
		GlobalValues.DataPathRoot = getFilesDir().getAbsolutePath();
		if(!GlobalValues.DataPathRoot.endsWith(File.separator)) {
			GlobalValues.DataPathRoot += File.separator;
		}
		
		initResource();
		setContentView(R.layout.main);
	}
	
	/**
	 * Builds two collections and passes both to native code in a single call. The map keys each
	 * packaged file by its real name, which may contain uppercase letters, dots or hyphens. Each
	 * key points to the ID of a raw resource. Android resource names may only use lowercase
	 * letters, digits and underscores, so the R names are rewritten forms of the keys. For
	 * example, "stage1-1.xml" maps to R.raw.stage1_1_xml. A file added to res/raw is not reachable
	 * by name until a matching put line is added here.
	 */
	void initResource() {
		Map<String, Integer> gameResource = new HashMap<String, Integer>();
		ArrayList<String> languageResource = new ArrayList<String>();
		gameResource.put("arrow.wav",R.raw.arrow_wav);
		gameResource.put("arrow_d1.wav",R.raw.arrow_d1_wav);
		gameResource.put("arrow_d2.wav",R.raw.arrow_d2_wav);
		gameResource.put("attrdef.xml",R.raw.attrdef_xml);
		gameResource.put("ax.wav",R.raw.ax_wav);
		gameResource.put("axethow.wav",R.raw.axethow_wav);
		gameResource.put("axe_d1.wav",R.raw.axe_d1_wav);
		gameResource.put("axe_d2.wav",R.raw.axe_d2_wav);
		// Some names differ only in their extension and have separate entries, such as bigmap.png
		// and bigmap.pvr, or eff.png and eff.xml. Each extension needs its own key and raw
		// resource.
		gameResource.put("begin.mp3",R.raw.begin_mp3);
		gameResource.put("bg01_l1.png",R.raw.bg01_l1_png);
		gameResource.put("bg01_l2.png",R.raw.bg01_l2_png);
		gameResource.put("bg01_l3.png",R.raw.bg01_l3_png);
		gameResource.put("bg02_l1.png",R.raw.bg02_l1_png);
		gameResource.put("bg02_l2.png",R.raw.bg02_l2_png);
		gameResource.put("bg02_l3.png",R.raw.bg02_l3_png);
		gameResource.put("bg03_l1.png",R.raw.bg03_l1_png);
		gameResource.put("bg03_l2.png",R.raw.bg03_l2_png);
		gameResource.put("bg03_l3.png",R.raw.bg03_l3_png);
		gameResource.put("bg04_l1.png",R.raw.bg04_l1_png);
		gameResource.put("bg04_l2.png",R.raw.bg04_l2_png);
		gameResource.put("bg04_l3.png",R.raw.bg04_l3_png);
		gameResource.put("bg05_l1.png",R.raw.bg05_l1_png);
		gameResource.put("bg05_l2.png",R.raw.bg05_l2_png);
		gameResource.put("bg05_l3.png",R.raw.bg05_l3_png);
		gameResource.put("bg06_l1.png",R.raw.bg06_l1_png);
		gameResource.put("bg06_l2.png",R.raw.bg06_l2_png);
		gameResource.put("bg06_l3.png",R.raw.bg06_l3_png);
		gameResource.put("bg07_l1.png",R.raw.bg07_l1_png);
		gameResource.put("bg07_l2.png",R.raw.bg07_l2_png);
		gameResource.put("bg07_l3.png",R.raw.bg07_l3_png);
		gameResource.put("bgm1.mp3",R.raw.bgm1_mp3);
		gameResource.put("bgm2.mp3",R.raw.bgm2_mp3);
		gameResource.put("bigmap.png",R.raw.bigmap_png);
		gameResource.put("bigmap.pvr",R.raw.bigmap_pvr);
		gameResource.put("blank.png",R.raw.blank_png);
		gameResource.put("bow.wav",R.raw.bow_wav);
		gameResource.put("btn.wav",R.raw.btn_wav);
		gameResource.put("buyfull.png",R.raw.buyfull_png);
		gameResource.put("cao.png",R.raw.cao_png);
		gameResource.put("chapter1.png",R.raw.chapter1_png);
		gameResource.put("chapter2.png",R.raw.chapter2_png);
		gameResource.put("chapter3.png",R.raw.chapter3_png);
		gameResource.put("chapter4.png",R.raw.chapter4_png);
		gameResource.put("chapter5.png",R.raw.chapter5_png);
		gameResource.put("chapter6.png",R.raw.chapter6_png);
		gameResource.put("chapter7.png",R.raw.chapter7_png);
		gameResource.put("combg.png",R.raw.combg_png);
		gameResource.put("combg.pvr",R.raw.combg_pvr);
		gameResource.put("crystal.wav",R.raw.crystal_wav);
		gameResource.put("die.wav",R.raw.die_wav);
		gameResource.put("difficulty.png",R.raw.difficulty_png);
		gameResource.put("dlgtext.png",R.raw.dlgtext_png);
		gameResource.put("eff.png",R.raw.eff_png);
		gameResource.put("eff.xml",R.raw.eff_xml);
		gameResource.put("effect.bin",R.raw.effect_bin);
		gameResource.put("effect_bigfire.xml",R.raw.effect_bigfire_xml);
		gameResource.put("effect_blood.xml",R.raw.effect_blood_xml);
		gameResource.put("effect_blood2.xml",R.raw.effect_blood2_xml);
		gameResource.put("effect_blood3.xml",R.raw.effect_blood3_xml);
		gameResource.put("effect_burn.xml",R.raw.effect_burn_xml);
		gameResource.put("effect_defense.xml",R.raw.effect_defense_xml);
		gameResource.put("effect_fire.xml",R.raw.effect_fire_xml);
		gameResource.put("effect_freeze.xml",R.raw.effect_freeze_xml);
		gameResource.put("effect_ftrack.xml",R.raw.effect_ftrack_xml);
		gameResource.put("effect_heal.xml",R.raw.effect_heal_xml);
		gameResource.put("effect_ice.xml",R.raw.effect_ice_xml);
		gameResource.put("effect_ice2.xml",R.raw.effect_ice2_xml);
		gameResource.put("effect_lig.xml",R.raw.effect_lig_xml);
		gameResource.put("effect_power.xml",R.raw.effect_power_xml);
		gameResource.put("effect_snow.xml",R.raw.effect_snow_xml);
		gameResource.put("effect_speed.xml",R.raw.effect_speed_xml);
		gameResource.put("effect_wind.xml",R.raw.effect_wind_xml);
		gameResource.put("element.png",R.raw.element_png);
		gameResource.put("element.xml",R.raw.element_xml);
		gameResource.put("element2.png",R.raw.element2_png);
		gameResource.put("element2.xml",R.raw.element2_xml);
		gameResource.put("enemydef.xml",R.raw.enemydef_xml);
		gameResource.put("final_en.png",R.raw.final_en_png);
		gameResource.put("final_zhtw.png",R.raw.final_zhtw_png);
		gameResource.put("fire.wav",R.raw.fire_wav);
		gameResource.put("fireball.wav",R.raw.fireball_wav);
		gameResource.put("flydef.xml",R.raw.flydef_xml);
		gameResource.put("font1.fnt",R.raw.font1_fnt);
		gameResource.put("font1.png",R.raw.font1_png);
		gameResource.put("font2.fnt",R.raw.font2_fnt);
		gameResource.put("font2.png",R.raw.font2_png);
		gameResource.put("fps.fnt",R.raw.fps_fnt);
		gameResource.put("fps.png",R.raw.fps_png);
		gameResource.put("full.png",R.raw.full_png);
		gameResource.put("gameover.png",R.raw.gameover_png);
		gameResource.put("gold.wav",R.raw.gold_wav);
		gameResource.put("heal.wav",R.raw.heal_wav);
		gameResource.put("help_en01.png",R.raw.help_en01_png);
		gameResource.put("help_en02.png",R.raw.help_en02_png);
		gameResource.put("help_en03.png",R.raw.help_en03_png);
		gameResource.put("help_en04.png",R.raw.help_en04_png);
		gameResource.put("help_en05.png",R.raw.help_en05_png);
		gameResource.put("help_en06.png",R.raw.help_en06_png);
		gameResource.put("help_en07.png",R.raw.help_en07_png);
		gameResource.put("help_en08.png",R.raw.help_en08_png);
		gameResource.put("help_en09.png",R.raw.help_en09_png);
		gameResource.put("help_zhtw01.png",R.raw.help_zhtw01_png);
		gameResource.put("help_zhtw02.png",R.raw.help_zhtw02_png);
		gameResource.put("help_zhtw03.png",R.raw.help_zhtw03_png);
		gameResource.put("help_zhtw04.png",R.raw.help_zhtw04_png);
		gameResource.put("help_zhtw05.png",R.raw.help_zhtw05_png);
		gameResource.put("help_zhtw06.png",R.raw.help_zhtw06_png);
		gameResource.put("help_zhtw07.png",R.raw.help_zhtw07_png);
		gameResource.put("help_zhtw08.png",R.raw.help_zhtw08_png);
		gameResource.put("help_zhtw09.png",R.raw.help_zhtw09_png);
		gameResource.put("hurt.wav",R.raw.hurt_wav);
		gameResource.put("icon.png",R.raw.icon_png);
		gameResource.put("item.wav",R.raw.item_wav);
		gameResource.put("itemdef.xml",R.raw.itemdef_xml);
		gameResource.put("jump.wav",R.raw.jump_wav);
		gameResource.put("knifethow.wav",R.raw.knifethow_wav);
		gameResource.put("knife_d1.wav",R.raw.knife_d1_wav);
		gameResource.put("knife_d2.wav",R.raw.knife_d2_wav);
		gameResource.put("lig.wav",R.raw.lig_wav);
		gameResource.put("loading.png",R.raw.loading_png);
		gameResource.put("logo.png",R.raw.logo_png);
		gameResource.put("mainbg.png",R.raw.mainbg_png);
		gameResource.put("mainbg_lite.png",R.raw.mainbg_lite_png);
		gameResource.put("mapui.png",R.raw.mapui_png);
		gameResource.put("mapui.xml",R.raw.mapui_xml);
		gameResource.put("motiondef.xml",R.raw.motiondef_xml);
		gameResource.put("mui.png",R.raw.mui_png);
		gameResource.put("mui.xml",R.raw.mui_xml);
		gameResource.put("newgamedlg.png",R.raw.newgamedlg_png);
		gameResource.put("npc.bin",R.raw.npc_bin);
		gameResource.put("obj.png",R.raw.obj_png);
		gameResource.put("obj.xml",R.raw.obj_xml);
		gameResource.put("pathpt.png",R.raw.pathpt_png);
		gameResource.put("pausebox.png",R.raw.pausebox_png);
		gameResource.put("robinhood.bin",R.raw.robinhood_bin);
		gameResource.put("roledef.xml",R.raw.roledef_xml);
		gameResource.put("skill.png",R.raw.skill_png);
		gameResource.put("skill.xml",R.raw.skill_xml);
		gameResource.put("skilldef.xml",R.raw.skilldef_xml);
		gameResource.put("spear.wav",R.raw.spear_wav);
		gameResource.put("spear_d1.wav",R.raw.spear_d1_wav);
		gameResource.put("spear_d2.wav",R.raw.spear_d2_wav);
		gameResource.put("stage1-1.xml",R.raw.stage1_1_xml);
		gameResource.put("stage1-2.xml",R.raw.stage1_2_xml);
		gameResource.put("stage1-3.xml",R.raw.stage1_3_xml);
		gameResource.put("stage1-4.xml",R.raw.stage1_4_xml);
		gameResource.put("stage2-1.xml",R.raw.stage2_1_xml);
		gameResource.put("stage2-2.xml",R.raw.stage2_2_xml);
		gameResource.put("stage2-3.xml",R.raw.stage2_3_xml);
		gameResource.put("stage2-4.xml",R.raw.stage2_4_xml);
		gameResource.put("stage3-1.xml",R.raw.stage3_1_xml);
		gameResource.put("stage3-2.xml",R.raw.stage3_2_xml);
		gameResource.put("stage3-3.xml",R.raw.stage3_3_xml);
		gameResource.put("stage3-4.xml",R.raw.stage3_4_xml);
		gameResource.put("stage4-1.xml",R.raw.stage4_1_xml);
		gameResource.put("stage4-2.xml",R.raw.stage4_2_xml);
		gameResource.put("stage4-3.xml",R.raw.stage4_3_xml);
		gameResource.put("stage4-4.xml",R.raw.stage4_4_xml);
		gameResource.put("stage5-1.xml",R.raw.stage5_1_xml);
		gameResource.put("stage5-2.xml",R.raw.stage5_2_xml);
		gameResource.put("stage5-3.xml",R.raw.stage5_3_xml);
		gameResource.put("stage5-4.xml",R.raw.stage5_4_xml);
		gameResource.put("stage6-1.xml",R.raw.stage6_1_xml);
		gameResource.put("stage6-2.xml",R.raw.stage6_2_xml);
		gameResource.put("stage6-3.xml",R.raw.stage6_3_xml);
		gameResource.put("stage6-4.xml",R.raw.stage6_4_xml);
		gameResource.put("stage7-1.xml",R.raw.stage7_1_xml);
		gameResource.put("stage7-2.xml",R.raw.stage7_2_xml);
		gameResource.put("stage7-3.xml",R.raw.stage7_3_xml);
		gameResource.put("stage7-4.xml",R.raw.stage7_4_xml);
		gameResource.put("stageclear.png",R.raw.stageclear_png);
		gameResource.put("stagept.png",R.raw.stagept_png);
		gameResource.put("sword.wav",R.raw.sword_wav);
		gameResource.put("sword_d1.wav",R.raw.sword_d1_wav);
		gameResource.put("sword_d2.wav",R.raw.sword_d2_wav);
		gameResource.put("text_en1.png",R.raw.text_en1_png);
		gameResource.put("text_en2.png",R.raw.text_en2_png);
		gameResource.put("text_en3.png",R.raw.text_en3_png);
		gameResource.put("text_en4.png",R.raw.text_en4_png);
		gameResource.put("text_en5.png",R.raw.text_en5_png);
		gameResource.put("text_en6.png",R.raw.text_en6_png);
		gameResource.put("text_en7.png",R.raw.text_en7_png);
		gameResource.put("text_zhtw1.png",R.raw.text_zhtw1_png);
		gameResource.put("text_zhtw2.png",R.raw.text_zhtw2_png);
		gameResource.put("text_zhtw3.png",R.raw.text_zhtw3_png);
		gameResource.put("text_zhtw4.png",R.raw.text_zhtw4_png);
		gameResource.put("text_zhtw5.png",R.raw.text_zhtw5_png);
		gameResource.put("text_zhtw6.png",R.raw.text_zhtw6_png);
		gameResource.put("text_zhtw7.png",R.raw.text_zhtw7_png);
		gameResource.put("title.png",R.raw.title_png);
		gameResource.put("ui.png",R.raw.ui_png);
		gameResource.put("ui.xml",R.raw.ui_xml);
		gameResource.put("weapondef.xml",R.raw.weapondef_xml);
		gameResource.put("weapons.png",R.raw.weapons_png);
		gameResource.put("weapons.xml",R.raw.weapons_xml);
		gameResource.put("wind.wav",R.raw.wind_wav);
		// The unprefixed .strings files and font2 files are the default versions. The zh_CN_ and
		// zh_TW_ entries below are the same four base names with a locale prefix, and each one has
		// its own raw resource.
		gameResource.put("InfoPlist.strings", R.raw.infoplist_strings);
		gameResource.put("Localizable.strings", R.raw.localizable_strings);
		gameResource.put("zh_CN_font2.fnt", R.raw.zh_cn_font2_fnt);
		gameResource.put("zh_CN_font2.png", R.raw.zh_cn_font2_png);
		gameResource.put("zh_CN_InfoPlist.strings", R.raw.zh_cn_infoplist_strings);
		gameResource.put("zh_CN_Localizable.strings", R.raw.zh_cn_localizable_strings);
		gameResource.put("zh_TW_font2.fnt", R.raw.zh_tw_font2_fnt);
		gameResource.put("zh_TW_font2.png", R.raw.zh_tw_font2_png);
		gameResource.put("zh_TW_InfoPlist.strings", R.raw.zh_tw_infoplist_strings);
		gameResource.put("zh_TW_Localizable.strings", R.raw.zh_tw_localizable_strings);
		// This list holds exactly the four base names that also appear in the map with both a
		// zh_CN_ prefix and a zh_TW_ prefix. Adding a localized variant under a new base name
		// means adding an entry here as well as in the map.
		languageResource.add("font2.fnt");
		languageResource.add("font2.png");
		languageResource.add("InfoPlist.strings");
		languageResource.add("Localizable.strings");
		// This is the only place either collection leaves this method. It runs inside onCreate
		// before setContentView, so it happens once per activity creation.
		NdkInteropClass.initResource(gameResource, languageResource);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Paired with onPause below: every pause forwarded to the game is later matched by this resume
	 * call, and the call name is used exactly as the native interface declares it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NdkInteropClass.androidGmaeResume();
	}
	
	/**
	 * The game is told to pause on every pause, including when the activity is only partly
	 * covered. This keeps the game in step with the visible state before onStop runs.
	 */
	@Override
	public void onPause() {
		super.onPause();
		NdkInteropClass.androidGamePause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Sound is stopped on every stop, so no playback is left running in the background.
		NdkInteropClass.stopAllSound();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * The super call runs first, and then the game is shut down. This is the only lifecycle method
	 * that ends the native game rather than suspending it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shutdown waits for destroy: returning from the background runs onRestart, onStart and
		// onResume, with neither onCreate nor a new GL surface to start the game again.
		NdkInteropClass.androidGameShutdown();
		
		// After shutdown, the activity asks the system service to restart this app's own package.
		// Any exception from the service lookup or from the restart request is caught and ignored,
		// so onDestroy always returns normally.
		try {  
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } catch (Exception e) {  
        }
	}
	
	/* Load the native game library */
	static {
		// This runs once, when MainActivity is first initialized. As a result, the library is
		// already loaded before onCreate or any other lifecycle method makes its first
		// NdkInteropClass call.
		System.loadLibrary("robinhoodlib");
	}
}
