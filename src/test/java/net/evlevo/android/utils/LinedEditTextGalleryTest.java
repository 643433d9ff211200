/*
 * Tests a lined text view and gallery photo handling. LinedEditText is drawn into a bitmap, and
 * its rows are sampled to check alternating bands and rule lines. GalleryServices saves and loads
 * a bitmap, then turns a picked content Uri into a 720x1280 center-cropped bitmap through a faked
 * resolver cursor. Without a gallery package the crop request is answered at once. Once one is
 * installed, a crop activity is started, and its output file is read back on the second request
 * code.
 */
package net.evlevo.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.net.Uri;
import android.view.View.MeasureSpec;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinedEditTextGalleryTest
{
	/**
	 * The activity supplies the context, content resolver, package manager and started-activity
	 * record the services use.
	 */
	final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void linedEditTextRulesAndBandsRows()
	{
		LinedEditText t = new LinedEditText(a, null);
		int spec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
		t.measure(spec, spec);
		t.layout(0, 0, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		t.onDraw(new Canvas(b));
		// Samples start 10 % of a line below the top padding, then go down in half-line steps: row
		// 0 is banded, the row boundary carries a visible rule, row 1 is transparent, and row 2 is
		// banded again.
		int step = t.getLineHeight(), y = t.getExtendedPaddingTop() + (int) (step * 0.1);
		assertEquals(0xFFFFF7FB, b.getPixel(150, y + step / 2));
		assertNotEquals(0, Color.alpha(b.getPixel(150, y + step)));
		assertEquals(0, b.getPixel(150, y + step * 3 / 2));
		assertEquals(0xFFFFF7FB, b.getPixel(150, y + step * 5 / 2));
	}

	@Test
	public void pickOrCropPhotoToScreenSaveAndLoad() throws Exception
	{
		int[] px = new int[100 * 50];
		for (int i = 0; i < px.length; i++)
			px[i] = i % 100 < 50 ? Color.RED : Color.BLUE;
		Bitmap photo = Bitmap.createBitmap(px, 100, 50, Bitmap.Config.ARGB_8888);
		GalleryServices.saveBitmap(a, photo, "photo.png");
		assertTrue(GalleryServices.loadBitmap(a, "photo.png").sameAs(photo));

		// The media store lists the saved file as the picked photo.
		Uri uri = Uri.parse("content://photos/1");
		// Every column read returns the saved file's path, so the picked Uri resolves to
		// photo.png.
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor()
		{
			@Override public int getColumnIndexOrThrow(String column) { return 0; }
			@Override public boolean moveToFirst() { return true; }
			@Override public String getString(int column) { return a.getFileStreamPath("photo.png").getPath(); }
		});
		GalleryServices.init(a);
		Bitmap picked = GalleryServices.galleryGetActivityResultDelegate(GalleryServices.GALLERY_IMAGE, Activity.RESULT_OK, new Intent().setData(uri));
		// Scaling 100x50 to a 1280 height (x 25.6) gives 2560 wide, and cropping the middle 720
		// starts at 920. The color change at source x 50 lands at 1280 - 920 = 360, so x 300 is
		// red and x 420 blue.
		assertEquals(720, picked.getWidth());
		assertEquals(1280, picked.getHeight());
		assertEquals(Color.RED, picked.getPixel(300, 640));
		assertEquals(Color.BLUE, picked.getPixel(420, 640));

		// With no crop app the photo comes back center-cropped at once.
		Bitmap cropped = GalleryServices.galleryGetActivityResultDelegate(GalleryServices.REQUEST_PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(uri));
		// With no crop app installed, the crop request returns the same center-cropped bitmap.
		assertTrue(cropped.sameAs(picked));

		PackageInfo gallery = new PackageInfo();
		gallery.packageName = "com.android.gallery";
		// Once a package with this name is installed, the crop request returns null and starts the
		// crop activity instead.
		shadowOf(a.getPackageManager()).installPackage(gallery);
		assertNull(GalleryServices.galleryGetActivityResultDelegate(GalleryServices.REQUEST_PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(uri)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.CropImage", crop.getComponent().getClassName());
		assertEquals(uri, crop.getData());
		assertEquals(720, crop.getIntExtra("outputX", 0));
		assertEquals(1280, crop.getIntExtra("outputY", 0));
		// The crop screen writes its result where it was told to.
		Uri out = crop.getParcelableExtra("output");
		// The crop request is answered with a null intent; the bitmap is read from the output path
		// instead.
		photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(out.getPath()));
		assertTrue(GalleryServices.galleryGetActivityResultDelegate(GalleryServices.REQUEST_PICK_CONTACT2, Activity.RESULT_OK, null).sameAs(photo));
	}
}
