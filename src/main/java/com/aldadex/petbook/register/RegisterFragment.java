/*
 * Edits an existing PetObject or builds a new one from a form, then stores it in the shared Global
 * pet list and pops the tab stack. onCreateView picks NEW or EDIT from the arguments, wires the
 * buttons, and sets today's date and the temp photo file. Only then does it call fillData, so
 * everything fillData writes to already exists. A chosen photo goes from the gallery to the temp
 * file, then through CropImage, and ends as a round bitmap in imageBitmap. year, month and day
 * hold the birthday and are shared by the date dialog, fillData, updateDisplay and the save.
 */
package com.aldadex.petbook.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * A pet's profile inside the tabs. With a "pet" argument it edits that pet (and can delete it);
 * without one it registers another pet. Follows the rules of RegisterActivity.
 */
public class RegisterFragment extends Fragment {
	
	/**
	 * state decides two things: whether saving creates a pet with a new id or updates the pet that
	 * was passed in, and whether the delete button is shown.
	 */
	private final static int NEW = 0;
	private final static int EDIT = 1;
	private int state = NEW;
	
	private View view;
	private Global appState;
	private PetObject pet;
	private EditText nameField;
	private EditText weightField;
	private EditText breedField;
	private EditText chipField;
	private EditText insuranceField;
	private Button chooseBirthdayButton;
	
	// Photo
	private static final int SELECT_PHOTO = 100;
	/**
	 * Differs from SELECT_PHOTO so that onActivityResult can tell the crop result apart from the
	 * gallery result.
	 */
	private static final int CROP_PHOTO = 101;
	/**
	 * The photo the user chose, already fitted and masked round. Null means the species
	 * placeholder is shown and saved instead.
	 */
	private Bitmap imageBitmap;
	private ImageView image;
	private ImageView dogImage;
	private ImageView catImage;
	private File mFileTemp;
	
	// Date
	private int year;
	/**
	 * 0-based, as in Calendar and DatePicker, so updateDisplay adds 1 when it shows the month.
	 */
	private int month;
	private int day;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without attaching, because the FragmentManager adds the view to the container
		// itself.
		view = inflater.inflate(R.layout.activity_register_update, container, false);
		// The application object, which holds the pet list and hands out new pet ids on save.
		appState = (Global) getActivity().getApplicationContext();
		
		// "add pet" pushes this fragment with empty or no arguments.
		Bundle receiveBundle = getArguments();
		if ((receiveBundle != null) && receiveBundle.containsKey("pet")) {
			pet = (PetObject) receiveBundle.get("pet");
			state = EDIT;
		} else {
			state = NEW;
		}
		
