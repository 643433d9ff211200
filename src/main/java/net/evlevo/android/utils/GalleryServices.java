/*
 * Loads a picture chosen from the gallery or returned by a crop screen, scales it so it covers the
 * display, and center-crops it to exactly the display size; it also saves and reloads bitmaps in
 * app-private storage. A static Activity set by init is shared by the methods that need it, and
 * they throw IllegalStateException while it is null, so init must run first.
 * galleryGetActivityResultDelegate routes an activity result by request code. Gallery picks go to
 * forceCenterCropMode, which resolves a file path through getPath, shrinks the image with
 * getResizedBitmap and getMaxFitScale, then cuts out the centre. Contact picks go through
 * StartTrim, which may start an external crop screen whose output file is read back on a later
 * result.
 */
package net.evlevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 写真関連クラス
 */
public class GalleryServices {
	/** ギャラリーImage選択時のチェック用タグ */
	public static final int GALLERY_IMAGE = 0x0096;
	/** カメラImage選択時のチェック用タグ */
	public static final int CAMMERA_IMAGE = 0x0097;
	public static final int REQUEST_PICK_CONTACT = 0x00AA;
	public static final int REQUEST_PICK_CONTACT2 = 0x00AB;
	public static final String CLOPPED_FILE_NAME = "cloppedImage.jpg";
	/** アスペクト比の最大値 */
	private static int maxRatio = 6; // 6倍まで
	/** 最大ピクセル数 */
	private static int maxPixels = 1024 * 2048; // 約209万までとする

	/**
	 * Activity used by getPath, StartTrim and forceCenterCropMode; it is assigned only through
	 * init and is held statically.
	 */
	private static Activity context = null;

	public static void init(Activity mContext) {
		context = mContext;
	}

	/**
	 * アプリケーションが新たなイメージを選択したかを検知。
	 * 
	 * @param requestCode
	 *            リクエストコード
	 * @param resultCode
	 *            リザルトコード
	 * @param data
	 *            アプリケーションデータ
	 * @return ビットマップのイメージ
	 */
	public static Bitmap galleryGetActivityResultDelegate(int requestCode,
			int resultCode, Intent data) {
		Bitmap chooseBitmap = null;
		// 正常な処理修了以外は何もしない。
		if (resultCode != Activity.RESULT_OK)
			return null;
		
		// Gallery picks are cropped synchronously, so the finished bitmap is returned from this
		// same call.
		if (requestCode == GALLERY_IMAGE) {
			Uri originalUri = data.getData();
			if (originalUri == null) {
				Utils.log("onActivityResult : uriがnullでした。returnします。");
				return null;
			}
			chooseBitmap = forceCenterCropMode(originalUri);
		} else {
			// This branch launches the crop screen and returns null; the cropped image comes back
			// through a later activity result. With no crop app the center crop is returned at once.
			if (requestCode == REQUEST_PICK_CONTACT) {
				if(data == null) throw new IllegalArgumentException("リクエスト時にdataがnullでした。");
				Uri photoUri = data.getData(); // 撮影した画像のUri
				
				// getPath resolves the Uri to a file path through the MediaStore DATA column
				// before StartTrim decides whether to launch a crop screen.
				chooseBitmap = StartTrim( getPath(photoUri) , photoUri );
			}
			// Reads the crop output from croptmp.jpg in external storage, the same file StartTrim
			// names in the crop screen's output extra; any failure is logged and null is returned.
			if (requestCode == REQUEST_PICK_CONTACT2) {
				try {
					//SDカード上のcrop結果ファイル
					File file = new File(Environment.getExternalStorageDirectory(),
							 "croptmp.jpg");
					
					FileInputStream editFile = new FileInputStream(file);
		            
					Bitmap bp = BitmapFactory.decodeStream(editFile);
					editFile.close();
					chooseBitmap = bp;
				} catch (Exception e) {
					Utils.log("例外発生：" + e.getStackTrace());
				}
			}
		}
		return chooseBitmap;
	}

