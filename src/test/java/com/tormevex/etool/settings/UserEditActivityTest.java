/*
 * Walks the profile edit flow for a signed-in user: picking a gallery image, cropping it square,
 * uploading it, renaming and submitting. It then checks the server account, the local user and the
 * profile page. The stub server keeps the account across tests, so setup copies it after sign-in
 * and the After method writes the copy back.
 */
package com.tormevex.etool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cropper.CropperRes;
import com.tormevex.etool.R;
import com.tormevex.etool.cropper.TTCropperActivity;
import com.tormevex.etool.login.WoIndexActivity;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.PublishResources;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {

	/** The seed account as the other tests sign in with it. */
	private final Map<String, Object> account = new HashMap<String, Object>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		SignIn.phone("13800138000", "listen123");
		// A copy is taken, not a reference, so that later edits on the server do not change what
		// putBack restores.
		account.putAll(UserHandlers.currentAccount());
	}

	/** The edit stays on the server: the account's name and avatar are put back. */
	@After
	public void putBack() {
		UserHandlers.currentAccount().putAll(account);
	}

	@Test
	public void editNicknameAndCroppedAvatarShowOnTheProfilePage() throws Exception {
		// A 900×700 picture is not square, so the cropper has real work to do.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		assertEquals("Lily Chen", ((EditText) edit.findViewById(R.id.content)).getText().toString());

		// avatar: gallery, then the square cropper, then the upload
		edit.findViewById(R.id.addBookImage).performClick();
		edit.findViewById(PublishResources.IdRes.tv_album_panel).performClick();
		ShadowActivity shadow = shadowOf(edit);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick request as the gallery would, with a file Uri; the edit screen then
		// starts the cropper for a result.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
		TTCropperActivity cropper = Robolectric.buildActivity(TTCropperActivity.class, cropIntent).setup().get();
		cropper.findViewById(CropperRes.Ids.crop_confirm).performClick();
		cropper.findViewById(CropperRes.Ids.crop_confirm).performClick();
		assertTrue(cropper.isFinishing());
		ShadowActivity cropShadow = shadowOf(cropper);
		assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
		// The cropper's result Intent is passed back to the edit screen, which then uploads the
		// cropped image.
		shadow.receiveResult(cropIntent, Activity.RESULT_OK, cropShadow.getResultIntent());
		Waits.until(() -> edit.imgUrl != null);
		// The text after "id=" is the key in the stub file store; a non-empty entry shows the
		// cropped image was uploaded.
		String uploaded = edit.imgUrl.substring(edit.imgUrl.indexOf("id=") + 3);
		assertTrue(UserHandlers.FILES.get(uploaded).length > 0);

		((EditText) edit.findViewById(R.id.content)).setText("Lily C.");
		edit.findViewById(R.id.submitBtn).performClick();
		// Submitting saves over the network; the screen finishes once the save succeeds.
		Waits.until(edit::isFinishing);

		assertEquals("Lily C.", UserHandlers.currentAccount().get("name"));
		assertEquals(edit.imgUrl, UserHandlers.currentAccount().get("headImgUrl"));
		User user = UserDataMan.getUserDataMan().getUser();
		// The local user must carry the new avatar too, so screens that read it without asking the
		// server show it.
		assertEquals(edit.imgUrl, user.getHeadImgUrl());
		WoIndexActivity profile = Robolectric.buildActivity(WoIndexActivity.class).setup().get();
		// A new profile page built after the edit shows the name from local data.
		assertEquals("Lily C.", ((TextView) profile.findViewById(R.id.lastPlayName)).getText().toString());
	}
}