		Button registerButton = (Button) view.findViewById(R.id.register_register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				registerButtonOnClick();
			}
		});
		
		Button removeButton = (Button) view.findViewById(R.id.pet_remove);
		removeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeOnClick();
			}
		});
		// A pet that is not saved yet has nothing to delete.
		if(state == NEW) {
			removeButton.setVisibility(View.GONE);
		}
		
		Button chooseImageButton = (Button) view.findViewById(R.id.register_choose_image);
		chooseImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseImageGalleryOnClick();
			}
		});
		
		chooseBirthdayButton = (Button) view.findViewById(R.id.register_choose_birthday);
		chooseBirthdayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseBirthdayOnClick();
			}
		});
		
		image = (ImageView) view.findViewById(R.id.register_animal_image);
		dogImage = (ImageView) view.findViewById(R.id.register_image_dog);
		dogImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Selecting one species clears the other, so at most one is selected and the save
				// can take isDog from dogImage alone.
				dogImage.setSelected(true);
				catImage.setSelected(false);
				updateAnimalImage();
			}
		});
		catImage = (ImageView) view.findViewById(R.id.register_image_cat);
		catImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dogImage.setSelected(false);
				catImage.setSelected(true);
				updateAnimalImage();
			}
		});
		// Stays hidden until a species or a photo is chosen, because only updateAnimalImage and
		// the photo paths make it visible.
		image.setVisibility(View.INVISIBLE);
		
		nameField = (EditText) view.findViewById(R.id.register_name_field);
		weightField = (EditText) view.findViewById(R.id.register_weight_field);
		breedField = (EditText) view.findViewById(R.id.register_breed_field);
		chipField = (EditText) view.findViewById(R.id.register_chip_field);
		insuranceField = (EditText) view.findViewById(R.id.register_insurance_field);
		
		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});
		
		// Get current date
		final Calendar c = Calendar.getInstance();
		// Today is the default birthday for a new pet; fillData overwrites it when editing.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// The same temp file is the crop input and the file read back after cropping.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// External storage is used when it is mounted, otherwise the app's private files dir;
			// in both cases the file name comes from RegisterActivity.
			mFileTemp = new File(Environment.getExternalStorageDirectory(), RegisterActivity.TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), RegisterActivity.TEMP_PHOTO_FILE_NAME);
		}
		
		// Runs before the two updates below, so they show the pet's species and birthday instead
		// of the defaults.
		if(state == EDIT)
			fillData();
		
		updateAnimalImage();
		updateDisplay();
		return view;
	}
	
	/**
	 * Does nothing when neither species is selected, which leaves the image invisible.
	 */
	private void updateAnimalImage() {
		// A chosen photo always takes precedence over the species placeholder.
		if(imageBitmap == null) {
			if(dogImage.isSelected()) {
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource( getResources(), R.drawable.dog_unselected), 0.2f, 0.15f));
			} else if(catImage.isSelected()) {
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource( getResources(), R.drawable.cat_unselected), 0.2f, 0.15f));
			}
		}
	}
	
	private void chooseImageGalleryOnClick() {
		// The setAction below overrides ACTION_PICK, so the request goes out as ACTION_GET_CONTENT
		// for any image type.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	/**
	 * Only updates the fields and the button text; the pet itself changes only when the form is
	 * saved.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
			updateDisplay();
		}
	};
	
	private void chooseBirthdayOnClick() {
		// Opens on the current field values, so when editing it starts on the pet's birthday.
		DatePickerDialog df = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
		df.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, keeps the previous image.
		if (resultCode == Activity.RESULT_OK) {
			
			switch(requestCode) {
			case SELECT_PHOTO:
				try {
					// CropImage takes a file path, so the picked content is first copied into
					// mFileTemp.
					final InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
					// Overwrites any earlier temp photo, so only the latest pick is cropped.
					final FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					RegisterActivity.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					
					Intent intent = new Intent(getActivity(), CropImage.class);
					intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
					intent.putExtra(CropImage.SCALE, true);
					// Together with ASPECT_Y, this forces a square crop.
					intent.putExtra(CropImage.ASPECT_X, 1);
					intent.putExtra(CropImage.ASPECT_Y, 1);
					startActivityForResult(intent, CROP_PHOTO);
				} catch (Exception e) {
					// Any failure while copying is only logged; no crop starts and the shown image
					// stays as before.
					System.out.println("Error while creating temp file");
					e.printStackTrace();
				}
				break;
			case CROP_PHOTO:
				// A null path means cropping produced nothing.
				if (data.getStringExtra(CropImage.IMAGE_PATH) == null) {
					return;
				}
				try {
					// Downsample, fit to the screen, then mask, so the circle matches the final size.
					imageBitmap = RegisterActivity.decodeUri(mFileTemp.getPath());
					imageBitmap = appState.bitmapWithKeptRatioAndSizeOfScreen(imageBitmap, 0.2f, 0.15f);
					imageBitmap = RegisterActivity.getCroppedBitmap(imageBitmap);
					image.setImageBitmap(imageBitmap);
					image.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					// When decodeUri throws, imageBitmap and the image keep their previous values.
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	private void fillData() {
		nameField.setText(pet.getName());
		if(pet.isDog()) {
			dogImage.setSelected(true);
		} else {
			catImage.setSelected(true);
		}
		// Only a real photo is kept as the chosen image; a placeholder is redrawn by
		// updateAnimalImage and saved again with hasPhoto false.
		if(pet.hasPhoto()) {
			// Setting imageBitmap means saving without picking a new photo stores the same photo
			// again with hasPhoto true.
			imageBitmap = pet.getPhoto();
			image.setImageBitmap(imageBitmap);
			image.setVisibility(View.VISIBLE);
		}
		// pet.getBorn() must be non-null here, and every save from this screen sets it.
		// Date.getYear counts from 1900, so 2015 is read back as 115 + 1900 = 2015.
		year = pet.getBorn().getYear() + 1900;
		month = pet.getBorn().getMonth();
		day = pet.getBorn().getDate();
		weightField.setText(pet.getWeight());
		breedField.setText(pet.getBreed());
		chipField.setText(pet.getChipNumber());
		insuranceField.setText(pet.getInsuranceNumber());
	}
	
	private void registerButtonOnClick() {
		
		// Name is checked before species, so only the first missing field is reported.
		if(nameField.getText().length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.name_required), Toast.LENGTH_SHORT).show();
		} else if(!dogImage.isSelected() && !catImage.isSelected()) {
			Toast.makeText(getActivity(), getString(R.string.specie_required), Toast.LENGTH_SHORT).show();
		} else {
			if(state == NEW) {
				// A fresh PetObject starts with an empty event list.
				pet = new PetObject();
				// An edited pet keeps its id (and its events), which updatePet relies on.
				pet.setId(appState.getNextPetId());
			}
			pet.setName(nameField.getText().toString());
			if(imageBitmap == null) {
				if(dogImage.isSelected()) {
					pet.setPhoto(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource( getResources(), R.drawable.dog_unselected), 0.2f, 0.1f));
				} else {
					pet.setPhoto(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource( getResources(), R.drawable.cat_unselected), 0.2f, 0.1f));
				}
				pet.setHasPhoto(false);
			} else {
				pet.setPhoto(imageBitmap);
				pet.setHasPhoto(true);
			}
			
			// Same year and 0-based month convention as RegisterActivity.
			pet.setBorn(new Date(year - 1900, month, day));
			
			// The optional fields are saved as typed, so each one is an empty string when left
			// blank.
			pet.setWeight(weightField.getText().toString());
			pet.setBreed(breedField.getText().toString());
			pet.setChipNumber(chipField.getText().toString());
			pet.setInsuranceNumber(insuranceField.getText().toString());
			// A cat is stored as dog false; the checks above make sure one of the two species is
			// selected.
			pet.setDog(dogImage.isSelected());
			
			if(state == NEW) {
				// Both paths store the pet in Global before the pop, so the screen below is
				// rebuilt with the new data.
				appState.addPetToPetlist(pet);
			} else {
				appState.updatePet(pet);
			}
			
			((TabsFragmentActivity)getActivity()).popFragment();
		}
	}
	
	/**
	 * Asks for confirmation first; choosing no only dismisses the dialog.
	 */
	private void removeOnClick() {
		new AlertDialog.Builder(getActivity())
			.setMessage(getString(R.string.really_delete_pet))
			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancels the reminders of the pet's events, then removes the pet and takes the
					// tab back to its root, so no screen of the deleted pet stays reachable.
					Helper.deletePet(pet, appState);
					// Passing the current index makes setSelectedTab trim the stack and show the
					// root again, since the tab itself does not change.
					TabHost tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
					((TabsFragmentActivity)getActivity()).setSelectedTab(tabHost.getCurrentTab());
				}
			})
			.setNegativeButton(getString(R.string.no), null)
			.show();
	}
	
	private void updateDisplay() {
		// Pads day and month to two digits. For example, year 2015, month 2, day 7 gives
		// 2015-03-07. The month test is < 9 because month 9 already shows as 10.
		String dayStr = "" + day;
		if(day < 10) {
			dayStr = "0" + day;
		}
		String monthStr = "" + (month+1);
		if(month < 9) {
			monthStr = "0" + (month+1);
		}
		chooseBirthdayButton.setText(new StringBuilder().append(year).append("-").append(monthStr).append("-").append(dayStr));
	}
	
	public @Override
	Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		// When animations are disabled, a zero-length animation makes the transition instant.
		if (FragmentUtils.sDisableFragmentAnimations) {
			anim = new Animation() {};
			anim.setDuration(0);
		} else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;
	}
}