	/**
	 * 受け渡されたimageUriを加工するアクティビティを召喚。<br>
	 * crop用のアプリが無い場合は中心cropを行う。
	 * 
	 * @param url
	 * @param photoUri
	 * @return 中心cropしたBitmap。crop用のアプリを呼んだ場合はnull
	 */
	private static Bitmap StartTrim(String url, Uri photoUri) {
		if(context == null) throw new IllegalStateException("contextがnullです。");
		// Request code passed to startActivityForResult when the crop screen is launched.
		final int ImageEditMode = 171;
		
		List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(0);
		
		//ギャラリーパッケージを検索
		String[] apps = {"com.android.gallery","com.cooliris.media"};
		String[] clss = {"com.android.camera.CropImage","com.cooliris.media.CropImage"};
		int classtype = -1;
		// Scans every installed package; if both listed packages are present, whichever appears
		// later in the list wins, because each match overwrites classtype.
		for(ApplicationInfo tmp : list){
			String tmpPackage = tmp.packageName;
			if(apps[0].equals(tmpPackage)){
				classtype = 0;
			}
			if(apps[1].equals(tmpPackage)){
				classtype = 1;
			}
		}
		//ギャラリーパッケージへすっ飛ぶ
		if(classtype != -1){
			Intent i = new Intent();
			i.setClassName(apps[classtype], clss[classtype]);
			i.putExtra("crop", "true");
			// The aspect and output extras ask for a crop matching the display, e.g. 480 by 800 on
			// a 480x800 screen, with scaling on and face detection off.
			Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = disp.getWidth();
			int height = disp.getHeight();
			i.putExtra("aspectX",width);
			i.putExtra("aspectY",height);
			i.putExtra("outputX", width);
			i.putExtra("outputY", height);
			i.putExtra("scale", true);
			i.putExtra("noFaceDetection",true);
			// The cropped result is written to croptmp.jpg, which galleryGetActivityResultDelegate
			// reads back for REQUEST_PICK_CONTACT2.
			i.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"croptmp.jpg")));
			i.setData(photoUri);
			context.startActivityForResult(i, ImageEditMode);
			return null;
		}else{
			// With neither package installed, the center crop is done here and returned at once.
			return forceCenterCropMode(photoUri);
		}
	}

	/**
	 * Uriを渡して強制的に、画面サイズに中心を合わせてcropするモード
	 * 
	 * @param targetUri 編集する画像対象のUri
	 * @return croppedBitmapのBitmap データ
	 */
	public static Bitmap forceCenterCropMode(Uri targetUri){
		if(context == null) throw new IllegalStateException("contextがnullです。");
		Bitmap croppedBitmap = null;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			
			String tmpPath= getPath(targetUri);
			
			Bitmap bitmap;
			try {
				// getResizedBitmap scales the image so it covers the display, leaving at most one
				// dimension larger than the screen to be cropped.
				bitmap = getResizedBitmap(new File(tmpPath), disp.getWidth(), disp.getHeight());
			} catch (IllegalStateException e) {
				// Aspect-ratio rejections from getResizedBitmap are shown to the user as a toast
				// and yield null.
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				return null;
			}
			
			Utils.log("元ビットマップサイズ：width=" + bitmap.getWidth() + "/height=" + bitmap.getHeight());
			Utils.log("スクリーンサイズ：" + disp.getWidth() + "/" + disp.getHeight());
			
			if((bitmap.getWidth() != disp.getWidth()) || (bitmap.getHeight() != disp.getHeight())){
				int targetX = 0;
				int targetY = 0;
				
				// Offsets centre a display-sized window on the bitmap: a 600x800 bitmap on a
				// 480x800 display gives targetX = 300 - 240 = 60 and targetY = 0.
				if(bitmap.getWidth() > disp.getWidth()){
					targetX = (bitmap.getWidth()/2) - (disp.getWidth()/2);
				}
				if(bitmap.getHeight() > disp.getHeight()){
					targetY = (bitmap.getHeight()/2) - (disp.getHeight()/2);
				}
				
				//ビットマップ画像のトリミング
				Bitmap dstBitmap = Bitmap.createBitmap(bitmap, targetX, targetY, disp.getWidth(), disp.getHeight());
				Utils.log("crop処理後サイズ：width=" + dstBitmap.getWidth() + "/height=" + dstBitmap.getHeight());
				//元ビットマップのお掃除
				bitmap.recycle();
				croppedBitmap = dstBitmap;
			}else{
				croppedBitmap = bitmap;
			}
		
		} catch (Exception e) {
			// Any other failure, such as the cursor lookup in getPath, is printed and null is
			// returned, since croppedBitmap is only assigned after a successful crop.
			e.printStackTrace();
		}
		return croppedBitmap;
	}
	

	/**
	 * ファイルを渡すことで画面に収まるようにリサイズしたBitmapを返す
	 * 
	 * @param file
	 *            対象となるファイル
	 * @param view_width
	 *            幅
	 * @param view_height
	 *            高さ
	 * @return 指定サイズにダウンサンプリングされたBitmap
	 */
	public static Bitmap getResizedBitmap(File file, int view_width,
			int view_height) {

		if (file == null) {
			throw new IllegalArgumentException("nullのファイルが指定されました。");
		}

		int src_width, src_height;
		Bitmap src;

		// The first pass decodes only the bounds, so the sample size can be chosen without
		// allocating pixels.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getAbsolutePath(), option);

		int sample_size = 1;

		// Worked example: a 4000x3000 image has 12,000,000 pixels; 12,000,000 / 2,097,152 is about
		// 5.72, its square root about 2.39, and adding 1 then truncating gives 3, so each side is
		// sampled at one third.
		if (option.outWidth * option.outHeight > maxPixels) {

			double out_area = (double) (option.outWidth * option.outHeight)
					/ (double) maxPixels;

			sample_size = (int) (Math.sqrt(out_area) + 1.0);
		}

		option.inJustDecodeBounds = false;
		option.inSampleSize = sample_size;

		src = BitmapFactory.decodeFile(file.getAbsolutePath(), option);

		if (src == null) {
			throw new IllegalArgumentException("ファイルのdecode結果がnullでした。");
		}

		src_width = src.getWidth();
		src_height = src.getHeight();

		// Rejects images more than maxRatio (6) times wider than tall or taller than wide,
		// measured after sampling; forceCenterCropMode turns this IllegalStateException into a
		// toast.
		if (src_width > maxRatio * src_height) {
			throw new IllegalStateException("画像比率が横に長過ぎます。");
		} else if (src_height > maxRatio * src_width) {
			throw new IllegalStateException("画像比率が縦に長過ぎます。");
		}

		float scale = getMaxFitScale(view_width, view_height, src_width,
				src_height);
		// The same factor is applied to both axes, so the result keeps the source aspect ratio.
		if (scale != 1f) {
			Matrix matrix = new Matrix();

			matrix.postScale(scale, scale);
			src = Bitmap.createBitmap(src, 0, 0, src_width, src_height, matrix,
					true);
			Utils.log("リサイズします。scale=" + scale + "/リサイズ後サイズ="+ src.getWidth() + ":" + src.getHeight());
		} else {
			Utils.log("リサイズ不要でした。scale=" + scale);
		}

		return src;
	}

	/**
	 * 指定サイズを覆うための拡大縮小率を求める
	 * 
	 * @param dest_width
	 * @param dest_height
	 * @param src_width
	 * @param src_height
	 * @return 拡大縮小率
	 */
	public static float getMaxFitScale(int dest_width, int dest_height,
			int src_width, int src_height) {

		float ret = 0;

		// Picks the scale that makes the source cover the destination: a relatively wider source
		// is matched on height and overflows in width, otherwise widths are matched. Example: dest
		// 480x800 (ratio 0.6) and src 1000x1000 (ratio 1.0) give 800 / 1000 = 0.8, producing
		// 800x800.
		float dest_ratio = (float) dest_width / (float) dest_height;
		float src_ratio = (float) src_width / (float) src_height;

		if (dest_ratio < src_ratio) {
			ret = (float) dest_height / (float) src_height;
		} else {
			ret = (float) dest_width / (float) src_width;
		}

		return ret;
	}

	/**
	 * Uriからパスを取得
	 * 
	 * @param uri
	 *            URI
	 * @return URIのパス
	 */
	public static String getPath(Uri uri) {
		if(context == null) throw new IllegalStateException("contextがnullです。");
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the DATA column for the Uri and returns the first row's value; managedQuery lets
        // the Activity manage the cursor's lifecycle.
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);           
         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
        cursor.moveToFirst();
        return cursor.getString(column_index);
	}

	/**
	 * Bitmapをファイル保存するメソッド
	 * 
	 * @param context
	 *            コンテキスト
	 * @param bitmap
	 *            画像
	 * @param filename
	 *            ファイル名
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String filename) {
		if (bitmap == null) {
			Utils.log("bitmapがnullです！");
			return;
		}
		FileOutputStream outStream = null;
		try {
			// MODE_PRIVATE writes into app-private storage and replaces any existing file of that
			// name; PNG is lossless, so the quality argument of 100 has no effect.
			outStream = context.openFileOutput(filename,Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Bitmapファイルデータを読み込むメソッド（InSampleSize指定なし）
	 * 
	 * @param context
	 *            コンテキスト
	 * @param filename
	 *            ファイル名
	 * @return 読み込んだBitmap
	 */
	public static Bitmap loadBitmap(Context context, String filename) {
		// -1 is the sentinel that leaves inSampleSize at its default.
		return loadBitmap(context, filename, -1);
	}

	/**
	 * Bitmapファイルデータを読み込むメソッド
	 * 
	 * @param context
	 *            コンテキスト
	 * @param filename
	 *            ファイル名
	 * @param inSampleSize
	 *            割合
	 * @return 読み込んだBitmap
	 */
	public static Bitmap loadBitmap(Context context, String filename, int inSampleSize) {

		Bitmap bitmap;
		try {
			FileInputStream is = context.openFileInput(filename);
			BufferedInputStream binput = new BufferedInputStream(is);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] w = new byte[1024];
			int l = 1024;
			// Reads the whole file into memory in 1 KB chunks before decoding; read returns -1 at
			// end of file, which ends the loop.
			while ((l = binput.read(w)) >= 0) {
				out.write(w, 0, l);
			}
			byte[] byteData = out.toByteArray();

			BitmapFactory.Options option = new BitmapFactory.Options();

			// 画像サイズを小さくするためにサンプリング比の設定
			if (inSampleSize != -1) {
				option.inSampleSize = inSampleSize;
			}

			// decodeByteArray returns null rather than throwing when the bytes are not a decodable
			// image, and that null is passed back to the caller.
			bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length, option);

			// 後処理
			is.close();
			binput.close();
			out.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or reading the file throws.
		return null;
	}
}
