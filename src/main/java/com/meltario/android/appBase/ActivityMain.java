/*
 * Runs the game's main screen, which pairs an AndEngine scene with Android views for ads, buttons
 * and a finish dialog. The scene has a standing "top" view and a "flip" view, where swipe distance
 * and angle pick which skirt frame is shown. onCreateEngineOptions, onCreateResources and
 * onCreateScene build the camera, the textures and an empty layer tree. A 300 ms timer started in
 * onCreate waits for window focus and scene creation, then fills both scenes once and starts the
 * first scene on the next engine update. Sprites are found by file name in a shared bank, and work
 * moves between the engine thread and Android threads through handler and runOnUiThread.
 */
package com.meltario.android.appBase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.meltario.android.appBase.Consts.CostumeSet;
import com.meltario.android.appBase.Consts.StandUpCostumeDef;
import com.meltario.android.longBattery.LongBattery;
import com.meltario.android.longBattery.LongBattery.MemoryCleanResults;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.andengine.AndEngineUtils;
import net.evlevo.android.andengine.FaceAnimManager;
import net.evlevo.android.andengine.FaceAnimManager.FaceAndVoiceSet;
import net.evlevo.android.andengine.FaceAnimManager.IsSpeakingCheckerBridge;
import net.evlevo.android.andengine.FaceAnimManager.PlayBridge;
import net.evlevo.android.andengine.SpriteButton;
import net.evlevo.android.andengine.SpriteButton.OnPressListener;
import net.evlevo.android.game.Sequencer;
import net.evlevo.android.game.Sequencer.Sequence;
import net.evlevo.android.game.Sequencer.SequenceCallback;
import net.evlevo.android.game.Sequencer.StartSequence;
import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Touches reach this class through onSceneTouchEvent only after initSceneEntities_top registers it
 * on the scene.
 */
