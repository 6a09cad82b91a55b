/*
 * Covers RegisterActivity and the register form inside the tabs. It checks what a save stores,
 * read back through a fresh Global on the same files, along with the first-time flag, the next
 * screen, the validation toasts and id counters that outlast a restart. It also checks that an
 * unreadable pet list is set aside and that a gallery photo passes through the cropper. Native
 * graphics mode gives bitmaps real pixels to inspect.
 */
package com.aldadex.petbook;

import static com.aldadex.petbook.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldadex.petbook.firstTime.FirstTimeActivity;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.register.RegisterActivity;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

	/** The app as it comes back after a restart: a fresh Global on the same files. */
	static Global restartedGlobal() {
		// The anonymous subclass's instance initializer attaches the running app's base context,
		// so this second Global reads the same private files without being the Robolectric
		// application object.
		return new Global() {
			{
				attachBaseContext(app().getBaseContext());
			}
		};
	}

	/**
	 * Built without extras, the activity is for a new pet; setup takes it through create, start
	 * and resume.
	 */
	private static RegisterActivity register() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * True is the default, so an unset flag counts as a first launch.
	 */
	private static boolean firstTime() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(FirstTimeActivity.FIRST_TIME, true);
	}

	@Test
	public void registeringTheFirstPetStoresItAndOpensTheTabs() {
		RegisterActivity screen = register();
		type(screen, R.id.register_name_field, "Fido");
		screen.findViewById(R.id.register_image_dog).performClick();
		type(screen, R.id.register_weight_field, "12");
		type(screen, R.id.register_breed_field, "Beagle");
		type(screen, R.id.register_chip_field, "123");
		type(screen, R.id.register_insurance_field, "456");
		screen.findViewById(R.id.register_choose_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (2015, 2, 7) is 7 March 2015, shown as 2015-03-07.
		// idle lets the dialog's click handling run before the button is read.
		picker.updateDate(2015, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("2015-03-07", ((Button) screen.findViewById(R.id.register_choose_birthday)).getText().toString());

		screen.findViewById(R.id.register_register_button).performClick();

		PetObject pet = restartedGlobal().getPetList().get(0);
		assertEquals(1, app().getPetList().size());
		assertEquals("Fido", pet.getName());
		assertTrue(pet.isDog());
		assertEquals("12", pet.getWeight());
		assertEquals("Beagle", pet.getBreed());
		assertEquals("123", pet.getChipNumber());
		assertEquals("456", pet.getInsuranceNumber());
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
		// matching the picker's values above.
		assertEquals(new Date(2015 - 1900, 2, 7), pet.getBorn());
		assertFalse(pet.hasPhoto());
		assertFalse(firstTime());
		assertEquals(TabsFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterTheFirstRegistrationThePetIsEditedOnTheRegisterScreen() {
		RegisterActivity screen = register();
		type(screen, R.id.register_name_field, "Fido");
		screen.findViewById(R.id.register_image_dog).performClick();
		screen.findViewById(R.id.register_register_button).performClick();

		// A second RegisterActivity opened with the stored pet as the "pet" extra edits that pet.
		// It stays open, is prefilled, and a save still leaves a single pet in the list. Since the
		// first registration chose no birthday, the button is expected to show today's date.
		Intent edit = new Intent(app(), RegisterActivity.class).putExtra("pet", app().getPetList().get(0));
		screen = Robolectric.buildActivity(RegisterActivity.class, edit).setup().get();
		assertFalse(screen.isFinishing());
		assertEquals("Fido", ((EditText) screen.findViewById(R.id.register_name_field)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.register_animal_image).getVisibility());
		assertEquals(new LocalDate().toString("yyyy-MM-dd"), ((Button) screen.findViewById(R.id.register_choose_birthday)).getText().toString());
		screen.findViewById(R.id.register_image_cat).performClick();
		screen.findViewById(R.id.register_register_button).performClick();

		PetObject pet = restartedGlobal().getPetList().get(0);
		assertEquals(1, app().getPetList().size());
		assertFalse(pet.isDog());
		assertFalse(pet.hasPhoto());
	}

	@Test
	public void anUnreadablePetListIsKeptWhenTheNextPetIsSaved() throws Exception {
		// Bytes that cannot be read as a pet list are written into petlist.txt before a pet is
		// saved. Afterwards the new pet must load after a restart, and the old bytes must sit
		// unchanged in petlist.unreadable.txt.
		byte[] unreadable = "not a pet list".getBytes();
		try (FileOutputStream out = app().openFileOutput("petlist.txt", Context.MODE_PRIVATE)) {
			out.write(unreadable);
		}
		TestSupport.addPet("Fido", true);
		assertEquals("Fido", restartedGlobal().getPetList().get(0).getName());
		assertArrayEquals(unreadable, Files.readAllBytes(app().getFileStreamPath("petlist.unreadable.txt").toPath()));
	}

	@Test
	public void aPhotoFromTheGalleryIsCroppedSquareAndKeptRound() {
		// Builds a 300x200 green picture with a blue 200x200 square from x 50 to 250. It is
		// encoded as PNG and registered as the content of a gallery Uri, so the content resolver
		// returns it.
		Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		canvas.drawColor(Color.GREEN);
		canvas.clipRect(50, 0, 250, 200);
		canvas.drawColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

		RegisterActivity screen = register();
		screen.findViewById(R.id.register_choose_image).performClick();
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// The gallery result is handed to the screen, which must then ask CropImage for a crop.
		// That activity runs with the same intent, and its result code and data are passed back to
		// the screen.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		Intent cropRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), cropRequest.getComponent().getClassName());
		ActivityController<CropImage> crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup();
		shadowOf(screen).receiveResult(cropRequest, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());

		type(screen, R.id.register_name_field, "Misse");
		screen.findViewById(R.id.register_image_cat).performClick();
		screen.findViewById(R.id.register_register_button).performClick();

		PetObject pet = restartedGlobal().getPetList().get(0);
		assertTrue(pet.hasPhoto());
		Bitmap photo = pet.getPhoto();
		// The stored photo must be square, transparent at corner (0,0) and opaque blue at the
		// centre. The 200 and 60 limits leave room for scaling and blending.
		int size = photo.getWidth();
		assertEquals(size, photo.getHeight());
		assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
		int middle = photo.getPixel(size / 2, size / 2);
		assertEquals(255, Color.alpha(middle));
		assertTrue(Color.blue(middle) > 200 && Color.green(middle) < 60);
	}

	@Test
	public void registeringNeedsANameAndASpecies() {
		// A missing name is reported before a missing species, both on RegisterActivity and on the
		// form reached from the events screen. Nothing is saved, the first-time flag stays set,
		// and no next activity starts.
		RegisterActivity screen = register();
		screen.findViewById(R.id.register_image_dog).performClick();
		screen.findViewById(R.id.register_register_button).performClick();
		assertEquals(app().getString(R.string.name_required), ShadowToast.getTextOfLatestToast());

		screen = register();
		type(screen, R.id.register_name_field, "Fido");
		screen.findViewById(R.id.register_register_button).performClick();
		assertEquals(app().getString(R.string.specie_required), ShadowToast.getTextOfLatestToast());

		TabsFragmentActivity tabs = TestSupport.startTabs();
		TestSupport.shown(tabs).getView().findViewById(R.id.events_add_new_pet).performClick();
		View form = TestSupport.shown(tabs).getView();
		form.findViewById(R.id.register_register_button).performClick();
		assertEquals(app().getString(R.string.name_required), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.register_name_field)).setText("Fido");
		form.findViewById(R.id.register_register_button).performClick();
		assertEquals(app().getString(R.string.specie_required), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.shown(tabs) instanceof RegisterFragment);

		assertTrue(app().getPetList().isEmpty());
		assertTrue(restartedGlobal().getPetList().isEmpty());
		assertTrue(firstTime());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void idsContinueAfterARestart() {
		// Pet and event ids are separate counters that start at "0". After two pet ids and one
		// event id, a restarted Global continues with "2" and "1", so both counters are stored,
		// not only held in memory.
		assertEquals("0", app().getNextPetId());
		assertEquals("1", app().getNextPetId());
		assertEquals("0", app().getNextEventId());
		Global restarted = restartedGlobal();
		assertEquals("2", restarted.getNextPetId());
		assertEquals("1", restarted.getNextEventId());
	}
}