public class ActivityMain extends SimpleLayoutGameActivity implements
		 IOnSceneTouchListener
{

	private static final boolean	LOCAL_DEBUG				= false;
	/**
	 * Built at class initialization with the no-argument constructor, so it posts to the looper of
	 * the thread that loaded the class; the timer task and engine callbacks use it to leave their
	 * own threads.
	 */
	private static final Handler	handler					= new Handler();
	private int						textureLoadCallback_currentCount	= 0;
	private int						textureLoadCallback_totalCount	= 0;

	/**
	 * Set to this activity as the first step of onCreate, before any of the many Utils calls that
	 * take it.
	 */
	Context							context;

	private int						choosedCostumeIndex;
	/**
	 * Comes from the gallery intent's "pantyName" extra; setScene shows this one instead of a
	 * random choice while choosedByGallery is still true.
	 */
	private String					choosedPantyName;
	String							nextCostumeName;

	//////////////////////////////////////////////////////////////////////////////////////
	// AndEngineライフサイクル
	//////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so the analytics library can see when this screen is
		// in the foreground.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the foreground finishes the activity, so each return to the app builds a new
		// instance and repeats the whole load sequence.
		finish();
		Utils.unbindDrawables(findViewById(Utils.R(context, "id", "root_view")));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Utils.unbindDrawables(findViewById(Utils.R(context, "id", "root_view")));
		System.gc();
		// System.exit runs only after the engine reported the game loaded; ending the process
		// means static state such as the AndEngineUtils sprite bank starts empty on the next
		// launch.
		if (isGameLoaded())
		{
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Back is handled here and ret stays false for it; every other key goes to the engine's
		// own handling.
		boolean ret = false;
		switch (keyCode)
		{

			case KeyEvent.KEYCODE_BACK:
				// In the flip scene Back returns to the top scene; anywhere else it toggles the
				// finish dialog.
				if (currentSceneState == SCENESTATE_FLIP)
				{
					setScene(SCENESTATE_TOP);
				} else
				{
					if (finishDialogVisible)
					{
						finishDialogVisible = false;
						setFinishAdMarginToGone(false);
					} else
					{
						finishDialogVisible = true;
						setFinishAdMarginToGone(true);
					}
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	
	/**
	 * Mirrors whether finishADDialog is on screen; Back and the dialog's "no" button flip it
	 * together with setFinishAdMarginToGone.
	 */
	private boolean finishDialogVisible = false;

	/**
	 * A true argument shows finishADDialog by giving it zero margins; false pushes it 10000 px to
	 * the right instead of changing its visibility, and also reloads the ad page for the next
	 * showing.
	 */
	private void setFinishAdMarginToGone(boolean isVisible) {
		// The dialog always fills its parent; only the left margin differs between shown and
		// hidden.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		if(isVisible) {
			params.setMargins(0, 0, 0, 0);
		} else {
			params.setMargins(10000, 0, 0, 0);
			reloadFinishAd();
		}
		LinearLayout finishADDialog = (LinearLayout)findViewById(Utils.R(context, "id", "finishADDialog"));
		finishADDialog.setLayoutParams(params);
	}

	private void reloadFinishAd() {
		// Loads a fixed page into the rectangleAd WebView; onCreate enables JavaScript on it
		// before the first load.
		WebView rectangleAd = (WebView)findViewById(Utils.R(context, "id", "rectangleAd"));
		rectangleAd.loadUrl("http://ads.example/finish.php");
	}
	
	/**
	 * Uses the same 10000 px margin method as the finish dialog. The 90 dp height is turned into
	 * pixels by screen density, so a density of 2.0 gives 180 px, and the view is kept above
	 * mid_button_and_ad.
	 */
	private void setImobileIconAdVisibility(boolean isVisible) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (90 * metrics.density));
		if(isVisible) {
			params.setMargins(0, 0, 0, 0);
		} else {
			params.setMargins(10000, 0, 0, 0);
		}
		params.addRule(RelativeLayout.ABOVE, Utils.R(context, "id", "mid_button_and_ad"));
		
		AdIconView imobileIconAd = (AdIconView)findViewById(Utils.R(context, "id", "imobileIconAd"));
		imobileIconAd.setLayoutParams(params);
	}

	/**
	 * Wires the Android views while the engine sets itself up, then starts a polling timer because
	 * scene filling needs both window focus and a finished onCreateScene, and these arrive in no
	 * fixed order.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (!LOCAL_DEBUG)
		{
			// With LOCAL_DEBUG false, resource lookups that fail through Utils are set to raise
			// rather than pass quietly.
			Utils.resourceNotFoundIsExcept = true;
		}

		// The sprite bank must exist before any layer or sprite helper runs.
		AndEngineUtils.initSpriteBank();
		// Makes the hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SoundManager.setEffectVolume(1.0f);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// The saved costume defaults to "uniform" on the first launch; the costume sequence later
		// switches it between "uniform" and "random" and saves it again.
		selectedCostumeName = Utils.getPref(context, "selectedCostumeName", "uniform");

		AppUtils.initTabButtons(context, 0);

		ImageView flip_button = (ImageView)findViewById(Utils.R(context, "id", "flip_button"));
        flip_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onclickView) {
            	// A flip transition is refused while the costume fade is running, because both
            	// sequences drive the same whiteRect.
            	if(!costumeChangeSequence.isPlaying()) {
		            flipChangeSequence.start();
            	}
            }
        });

		// Kept so that restoreFillResolutionPolicyHeightRatio and getCurrentYShift can measure the
		// render surface later.
		renderView = (RenderSurfaceView) findViewById(Utils.R(context, "id", "renderview"));


		Bundle bundle = getIntent().getExtras();
		// A launch from the gallery carries choosedByGallery=true. costumeIndex 1 selects
		// "uniform" and any other value, including a missing key, which getInt returns as 0,
		// selects "random"; the choice is saved like a manual change.
		if (bundle!=null) {
			if(!bundle.containsKey("choosedByGallery") || bundle.getBoolean("choosedByGallery") == false) {
				//何もしない
			} else {
				choosedByGallery = true;
				choosedPantyName = bundle.getString("pantyName");
				if(bundle.getInt("costumeIndex") == 1) {
					selectedCostumeName = "uniform";
				} else {
					selectedCostumeName = "random";
				}
				Utils.setPref(context, "selectedCostumeName", selectedCostumeName);
			}
		}
		
		// インタースティシャル広告
	    WebView rectangleAd = (WebView)findViewById(Utils.R(context, "id", "rectangleAd"));
	    rectangleAd.getSettings().setJavaScriptEnabled(true);
	    reloadFinishAd();
	    
	    // インタースティシャル広告クリック透過防止メソッド
	    LinearLayout finishADDialog = (LinearLayout)findViewById(Utils.R(context, "id", "finishADDialog"));
	    // Returning true takes every touch that lands on the dialog, so taps do not fall through
	    // to the views or scene underneath.
	    finishADDialog.setOnTouchListener(new View.OnTouchListener() {            
	        public boolean onTouch(View v, MotionEvent event) {
	            return true;
	        }
	    });
	    // The dialog starts off screen, and this call also loads the ad a second time.
	    setFinishAdMarginToGone(false);
	    
	    // インタースティシャル: はい
	    findViewById(Utils.R(context, "id", "finishADyes")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View onclickView) {
            	// Confirming the dialog closes the activity.
            	finish();
            }
        });
	    
	    // インタースティシャル: いいえ
	    findViewById(Utils.R(context, "id", "finishADno")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View onclickView) {
            	finishDialogVisible = false;
        	    setFinishAdMarginToGone(false);
            }
        });
	    

		// The timer thread runs the task every 300 ms after a first 300 ms delay; each run only
		// posts a runnable to handler, so all checks and scene building happen on handler's
		// thread.
		final Timer loadWaiter = new Timer();

		loadWaiter.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable(){ @Override public void run() {
					// A screen that is finishing never loads, so its polling ends here.
					if (isFinishing())
					{
						loadWaiter.cancel();
						return;
					}
					// Both flags must be set: focus comes from onWindowFocusChanged and scene
					// creation from onCreateScene.
					if (!onWindowFocusChangedEntered || !onCreateSceneFinished)
					{
						return;
					}

					// Runs on each poll once both flags are set, before the one-time setup below.
					AndEngineUtils.restoreFillResolutionPolicyHeightRatio(renderView,
							getLayer("root"));
					onWindowFocusChangedFinished = true;

					if (!onWindowFocusChangedFinished)
					{
					} else if (!onCreateSceneFinished)
					{
					} else if (!doubleInitGuardFlag)
					{ // 規定の全工程が終了した。
						// Cancelling the timer stops future runs but not a runnable already
						// posted; this flag keeps such a runnable from building the scenes twice.
						doubleInitGuardFlag = true; // 二重初期化防止

						loadWaiter.cancel();

						// FaceAnimManager must be ready before both init methods, since each calls
						// initFaceSet.
						FaceAnimManager.init(mEngine, getSpriteBank());
						// Top comes first because it sets the touch listener and creates
						// whiteRect; the flip init then registers the handler that calls setScene.
						initSceneEntities_top();
						initSceneEntities_flip();
					}
				}});
			}
		}, 300, 300);
	}

	/**
	 * Only a gain of focus sets the flag, and nothing clears it again, so one focus event is
	 * enough for the timer.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			onWindowFocusChangedEntered = true;
		}
	}
	/**
	 * These flags are written and read only on the main and handler threads and link the lifecycle
	 * callbacks to the polling timer.
	 */
	private boolean onWindowFocusChangedEntered = false;
	private boolean onWindowFocusChangedFinished = false;
	private boolean onCreateSceneFinished = false;
	private boolean doubleInitGuardFlag = false;

	/**
	 * Replaced by the saved preference when the flip scene is built; it becomes false and is saved
	 * after the first completed flip-down swipe.
	 */
	private boolean needFirstGuide = true;

	/**
	 * Once true, memoryCleanStart does nothing more for this instance.
	 */
	private boolean memoryCleaned = false;
	private boolean soundInited = false;

	private void memoryCleanStart() {
		if(!memoryCleaned) {
			// The clean starts now, and its result is read after Consts.TIMERCOUNT_CLEANING_MARGIN
			// milliseconds.
			LongBattery.cleanMemory(context);
			handler.postDelayed(new Runnable() {
				public void run() {
					memoryCleaned = true;
					memoryCleanFinish();
				}
			}, Consts.TIMERCOUNT_CLEANING_MARGIN);
		}
	}

	private void memoryCleanFinish() {

		// The freed amount, res.clearedMem, is formatted by Utils.byteToStrings and shown in a
		// toast.
		MemoryCleanResults res = LongBattery.getCurrentMemoryStatusAfterMemoryCleaning(context);
		String resultText = Utils.byteToStrings(res.clearedMem) + "的内存是必须要有的。";
		Utils.toaster(context, resultText);
	}

	private void openPleaseRatingDialog() {
		// Counts calls across launches; one call happens each time the flip scene is built on a
		// normal launch.
		int onCreateCounter = Utils.getPref(context,"onCreateCounter", 0);
		onCreateCounter++;
		Utils.setPref(context, "onCreateCounter", onCreateCounter);
		boolean noNeedDialog = Utils.getPref(context, "noNeedDialog", false);
		if(!noNeedDialog) {
			boolean isDialogTime = false;
			// The dialog shows on every third count, so counts 3, 6 and 9 show it while 1, 2, 4
			// and 5 do not, until noNeedDialog is saved.
			if(onCreateCounter % 3 == 0) {
				isDialogTime = true;
			}
			if(isDialogTime) {
				// Not cancelable, so one of the three buttons must be used to close it.
				new AlertDialog.Builder(context)
					.setTitle("对游戏作出评价")
					.setCancelable(false)
					.setMessage("今后我们也会提供更好的免费游戏。")

					.setNegativeButton("Google Play评价",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Rating stops further prompts, then opens the store page for
									// the given package id.
									Utils.setPref(context, "noNeedDialog", true);
									Utils.openGooglePlayByBrowser(
											context,
									"com.meltario.moe.moeLongBattery_fukatsuKyouka_r");
									}
					})
					 .setNeutralButton("去评价",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// This button also stops further prompts, but opens
										// nothing.
										Utils.setPref(context, "noNeedDialog", true);
										dialog.cancel();
									}
							 })
							 .setPositiveButton("再说",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int id) {
												// Only closes the dialog, so the prompt comes back
												// three counts later.
												dialog.cancel();
											}
									 }).show();

			}
		}
	}

	private void openDevelopDialog()
	{
		// Opened by a long press in the flip scene's top-left corner.
		new AlertDialog.Builder(context)
				.setTitle("开发用的机能。").setCancelable(false)
				.setMessage("现在开始、在遇到和谐画面时会完全黑屏。\n" + "请注意这是无法取消的。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setPositiveButton("执行", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Clears every saved preference, which resets the guide flag, the costume
						// choice, the rating counter and the achievement flags, then finishes the
						// activity.
						Utils.getPrefEditor(context).clear().commit();
						Utils.toaster(context, "想要删除程序。需要先关闭程序、再进行删除。");
						dialog.cancel();
						finish();
					}
				}).show();
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// スプライトストレージ
	//////////////////////////////////////////////////////////////////////////////////////

	public static HashMap<String, Sprite> getSpriteBank()
	{
		// These static helpers pass straight through to AndEngineUtils; the bank maps sprite file
		// names such as "top_button_gallery.png" to Sprite objects.
		return AndEngineUtils.getSpriteBank();
	}

	public static Sprite sprite(String In_fileName)
	{
		// Every visibility, alpha and hit test in this class finds its sprite through this
		// file-name lookup.
		return AndEngineUtils.getSpriteBySpriteBank(In_fileName);
	}

	public static void dumpSpriteBank() {
		AndEngineUtils.dumpSpriteBank();
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// レイヤー管理
	//////////////////////////////////////////////////////////////////////////////////////

	public static void addLayer(String In_name)
	{
		AndEngineUtils.addLayer(In_name);
	}

	public static void addLayer(Entity In_parent, String In_name)
	{
		// onCreateScene attaches only "root" to the scene directly and builds the rest of the tree
		// with the two-name form of this method.
		AndEngineUtils.addLayer(In_parent, In_name);
	}

	public static void addLayer(String In_parent, String In_name)
	{
		AndEngineUtils.addLayer(In_parent, In_name);
	}

	public static Entity getLayer(String In_name)
	{
		return AndEngineUtils.getLayer(In_name);
	}

	public static void setVisible(String[] In_sprnameList,
			boolean In_settingVisibility)
	{
		AndEngineUtils.setVisible(In_sprnameList, In_settingVisibility);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// その他内部定義
	//////////////////////////////////////////////////////////////////////////////////////

	public static Sprite initSpriteAndHide(Entity layer, String In_name)
	{
		return AndEngineUtils.initSpriteAndHide(layer, In_name);
	}

	public static Sprite putSpriteBank(String In_fileName)
	{
		// initSceneEntities_top checks containsKey before calling this for body and head names
		// that several costumes share.
		return AndEngineUtils.putSpriteBank(In_fileName);
	}

	public static Sprite putSpriteBankAllowDouble(String In_fileName)
	{
		return AndEngineUtils.putSpriteBankAllowDouble(In_fileName);
	}

	public void playVoice(String key, FaceAndVoiceSet[] voiceSet)
	{
		// FaceAnimManager gets the key, the voice set and playBridge, and calls the bridge back
		// with the voice key to play.
		FaceAnimManager.playVoiceAndFaceChange(context, key, voiceSet, playBridge);
	}

	FaceAnimManager.PlayBridge playBridge = new PlayBridge()
	{
		@Override
		public void play(String voiceKey)
		{
			// The voice key is used as a raw resource name and played once without looping.
			SoundManager.setSoundWithNoLoop(context,
					Utils.R(context, "raw", voiceKey));
			// Playing a voice also saves an achievement flag named after that voice key.
			Utils.setPref(context, "achieves_costume_"+voiceKey, true);
		}
	};

	//////////////////////////////////////////////////////////////////////////////////////
	// AndEngine部分オーバーライド
	//////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected int getLayoutID()
	{
		// The layout and render view ids are found by name, so the layout must contain
		// "renderview".
		return Utils.R(getApplicationContext(), "layout", "activity_top");
	}

	@Override
	protected int getRenderSurfaceViewID()
	{
		return Utils.R(getApplicationContext(), "id", "renderview");
	}

	private Camera	mCamera;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		/** mCamera初期化 */
		mCamera = new Camera(0, 0, 720, 1280);
		// The camera covers 720 x 1280 scene units; touch positions, the 130-unit corner and the
		// swipe thresholds are all measured in this space.
		AndEngineUtils.setCameraInstance(mCamera);

		// The first argument false means not fullscreen; FillResolutionPolicy stretches the camera
		// to fill the render surface in fixed portrait.
		final EngineOptions engineOptions = new EngineOptions(false,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);

		return engineOptions;
	}

	@Override
	public void onCreateResources()
	{
		// Texture paths given below are resolved under the assets "gfx/" folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		AndEngineUtils.init(getApplicationContext().getAssets(), mEngine);

		AndEngineUtils.forceCameraInited();

		try
		{
			// A parse failure is rethrown as an unchecked IllegalStateException, which stops
			// resource creation.
			AndEngineUtils.addTexturePackByAsset(Consts.TEXPACKPATH,
					Consts.getTexXMLList(Consts.TEXPACK));
		} catch (TexturePackParseException e)
		{
			throw new IllegalStateException("TexturePackParseExceptionです！"
					+ e.toString());
		}

		// The flip background's size sets the metrics that the alignment helpers use.
		AndEngineUtils.initMetricsByBackgroundAndBaseSize("flip_background.png");
	}

	private Scene	mScene;
	private RenderSurfaceView renderView;

	@Override
	public Scene onCreateScene()
	{
		// The background is black, which shows wherever no layer draws.
		mScene = new Scene();
		mScene.reset();
		mScene.setBackground(new Background(0, 0, 0));

		// レイヤーセッティング
		addLayer("root");
		{
			mScene.attachChild(getLayer("root"));
		}

		// Children draw in the order they are attached, so each UI layer draws above its scene's
		// character layer, and whiteRect, attached to root later, draws above both scenes.
		addLayer("root", "sceneTop");
		{
			addLayer("sceneTop", "sceneTop_main");

			addLayer("sceneTop", "sceneTop_charactor");

			addLayer("sceneTop", "sceneTop_UI");

		}

		addLayer("root", "sceneFlip");
		{
			addLayer("sceneFlip", "sceneFlip_background");

			addLayer("sceneFlip", "sceneFlip_charactor");

			addLayer("sceneFlip", "sceneFlip_UI");

		}

		// Lets the polling timer in onCreate continue.
		onCreateSceneFinished = true;

		return mScene;
	}

	private Vibrator vibrator;
	private String selectedCostumeName;
	/**
	 * True for a gallery launch until the first flip scene starts; while true, the flip back
	 * button returns to the gallery instead of to the top scene.
	 */
	private boolean choosedByGallery =  false;

	//////////////////////////////////////////////////////////////////////////////////////
	// Scene: top
	//////////////////////////////////////////////////////////////////////////////////////

	private Rectangle whiteRect;

	/**
	 * シーン初期化：あとから追加する場合
	 */
	private void initSceneEntities_top()
	{
		// The scene must already exist; the timer makes sure of this through
		// onCreateSceneFinished.
		if (mScene == null)
		{
			throw new IllegalStateException("initSceneEntities_top - mScene初期化。");
		}
		// Registering here means touches before the scenes are built never reach the handlers.
		mScene.setOnSceneTouchListener(this);

		// 初期状態でTOPシーンにする。
		getLayer("sceneTop").setVisible(true);
		// setScene later hides both layers and shows the chosen one after 100 ms.
		getLayer("sceneFlip").setVisible(false);

		// A white rectangle covering the whole camera with alpha 0 and hidden; both sequencers
		// fade it in and out to hide scene and costume changes.
		whiteRect = AndEngineUtils.getRect(0.0f, 0.0f, mCamera.getWidth(), mCamera.getHeight(),
				1.0f, 1.0f,1.0f,0f);
		whiteRect.setVisible(false);
		getLayer("root").attachChild(whiteRect);

		// ヒット判定用スプライト
		initSpriteAndHide(getLayer("sceneTop_charactor"), "top_hitrect_titty.png");
		// The hit rectangles stay hidden; only their bounds are used by contains() in
		// onSceneTouchEvent_top.
		initSpriteAndHide(getLayer("sceneTop_charactor"), "top_hitrect_under.png");

		// Moves the whole standing character, background included, up 30 units.
		getLayer("sceneTop_charactor").setY(getLayer("sceneTop_charactor").getY() - 30);
		{
			getLayer("sceneTop_charactor").attachChild(putSpriteBank("top_background.png"));
			// 裸身
			getLayer("sceneTop_charactor").attachChild(putSpriteBank("top_bodybase.png"));

			for (StandUpCostumeDef cos : Consts.AllStandUpCostume)
			{
				// Costume definitions may share body or head files, so each distinct name is added
				// to the bank and attached only once.
				if (!getSpriteBank().containsKey(cos.bodyBase))
				{
					getLayer("sceneTop_charactor").attachChild(putSpriteBank(cos.bodyBase));
				}
				if (!getSpriteBank().containsKey(cos.headBase))
				{
					getLayer("sceneTop_charactor").attachChild(putSpriteBank(cos.headBase));
				}
			}

			// Shows the saved costume; "random" picks one from Consts.RandomStandupCostumes.
			changeStandupCostume(selectedCostumeName);
		}
		// UI類
		getSpriteBank().put(
				"top_button_gallery.png",
				AndEngineUtils.getSprite("top_button_gallery.png",0,10));
		// The gallery button is placed at x 0, y 10 and added to the bank by hand so that sprite()
		// and the button dispatcher can find it.
		getLayer("sceneTop_UI").attachChild(sprite("top_button_gallery.png"));

		getLayer("sceneTop_UI").attachChild(
				AndEngineUtils.getSpriteAlignRight(getSpriteBank(),
						"top_button_costumeChange.png", 10));

		// 顔アニメーションセット
		FaceAnimManager.initFaceSet(getLayer("sceneTop_charactor"), Consts.FACE_INITSET_TOP);
		
	}

	/**
	 * -1 until the first random pick; passed to Utils.noDupRand together with the pool size for
	 * the next pick.
	 */
	public int latestRandomStandupCostumeIndex = -1;

	/**
	 * Hides every costume first and then shows the first definition whose name matches. A name
	 * with no match leaves all costumes hidden and throws IllegalArgumentException.
	 */
	public void changeStandupCostume(String cosName)
	{
		if (cosName.equals("random"))
		{
			int index = Utils.noDupRand(latestRandomStandupCostumeIndex,
					Consts.RandomStandupCostumes.length);
			latestRandomStandupCostumeIndex = index;
			cosName = Consts.RandomStandupCostumes[index].name;
		}

		for (StandUpCostumeDef cos : Consts.AllStandUpCostume)
		{
			setStandupCostumeVisiblity(cos, false);
		}

		for (StandUpCostumeDef cos : Consts.AllStandUpCostume)
		{
			if (cosName.equals(cos.name))
			{
				setStandupCostumeVisiblity(cos, true);
				return;
			}
		}

		throw new IllegalArgumentException("changeStandupCostume : cosName「" + cosName
				+ "」没有发现。");
	}

	/**
	 * bodyBack is optional and skipped when null; bodyBase and headBase must be in the sprite
	 * bank.
	 */
	public void setStandupCostumeVisiblity(StandUpCostumeDef cosDef, boolean isVisible)
	{
		if (cosDef.bodyBack != null)
		{
			sprite(cosDef.bodyBack).setVisible(isVisible);
		}
		sprite(cosDef.bodyBase).setVisible(isVisible);
		sprite(cosDef.headBase).setVisible(isVisible);
	}

	/**
	 * Attaches all background option parts and then all foreground ones to the flip character
	 * layer, so the foreground parts draw above the background parts.
	 */
	private void initFlipCostumeSprites(CostumeSet initCostumeDef)
	{
		for (final String sprName : initCostumeDef.backgroundOptionParts)
		{
			getLayer("sceneFlip_charactor").attachChild(putSpriteBank(sprName));
		}

		for (final String sprName : initCostumeDef.foregroundOptionParts)
		{
			getLayer("sceneFlip_charactor").attachChild(putSpriteBank(sprName));
		}
	}

	/**
	 * シーン初期化：あとから追加する場合
	 */
	private void initSceneEntities_flip()
	{
		// 背景
		{
			// Attached first, so it draws behind everything else in the flip scene.
			getLayer("sceneFlip_background").attachChild(putSpriteBank("flip_background.png"));
		}

		// キャラクター
		{
			// 裸体
			getLayer("sceneFlip_charactor").attachChild(putSpriteBank("flip_bodybase.png"));

			// パンツ類をすべて読み込む
			for (String pantyName : Consts.PANTIES)
			{
				// Every panty sprite is loaded hidden; randomizePanty or setPanty shows exactly
				// one when the flip scene starts.
				initSpriteAndHide(getLayer("sceneFlip_charactor"), pantyName + ".png");
			}
			// スカートフレームを読み込み
			{
				// The skirt frames are attached after the panties, so they draw over them;
				// setSkirtFrame shows one frame at a time.
				for (final String sprName : Consts.skirtFrames)
				{
					getLayer("sceneFlip_charactor").attachChild(putSpriteBank(sprName));
				}
			}
			// 衣装のオプションパーツ
			for (String key : Consts.COSTUMES.keySet())
			{
				// Option parts for every entry in Consts.COSTUMES are added to the bank.
				initFlipCostumeSprites(Consts.COSTUMES.get(key));
			}

			// 顔アニメーションセット
			FaceAnimManager.initFaceSet(getLayer("sceneFlip_charactor"), Consts.FACE_INITSET_FLIP);

			// フリップシーンヒット判定用スプライト
			initSpriteAndHide(getLayer("sceneFlip_charactor"), "flip_hitrect_titty.png");
			initSpriteAndHide(getLayer("sceneFlip_charactor"), "flip_hitrect_under.png");

			// UI系スプライト
			getLayer("sceneFlip_UI").attachChild(putSpriteBank("sm_guide_down.png"));
			getLayer("sceneFlip_UI").attachChild(putSpriteBank("sm_guide_up.png"));
			// Both guide arrows are moved 50 units up from where putSpriteBank placed them.
			sprite("sm_guide_down.png").setY(sprite("sm_guide_down.png").getY() - 50);
			sprite("sm_guide_up.png").setY(sprite("sm_guide_up.png").getY() - 50);
			
			// フリップシーン初回のみ案内表示
			needFirstGuide = Utils.getPref(context, "needFirstGuide", true);

			// TOPに戻るボタンを右上に配置
			getLayer("sceneFlip_UI").attachChild(AndEngineUtils.getSpriteAlignRight(getSpriteBank(),
							"flip_button_backToTop.png", 10));
			
		}

		// 画像読み込みが終わったら最初のシーンを開始する
		if (choosedByGallery)
		{
			// An update handler runs on the engine's update thread at the next frame, which comes
			// after the loading work above. It removes itself at once so it runs only one time,
			// then posts the scene start to handler.
			firstHandler = new IUpdateHandler()
			{
				@Override
				public void reset()
				{
				}

				@Override
				public void onUpdate(float pSecondsElapsed)
				{
					mEngine.unregisterUpdateHandler(firstHandler);

					handler.post(new Runnable()
					{ @Override public void run() {
						// If the nowLoading view is missing, nothing else happens and the scene
						// stays hidden.
						if (findViewById(Utils.R(context, "id", "nowLoading")) != null)
						{
							findViewById(Utils.R(context, "id", "nowLoading")).setVisibility(View.GONE);
						} else
						{
							return;
						}

						setScene(SCENESTATE_FLIP);
						// Cleared only after setScene has returned, because setScene reads it
						// while choosing the panty; clearing it first would give a random panty
						// instead of the chosen one.
						choosedByGallery = false;
						// The face counts as speaking while SoundManager reports BGM playing.
						FaceAnimManager.setFaceAnimation(new IsSpeakingCheckerBridge()
						{
							@Override
							public boolean isSpeaking()
							{
								return SoundManager.isBGMplaying();
							}
						});
					}});
				}
			};
			mEngine.registerUpdateHandler(firstHandler);

		} else
		{
			// On a normal launch the top scene starts and the loading overlay is removed
			// afterwards.
			firstHandler = new IUpdateHandler()
			{
				@Override
				public void reset()
				{
				}

				@Override
				public void onUpdate(float pSecondsElapsed)
				{
					mEngine.unregisterUpdateHandler(firstHandler);
					
					handler.post(new Runnable()
					{ @Override public void run() {

						if (findViewById(Utils.R(context, "id", "nowLoading")) != null)
						{
						} else
						{
							return;
						}

						setScene(SCENESTATE_TOP);

						findViewById(Utils.R(context, "id", "nowLoading")).setVisibility(View.GONE);

						FaceAnimManager.setFaceAnimation(new IsSpeakingCheckerBridge()
						{
							@Override
							public boolean isSpeaking()
							{
								return SoundManager.isBGMplaying();
							}
						});

					}});
				}
			};
			mEngine.registerUpdateHandler(firstHandler);
			// The rating prompt runs only on a normal launch, on the handler thread that is
			// running this init.
			openPleaseRatingDialog();
		}
	}

	/**
	 * Kept in a field so the anonymous handler can unregister itself.
	 */
	IUpdateHandler firstHandler;
	/**
	 * The pulsing guide handler; kept so setScene and the flip-down success can unregister it.
	 */
	IUpdateHandler	firstGuideHandler;

	/**
	 * These are final instance fields set to constants, which makes them constant variables; that
	 * is what allows them as case labels in the switches.
	 */
	public final int	SCENESTATE_TOP		= 0;
	public final int	SCENESTATE_FLIP		= 1;

	private int		currentSceneState		= SCENESTATE_TOP;

	private void setScene(final int sceneIndex)
	{
		// The views are looked up here and captured as finals because the changes to them run
		// later inside runOnUiThread.
		final ImageView flip_button = (ImageView)findViewById(Utils.R(context, "id", "flip_button"));
		final LinearLayout adMobWrapper = (LinearLayout)findViewById(Utils.R(context, "id", "adMobWrapper"));
		
		currentSceneState = sceneIndex;
		// Both layers are hidden at once, and the chosen one is shown only in the delayed runnable
		// below.
		getLayer("sceneTop").setVisible(false);
		getLayer("sceneFlip").setVisible(false);

		final AdIconView imobileIconAd = (AdIconView)findViewById(Utils.R(context, "id", "imobileIconAd"));
		switch (sceneIndex)
		{
			case SCENESTATE_TOP:
				playVoice("TOP_STARTUP", Consts.TOP_STARTUP);
				// The top scene's sprite buttons are turned back on; the Android views change on
				// the UI thread because setScene is also called from engine callbacks.
				sprite("top_button_gallery.png").setVisible(true);
				sprite("top_button_costumeChange.png").setVisible(true);
				
				// The top scene shows the bottom buttons, the flip button and the banner wrapper,
				// and moves the icon ad off screen.
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(Utils.R(context, "id", "bottom_buttons")).setVisibility(View.VISIBLE);
						setImobileIconAdVisibility(false);
						flip_button.setVisibility(View.VISIBLE);
						adMobWrapper.setVisibility(View.VISIBLE);
					}
				});
				break;
			case SCENESTATE_FLIP:
				// ガイドの初期表示
				if(!needFirstGuide) {
					// Once the guide has been completed, both arrows stay hidden.
					sprite("sm_guide_down.png").setVisible(false);
					sprite("sm_guide_up.png").setVisible(false);
				} else {
					// The handler of an earlier entry goes first, so only one pulses the guide.
					mEngine.unregisterUpdateHandler(firstGuideHandler);
					// Each frame sets both arrows' alpha to the absolute value of the sine cycle
					// plus 0.3, capped at 1: 0.9 gives 1.2 and is capped to 1.0, while 0 gives
					// 0.3, so the arrows never fade below 0.3.
					firstGuideHandler = new IUpdateHandler()
					{
						@Override
						public void reset()
						{
						}

						@Override
						public void onUpdate(float pSecondsElapsed)
						{
							float alpha = Math.abs(Utils.getSinCycleToNormalNumber(3000));
							alpha += 0.3f;
							
							if (alpha > 1.0f)
							{
								alpha = 1.0f;
							}
							sprite("sm_guide_down.png").setAlpha(alpha);
							sprite("sm_guide_up.png").setAlpha(alpha);
						}};
					// Only the up arrow is visible at first; the down arrow appears after the
					// first flip.
					sprite("sm_guide_down.png").setVisible(false);
					mEngine.registerUpdateHandler(firstGuideHandler);
				}
				
				// A gallery launch shows the chosen panty; otherwise a random one is chosen that
				// differs from the previous pick.
				if(choosedByGallery && choosedPantyName != null) {
					setPanty(choosedPantyName);
				} else {
					randomizePanty();
				}
				playVoice("FLIP_PRE_START", Consts.FLIP_PRE_START);
				
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(Utils.R(context, "id", "bottom_buttons")).setVisibility(View.GONE);
						// The icon ad gets a transparent background and is moved on screen while
						// the bottom buttons, flip button and banner are hidden.
						imobileIconAd.setBackgroundColor(0x00000000);
						setImobileIconAdVisibility(true);
						flip_button.setVisibility(View.GONE);
						adMobWrapper.setVisibility(View.GONE);
					}
				});

				// Also sets skirtFrameMax. Swipe math depends on it, and it stays -1 until this
				// first call. The skirt starts down, so swipes start from the pre-flip state.
				setSkirtFrame(0);
				// A new flip always starts from PRE_FLIP, even when the previous visit ended with
				// the skirt up.
				flipScene = SKIRT_PRE_FLIP;
				// Sends an analytics event whose label carries the panty index just chosen, with a
				// value of 0.
				EasyTracker.getInstance(context).send(MapBuilder
					      .createEvent("UI动作",     // Event category (required)
					                   "开始掀裙子",  // Event action (required)
					                   "pantyIndex=" + latestPantyIndex,  // Event label
					                   0l)            // Event value
					      .build()
					  );

				break;
			default:
				throw new IllegalStateException("未定义的sceneIndex。" + sceneIndex);
		}

		// After 100 ms the fill-policy height ratio is restored and then the chosen layer is
		// shown, so the hidden layers are not seen while the views change.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				AndEngineUtils.restoreFillResolutionPolicyHeightRatio(renderView,
						getLayer("root"));
				switch (sceneIndex)
				{
					case SCENESTATE_TOP:
						getLayer("sceneTop").setVisible(true);
						break;
					case SCENESTATE_FLIP:
						// The flip layer's position is adjusted once, the first time it is shown.
						if (!flipViewItemPosInited)
						{
							flipViewItemPosInit();
						}
						getLayer("sceneFlip").setVisible(true);
						break;
					default:
						throw new IllegalStateException("未定義のsceneIndexです。" + sceneIndex);
				}

			}
		}, 100);
	}

	private int		latestPantyIndex		= -1;

	private void randomizePanty()
	{
		// Exactly one panty stays visible, and its index is kept for the analytics label and the
		// achievement id.
		latestPantyIndex = Utils.noDupRand(latestPantyIndex, Consts.PANTIES.length);
		for (int i = 0; i < Consts.PANTIES.length; i++)
		{
			sprite(Consts.PANTIES[i] + ".png").setVisible(latestPantyIndex == i);
		}
	}
	
	private void setPanty(String _pantyName)
	{
		for (int i = 0; i < Consts.PANTIES.length; i++)
		{
			// A name with no match hides every panty and leaves latestPantyIndex as it was.
			if(Consts.PANTIES[i].equals(_pantyName)) {
				sprite(Consts.PANTIES[i] + ".png").setVisible(true);
				latestPantyIndex = i;
			} else {
				sprite(Consts.PANTIES[i] + ".png").setVisible(false);
			}
		}
	}

	private int		skirtFrameMax			= -1;

	private void setSkirtFrame(int index)
	{
		for (int i = 0; i < Consts.skirtFrames.length; i++)
		{
			sprite(Consts.skirtFrames[i]).setVisible(i == index);
		}
		// Also sets skirtFrameMax to the last frame index; an index outside the array leaves every
		// frame hidden.
		skirtFrameMax = Consts.skirtFrames.length - 1;
	}

	private boolean	flipViewItemPosInited	= false;

	private void flipViewItemPosInit() {
		if (flipViewItemPosInited == false)
		{
			// Shifts the flip layer up by 30 percent of the render view's current y shift, so a
			// shift of 100 moves it to y -30. The back button is aligned to the top right and
			// moved 20 units down.
			float yShift = AndEngineUtils.getCurrentYShift(renderView);
			yShift *= 0.3;
			// TOPに戻るボタンを右上に配置
			AndEngineUtils.setSpriteAlignTopRight(sprite("flip_button_backToTop.png"));
			sprite("flip_button_backToTop.png").setY(sprite("flip_button_backToTop.png").getY() + 20);
			flipViewItemPosInited = true;
			getLayer("sceneFlip").setY(-yShift);
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		switch (currentSceneState)
		{
			case SCENESTATE_TOP:
				onSceneTouchEvent_top(pScene, pSceneTouchEvent);
				break;
			case SCENESTATE_FLIP:
				onSceneTouchEvent_flip(pScene, pSceneTouchEvent);
				break;
			default:
				throw new IllegalStateException("未定义场景。currentSceneState=" + currentSceneState);
		}
		// Always returns false and leaves the event unclaimed for the engine.
		return false;
	}

	/**
	 * Both presses are ignored while the costume fade plays; the gallery activity is started on
	 * the UI thread because presses arrive on the engine thread.
	 */
	private final SpriteButton[]	topSceneSpriteButtons	= new SpriteButton[]
															{
			new SpriteButton("top_button_costumeChange.png", new OnPressListener()
			{
				@Override
				public void pressed()
				{
					if (!costumeChangeSequence.isPlaying())
					{
						costumeChangeSequence.start();
					}
				}
			}),
			new SpriteButton("top_button_gallery.png", new OnPressListener()
			{
				@Override
				public void pressed() {
					if(!costumeChangeSequence.isPlaying()) {
							runOnUiThread(new Runnable(){
								public void run() {
									startActivity(new Intent(context, ActivityGalleryPanty.class));
								}
							});
					}
                }
			})
	};
			
	private final SpriteButton[]	flipSceneSpriteButtons	= new SpriteButton[]
															{
			new SpriteButton("flip_button_backToTop.png", new OnPressListener()
			{
				@Override
				public void pressed()
				{
					// A gallery launch sends Back to the gallery activity; otherwise it returns to
					// the top scene.
					if(choosedByGallery) {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								startActivity(new Intent(context, ActivityGalleryPanty.class));
							}
						});
					} else {
						setScene(SCENESTATE_TOP);
					}				
				}
			})

	};
	private long forDevelopLongTapMillis = 0;
	private boolean forDevelopLongTapped = false;
	int latestImageLevel = 1;
	private void onSceneTouchEvent_top(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Only a down event that no sprite button took plays a voice. The titty rectangle is
		// tested first, so a point inside both rectangles counts as titty, and a point in neither
		// plays the general set.
		boolean buttonTapped = SpriteButton.dispatcher(getSpriteBank(), pSceneTouchEvent,
				topSceneSpriteButtons);
		if (!buttonTapped && pSceneTouchEvent.isActionDown())
		{
			int x = (int) (pSceneTouchEvent.getX());
			int y = (int) (pSceneTouchEvent.getY());
			if (sprite("top_hitrect_titty.png").contains(x, y))
			{
				playVoice("TOP_TAP_SET_TITTY", Consts.TOP_TAP_SET_TITTY);
			} else if (sprite("top_hitrect_under.png").contains(x, y))
			{
				playVoice("TOP_TAP_SET_UNDER", Consts.TOP_TAP_SET_UNDER);
			} else
			{
				playVoice("TOP_TAP_SET", Consts.TOP_TAP_SET);
			}
		}
	}
		
	private void onSceneTouchEvent_flip(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		boolean buttonTapped = false;
		// Buttons are not dispatched while a drag is in progress, so a swipe that ends on the back
		// button does not press it.
		if (!dragged)
		{
			buttonTapped = SpriteButton.dispatcher(getSpriteBank(), pSceneTouchEvent,
					flipSceneSpriteButtons);
		}

		int x = (int) (pSceneTouchEvent.getX());
		int y = (int) (pSceneTouchEvent.getY());
		// 開発用操作ここから
		long forDevelopMillisMargin = System.currentTimeMillis() - forDevelopLongTapMillis;
		// Long press in the 130 x 130 corner: a down event records the time, and a later move or
		// up still inside the corner more than 2000 ms later opens the develop dialog. A move at
		// 2100 ms opens it; leaving the corner resets the timer.
		if (x < 130 && y < 130)
		{
			if (pSceneTouchEvent.isActionDown())
			{
				// The margin above is computed before this reset, so the down event itself never
				// opens the dialog.
				forDevelopLongTapMillis = System.currentTimeMillis();
				forDevelopLongTapped = true;
			}
			if (forDevelopLongTapped
					&&
					(pSceneTouchEvent.isActionMove()
					|| pSceneTouchEvent.isActionUp())
					&&
					forDevelopMillisMargin > 2000)
			{
				forDevelopLongTapped = false;
				forDevelopLongTapMillis = 0;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						openDevelopDialog();
					}
				});
			}
		} else
		{
			// Every touch also goes on to skirtFlipSwipe, which receives buttonTapped so it can
			// ignore presses that landed on a button.
			forDevelopLongTapped = false;
			forDevelopLongTapMillis = 0;
		}
		// 開発用ここまで

		skirtFlipSwipe(buttonTapped, pScene, pSceneTouchEvent);

	}

	/**
	 * The start point of the drag that getDelta and getDragDegrees measure from.
	 */
	int	startX;
	int	startY;
	private long	latestflipTimeMillis		= 0;
	private long	latestTapMillis			= 0;
	/**
	 * Set true by the first completed flip-down and never cleared for this instance; it selects
	 * the re-flip voices instead of the first-flip ones.
	 */
	private boolean	skirtFlipped			= false;

	private final int	SKIRT_PRE_FLIP			= 0;
	private final int	SKIRT_FLIPPED			= 1;
	/**
	 * Swipe state for the flip scene: in PRE_FLIP an upward swipe raises the skirt, and in FLIPPED
	 * a downward swipe lowers it.
	 */
	private int		flipScene				= SKIRT_PRE_FLIP;
	/**
	 * True from a down event that was not a button press until the matching up event.
	 */
	private boolean	dragged;

	private void skirtFlipSwipe(boolean buttonTapped, Scene pScene,
			TouchEvent pSceneTouchEvent)
	{
		// The full swipe length is 720 / 4 x 0.8 = 144 units; a drag shorter than 144 / 5 = 28.8
		// units counts as a tap.
		float targetWidth = (mCamera.getWidth() / 4) * 0.8f;
		int x = (int) (pSceneTouchEvent.getX());
		int y = (int) (pSceneTouchEvent.getY());
		switch (flipScene)
		{
			case SKIRT_PRE_FLIP:
				if (!buttonTapped && pSceneTouchEvent.isActionDown())
				{ // Down
					startX = x;
					startY = y;
					latestTapMillis = System.currentTimeMillis();
					dragged = true;
				}

				if (dragged && pSceneTouchEvent.isActionMove())
				{ // Move
					// While moving, an off-angle drag leaves the current frame as it is.
					float delta = getDelta(x, y);

					if (!isValidDegree(x, y))
					{
						break;
					}

					float ratio = delta / targetWidth;

					if (ratio > 1)
					{
						ratio = 1.0f;
					}
					if (ratio < 0)
					{
						ratio = 0.0f;
					}

					// The frame grows with the drag ratio. With five frames (max 4), a 72-unit
					// drag gives a ratio of 0.5 and frame (int)2.5 = 2, and a full ratio gives 5,
					// which is capped to 4.
					int currentImageLevel = (int) ((skirtFrameMax+1) * ratio);
					if (currentImageLevel > skirtFrameMax) { currentImageLevel = skirtFrameMax; }
					if (currentImageLevel < 0 ) { currentImageLevel = 0; }
					setSkirtFrame(currentImageLevel);
					if (latestImageLevel != currentImageLevel)
					{
						latestImageLevel = currentImageLevel;
					}
				}

				if (dragged && pSceneTouchEvent.isActionUp())
				{ // Up
					dragged = false;

					float delta = getDelta(x, y);
					// A tap plays region voices, and which set is used depends on whether a
					// flip-down has already happened.
					if (delta < targetWidth / 5)
					{

						if (skirtFlipped)
						{
							hit(x, y, "FLIP_DOWN_TAP", Consts.FLIP_DOWN_TAP_TITTY,
									Consts.FLIP_DOWN_TAP_UNDER, Consts.FLIP_DOWN_TAP_OTHER);

						} else
						{
							hit(x, y, "FLIP_PRE_TAP", Consts.FLIP_PRE_TAP_TITTY,
									Consts.FLIP_PRE_TAP_UNDER, Consts.FLIP_PRE_TAP_OTHER);
						}

					} else if (delta > targetWidth && isValidDegree(x, y))
					{
								  
								  // The flip is completed on the UI thread, so flipScene changes
								  // only when that runnable runs; touches in between are still
								  // handled as PRE_FLIP.
								  runOnUiThread(new Runnable(){
								          @Override public void run() {
								        	  
								        	  // skirtFlipped picks between the re-flip voice and
								        	  // the first-flip path, which also starts the memory
								        	  // clean.
								        	  if (skirtFlipped)
								        	  {
								        		  EasyTracker.getInstance(context).send(MapBuilder
								        			      .createEvent("UI动作",     // Event category (required)
								        			                   "TOP页",  // Event action (required)
								        			                   "结束掀裙子",  // Event label
								        			                   0l)            // Event value
								        			      .build()
								        			  );
								        		  
								        		  playVoice("REFLIP", Consts.REFLIP);
								        		  
												} else
												{
													memoryCleanStart();

								        		  EasyTracker.getInstance(context).send(MapBuilder
								        			      .createEvent("UI动作",     // Event category (required)
								        			                   "TOP页",  // Event action (required)
								        			                   "结束掀裙子",  // Event label
								        			                   0l)            // Event value
								        			      .build()
								        			  );

													playVoice("FLIPPED", Consts.FLIPPED);
												}
												// The id is built as "costume1_" plus the panty name
												// and saved as an achievement flag.
												String pantyName = Consts.PANTIES[latestPantyIndex];
												int clothIndex = 1;
												String targetPanelId = "costume" + clothIndex + "_" + pantyName;
												Utils.setPref(context, "achieves_costume_" + targetPanelId, true);
												flipScene = SKIRT_FLIPPED; 
								        	  
											  // 初回ガイド
											  if(needFirstGuide) {
												  // Guide step two shows the down arrow and hides the
												  // up arrow, pointing to the flip-down swipe.
												  sprite("sm_guide_down.png").setVisible(true);
												  sprite("sm_guide_up.png").setVisible(false);
											  }
											}
								      });

					} else
					{ // キャンセル
						// A drag that is too long for a tap but too short or off-angle for a flip
						// puts the skirt back to frame 0.
						setSkirtFrame(0);
						latestImageLevel = 0;
						if (skirtFlipped)
						{
							playVoice("REFLIP_CANCEL", Consts.REFLIP_CANCEL);
						} else
						{
							playVoice("FLIP_CANCEL", Consts.FLIP_CANCEL);
						}
					}
				}
				break;
			case SKIRT_FLIPPED:
				// A new drag starts the same way as in PRE_FLIP.
				if (!buttonTapped && pSceneTouchEvent.isActionDown())
				{
					dragged = true;
					startX = x;
					startY = y;
					latestTapMillis = System.currentTimeMillis();
				}

				if (dragged && pSceneTouchEvent.isActionMove())
				{
					float delta = getDelta(x, y);

					// This state needs a downward drag, with an angle beyond ±110°.
					if (!isValidDegreeInversed(x, y))
					{
						break;
					}

					float ratio = delta / targetWidth;
					if (ratio > 1)
					{
						ratio = 1.0f;
					}
					if (ratio < 0)
					{
						ratio = 0.0f;
					}

					// The frame count runs backwards: with max 4, a ratio of 0 gives 5, capped to
					// 4; a ratio of 0.5 gives 5 - 2 = 3; a ratio of 1 gives 0.
					int currentImageLevel = skirtFrameMax + 1 - (int) ((skirtFrameMax+1) * ratio);
					if (currentImageLevel > skirtFrameMax) { currentImageLevel = skirtFrameMax; }
					if (currentImageLevel < 0 ) { currentImageLevel = 0; }
					setSkirtFrame(currentImageLevel);
					if (latestImageLevel != currentImageLevel)
					{
						latestImageLevel = currentImageLevel;
					}

				}

				if (dragged && pSceneTouchEvent.isActionUp())
				{
					dragged = false;
					float delta = getDelta(x, y);
					// Taps in this state use the FLIPPED_TAP voice sets.
					if (delta < targetWidth / 5)
					{
						hit(x, y, "FLIPPED_TAP", Consts.FLIPPED_TAP_TITTY,
								Consts.FLIPPED_TAP_UNDER, Consts.FLIPPED_TAP_OTHER);
					} else if (delta > targetWidth && isValidDegreeInversed(x, y))
					{
						// A completed flip-down returns to PRE_FLIP and marks skirtFlipped; the
						// guide ends for good and is saved.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								
					        	EasyTracker.getInstance(context).send(MapBuilder
				        			      .createEvent("UI动作",     // Event category (required)
				        			                   "TOP页",  // Event action (required)
				        			                   "结束掀裙子",  // Event label
				        			                   0l)            // Event value
				        			      .build()
				        			  );

								playVoice("FLIP_DOWN", Consts.FLIP_DOWN);
								flipScene = SKIRT_PRE_FLIP;
								skirtFlipped = true;
								// 初回ガイド
								if (needFirstGuide)
								{
									sprite("sm_guide_down.png").setVisible(false);
									sprite("sm_guide_up.png").setVisible(false);
									needFirstGuide = false;
									Utils.setPref(context, "needFirstGuide", needFirstGuide);
									mEngine.unregisterUpdateHandler(firstGuideHandler);
								}
							}
						});
					} else
					{ // キャンセル
						// A cancelled flip-down puts back the fully raised frame.
						setSkirtFrame(skirtFrameMax);
						latestImageLevel = skirtFrameMax;
						playVoice("FLIP_DOWN_CANCEL", Consts.FLIP_DOWN_CANCEL);
					}
				}
				break;
			default:
				throw new IllegalStateException("onSceneTouchEvent_skirtFlip - 未定义的flipScene。flipScene="
						+ flipScene);
		}
	}

	private void hit(int x, int y, String keyBase, FaceAndVoiceSet[] tittyVS,
			FaceAndVoiceSet[] underVS, FaceAndVoiceSet[] otherVS)
	{
		// The flip scene's own hit rectangles are tested with the titty one first, and the key
		// ends in _TITTY, _UNDER or _OTHER.
		if (sprite("flip_hitrect_titty.png").contains(x, y))
		{
			playVoice(keyBase + "_TITTY", tittyVS);
		} else if (sprite("flip_hitrect_under.png").contains(x, y))
		{
			playVoice(keyBase + "_UNDER", underVS);
		} else
		{
			playVoice(keyBase + "_OTHER", otherVS);
		}
	}

	private float getDelta(int x, int y)
	{
		// The straight-line distance from the start point: from (100, 500) to (100, 356) it is
		// 144, which equals targetWidth and so is not a flip, since a flip needs a strictly
		// greater value.
		return (float) Math.sqrt(Math.pow(startX - x, 2) + Math.pow(startY - y, 2));
	}

	private float getDragDegrees(int x, int y)
	{
		// atan2(startX - x, startY - y) gives 0° when the finger moved only toward smaller y, and
		// ±180° when it moved only toward larger y; results lie between -180 and 180.
		float degree = (float) Math.toDegrees(Math.atan2(startX - x, startY - y));
		return degree;
	}

	private boolean isValidDegree(int x, int y)
	{
		float degree = getDragDegrees(x, y);
		// With dx = startX - x and dy = startY - y: (0, 100) gives 0° and passes, (100, 100) gives
		// 45° and passes, and (100, 0) gives 90° and fails.
		return (degree > -70 && degree < 70);
	}
	private boolean isValidDegreeInversed(int x, int y)
	{
		float degree = getDragDegrees(x, y);
		// (0, -100) gives 180° and passes; angles between 70° and 110° fail both this check and
		// isValidDegree.
		return (degree > 110 || degree < -110);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 内部クラス
	//////////////////////////////////////////////////////////////////////////////////////

	Sequencer	costumeChangeSequence	= new Sequencer(20, new StartSequence()
										{
			// The start step makes the white cover visible at alpha 0; the first step then fades
			// it in with percent used directly as alpha.
			@Override
			public void run()
			{
				whiteRect.setAlpha(0);
				whiteRect.setVisible(true);
			}
										}, new Sequence(1000, new SequenceCallback()
										{
			@Override
			public void update(float percent)
			{
				whiteRect.setAlpha(percent);
			}

			@Override
			public void finish()
			{
				// At full white the costume switches only between "random" and "uniform", is saved
				// and applied, and the nowLoading2 view is shown while the screen stays covered.
				whiteRect.setAlpha(1.0f);
				
				if("random".equals(selectedCostumeName)) {
					selectedCostumeName = "uniform";
				} else {
					selectedCostumeName = "random";
				}
				Utils.setPref(context, "selectedCostumeName", selectedCostumeName);
				changeStandupCostume(selectedCostumeName);
				playVoice("TOP_COSTUMECHANGE_SET", Consts.COSCHANGE_VOICESET);
				findViewById(Utils.R(context, "id", "nowLoading2")).setVisibility(View.VISIBLE);

			}
											}), new Sequence(1000, new SequenceCallback()
											{
			@Override
			public void update(float percent)
			{
			}

			@Override
			public void finish()
			{
				// The second step only holds the white cover and then hides nowLoading2.
				findViewById(Utils.R(context, "id", "nowLoading2")).setVisibility(View.GONE);

			}
											}), new Sequence(1000, new SequenceCallback()
											{
			@Override
			public void update(float percent)
			{
				whiteRect.setAlpha(1.0f - percent);
			}

			@Override
			public void finish()
			{
				// Ends at alpha 0; whiteRect stays visible but transparent.
				whiteRect.setAlpha(0.0f);
			}
											}));

	/**
	 * Flip button transition: fade to white, switch scenes while covered, then fade back.
	 */
	Sequencer	flipChangeSequence		= new Sequencer(20, new StartSequence()
										{
		@Override
		public void run()
		{
			whiteRect.setAlpha(0);
			whiteRect.setVisible(true);
		}
	}, new Sequence(500, new SequenceCallback()
			{
		@Override
		public void update(float percent)
		{
			whiteRect.setAlpha(percent);
		}

		@Override
		public void finish()
		{
			// setScene runs while the screen is white, so the hidden layers and the 100 ms delayed
			// reveal happen under the cover.
			setScene(SCENESTATE_FLIP);
		}
			}), new Sequence(500, new SequenceCallback()
			{
		@Override
		public void update(float percent)
		{
			whiteRect.setAlpha(1.0f - percent);
		}

		@Override
		public void finish()
		{
			// Hiding the cover is posted to handler instead of being done right in this callback.
			handler.post(new Runnable() {
			    public void run() {
					whiteRect.setVisible(false);
			    }
			});
		}
			}));
}
