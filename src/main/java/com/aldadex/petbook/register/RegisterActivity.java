/*
 * Shows a form to register a new pet or edit an existing one, then saves it through the shared
 * Global application object and moves on to the tabs screen. onCreate picks NEW or EDIT from a
 * "pet" intent extra, wires the buttons and species toggles, and in EDIT fills the fields with
 * fillData. An optional photo goes from the gallery into a temp file, through the CropImage
 * activity at a 1:1 aspect, and back through onActivityResult, where it is downsampled, scaled and
 * masked to a circle. Saving validates the name and species, builds or updates the PetObject and
 * stores a "firstTime" flag of false so later launches skip the form.
 */
package com.aldadex.petbook.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.DewormingEvent;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Holds the whole form state in fields: the mode, the pet being edited, the chosen photo and the
 * birthday parts, all shared between the click handlers and onActivityResult.
 */
public class RegisterActivity extends Activity {
	
	/**
	 * onCreate sets the mode: EDIT when a "pet" extra arrives. In EDIT, registerButtonOnClick
	 * keeps the pet's id and calls updatePet; in NEW it makes a fresh PetObject with the next id
	 * and adds it.
	 */
	private final static int NEW = 0;
	private final static int EDIT = 1;
	private int state = NEW;
	
	// Variables
	private PetObject pet;
	private LinearLayout otherLayout;
	private EditText nameField;
	private EditText otherSpecieField;
	private EditText weightField;
	private EditText breedField;
	private EditText chipField;
	private EditText insuranceField;
	private final static int DATE_DIALOG_ID = 0;
	
	// Photo
	private static final int SELECT_PHOTO = 100;
	private static final int PICK_FROM_CAMERA = 1;
	/**
	 * Request codes that onActivityResult switches on; the gallery result starts the crop, and the
	 * crop result sets the photo.
	 */
	private static final int CROP_PHOTO = 101;
	private AlertDialog dialog;
	/**
	 * When false, chooseImageOnClick goes straight to the gallery picker instead of showing the
	 * image dialog.
	 */
	private boolean useCamera = false;
	private Uri mImageCaptureUri;
	/**
	 * The user's processed photo. Null means no photo was chosen, so a species placeholder is
	 * shown and the pet is saved with hasPhoto false.
	 */
	private Bitmap imageBitmap;
	private ImageView image;
	private ImageView dogImage;
	private ImageView catImage;
	/**
	 * Temp copy of the picked image, chosen in onCreate. The gallery copy writes it, the crop
	 * activity is given its path, and the crop result is decoded from it.
	 */
	private File mFileTemp;
	/**
	 * Timestamped file made on each image-choice click; writeBitmap writes into it.
	 */
	private File file;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    
    // Date
    private int year;
    /**
     * Birthday parts, with month 0-based (0 = January) as Calendar.MONTH and DatePicker give it,
     * so updateDisplay adds 1 for display.
     */
    private int month;
    private int day;
    
    private Button chooseBirthdayButton;
    private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Global supplies the pet list, the next pet id and the bitmap scaling helper used
		// throughout.
		appState = (Global) getApplicationContext();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true when the preference was never written, so the very first launch shows
		// the form.
		boolean firstTime = prefs.getBoolean("firstTime", true);
		
		// Once a save has stored false, every launch without a "pet" to edit forwards to the tabs
		// screen. finish() does not return, so the rest of onCreate still runs.
		if(!firstTime && !getIntent().hasExtra("pet")) {
			Intent intent = new Intent(this, TabsFragmentActivity.class);
			startActivity(intent);
			finish();
		}
		
		// The "pet" extra carries the PetObject to edit; its presence alone selects EDIT.
		Bundle receiveBundle = getIntent().getExtras();
		if ((receiveBundle != null) && receiveBundle.containsKey("pet")) {
			pet = (PetObject) receiveBundle.get("pet");
			state = EDIT;
		} else {
			state = NEW;
		}
		
		Button registerButton = (Button) findViewById(R.id.register_register_button);
		if(state == NEW) {
			registerButton.setText(getString(R.string.done));
		} else {
			registerButton.setText(getString(R.string.done));
		}
		
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				registerButtonOnClick();
			}
		});
		
		Button chooseImageButton = (Button) findViewById(R.id.register_choose_image);
		chooseImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseImageOnClick();
			}
		});
		
		chooseBirthdayButton = (Button) findViewById(R.id.register_choose_birthday);
		chooseBirthdayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseBirthdayOnClick();
			}
		});
		
		image = (ImageView) findViewById(R.id.register_animal_image);
		dogImage = (ImageView) findViewById(R.id.register_image_dog);
		dogImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Selecting one species clears the other, so at most one is selected, which
				// registerButtonOnClick relies on.
				dogImage.setSelected(true);
				catImage.setSelected(false);
				updateAnimalImage();
			}
		});
		catImage = (ImageView) findViewById(R.id.register_image_cat);
		catImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dogImage.setSelected(false);
				catImage.setSelected(true);
				updateAnimalImage();
			}
		});
		image.setVisibility(View.INVISIBLE);
		updateAnimalImage();
		
		otherLayout = (LinearLayout) findViewById(R.id.register_other_layout);
		nameField = (EditText) findViewById(R.id.register_name_field);
		otherSpecieField = (EditText) findViewById(R.id.register_other_specie);
		weightField = (EditText) findViewById(R.id.register_weight_field);
		breedField = (EditText) findViewById(R.id.register_breed_field);
		chipField = (EditText) findViewById(R.id.register_chip_field);
		insuranceField = (EditText) findViewById(R.id.register_insurance_field);
		
		ImageView back = (ImageView) findViewById(R.id.nav_back);
		back.setVisibility(View.GONE);
		
		// Get current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		
		 String mediaState = Environment.getExternalStorageState();

		 // Uses external storage for the temp photo when it is mounted, otherwise the app's
		 // private files directory.
		 if (Environment.MEDIA_MOUNTED.equals(mediaState)) {
		        mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		    }
		    else {
		        mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		    }
		 
		 // Runs last so the pet's values replace the defaults set above and every view it touches
		 // already exists.
		 if(state == EDIT)
			 fillData();
	}
	
	@Override
    public void onResume() {
            super.onResume();
            
            // Closes an image dialog that was still showing when the activity comes back to the
            // foreground.
            if(dialog != null) {
            	dialog.dismiss();
            }
    }
	
	/**
	 * Shows the placeholder of the selected species only while no photo is chosen, so a picked
	 * photo is never replaced by a species click.
	 */
	private void updateAnimalImage() {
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
	
	/**
	 * Makes a new timestamped file and capture URI on every click, even when the gallery path is
	 * taken.
	 */
	private void chooseImageOnClick() {
		
		 file = new File(Environment.getExternalStorageDirectory(),
         "tmp_contact_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
 mImageCaptureUri = Uri.fromFile(file);
		
		int layoutId = R.layout.dialog_image;
		if(!useCamera) {
			chooseImageGalleryOnClick();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			View view = getLayoutInflater().inflate(
				      layoutId, null);
			view.setMinimumWidth(400);
			
			// Kept in a field so onResume can dismiss it.
			dialog = builder.create();
			dialog.setView(view, 0, 0, 0, 0);
	
			dialog.show();
		}
	}
	
	private void chooseImageGalleryOnClick() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	private void chooseImageCameraOnClick() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        // The camera app writes the full image to mImageCaptureUri, and "return-data" false asks
        // for no inline bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", false);

            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Stores the picked date and refreshes the button label; the month arrives 0-based.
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
		// Opens on the currently stored date, today or the pet's birthday.
		DatePickerDialog df = new DatePickerDialog(this, mDateSetListener, year, month, day);
		df.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the current image unchanged.
		if (resultCode == RESULT_OK) {
			
			switch(requestCode) {
			case SELECT_PHOTO:
				try {
			        
			        // Copies the picked content into mFileTemp because the crop activity is given
			        // a file path, then asks for a 1:1 crop. On any exception, the error is only
			        // logged and no crop starts.
			        final InputStream inputStream = getContentResolver().openInputStream(data.getData());
			        final FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
			        copyStream(inputStream, fileOutputStream);
			        fileOutputStream.close();
			        inputStream.close();
			        
			        Intent intent = new Intent(this, CropImage.class);
			        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
			        intent.putExtra(CropImage.SCALE, true);
			        intent.putExtra(CropImage.ASPECT_X, 1);
			        intent.putExtra(CropImage.ASPECT_Y, 1);
			        startActivityForResult(intent, CROP_PHOTO);

			    } catch (Exception e) {

			    	System.out.println("Error while creating temp file");
			        e.printStackTrace();

			    }
				
				break;
			case CROP_PHOTO:
                // A missing path aborts, keeping any previous photo.
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {
                	
                    return;
                }
                
                // This decode is only printed; the bitmap that is used comes from decodeUri below.
                Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
                System.out.println("Bitmap: " + bm);
                
                try {
					System.out.println("Path: " + path);
					// Reads mFileTemp, the path the crop was given, then scales it with Global and
					// masks it to a circle. Scaling comes first so the circle is sized to the
					// final dimensions.
					imageBitmap = decodeUri(mFileTemp.getPath());
					imageBitmap = appState.bitmapWithKeptRatioAndSizeOfScreen(imageBitmap, 0.2f, 0.15f);
					imageBitmap = getCroppedBitmap(imageBitmap);
					image.setImageBitmap(imageBitmap);
					image.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
			}
			
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
	    byte[] buffer = new byte[1024]; // Adjust if you want
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1) {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	 /**
	  * Queries the MediaStore DATA column for the URI and returns it from the first row of the
	  * activity-managed cursor.
	  */
	 public String getPath(Uri contentUri) {
         String[] proj = { MediaStore.Images.Media.DATA };
         Cursor cursor = managedQuery(contentUri, proj, null, null, null);
         int column_index = cursor
                         .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
         cursor.moveToFirst();
         return cursor.getString(column_index);
 }
	 
	 /**
	  * Draws an opaque circle on a transparent bitmap of the same size, then with SRC_IN keeps
	  * source pixels only where the circle was painted. Only the paint's full alpha matters, not
	  * its colour. The radius is half the width, so for 200x100 the circle has radius 100 at
	  * (100,50) and is cut off at top and bottom.
	  */
	 public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		 System.out.println("getCroppedBitmap()");
		    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
		
		    final int color = 0xff424242;
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		    
		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    
		    // Circular mask, then draw the bitmap only inside it
		    canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		    return output;
	 } 
	 
	/**
	 * Copies the pet into the form. Date.getYear counts from 1900 and getMonth is 0-based, so a
	 * birthday of 24 April 2010, stored as Date(110, 3, 24), gives year 2010 and month 3 and
	 * displays as 2010-04-24.
	 */
	private void fillData() {
		nameField.setText(pet.getName());
		if(pet.isDog()) {
			dogImage.setSelected(true);
		} else {
			catImage.setSelected(true);
		}
		// Only a real photo is kept as the chosen image; a placeholder is redrawn by
		// updateAnimalImage and saved again with hasPhoto false.
		image.setImageBitmap(pet.getPhoto());
		image.setVisibility(View.VISIBLE);
		if(pet.hasPhoto()) {
			imageBitmap = pet.getPhoto();
		}
		year = pet.getBorn().getYear() + 1900;
		month = pet.getBorn().getMonth();
		day = pet.getBorn().getDate();
		weightField.setText(pet.getWeight());
		breedField.setText(pet.getBreed());
		chipField.setText(pet.getChipNumber());
		insuranceField.setText(pet.getInsuranceNumber());
		
		updateDisplay();
	}
	
	/**
	 * Saves only when the name is non-empty and a species is selected; otherwise it shows a toast
	 * and stays on the form.
	 */
	private void registerButtonOnClick() {
		
		System.out.println("Name: " + nameField.getText());
		System.out.println("Weight: " + weightField.getText());
		
		Global appState = (Global) getApplicationContext();
		
		if(nameField.getText().length() == 0) {
			Toast.makeText(this, getString(R.string.name_required), Toast.LENGTH_SHORT).show();
		} else if(!dogImage.isSelected() && !catImage.isSelected()) {
			Toast.makeText(this, getString(R.string.specie_required), Toast.LENGTH_SHORT).show();
		} else {
			/*
			 * NEW
			 */
			if(state == NEW) {
				// Only NEW pets get a new id; an edited pet keeps the id it arrived with.
				pet = new PetObject();
				pet.setId(appState.getNextPetId());
			}
			pet.setName(nameField.getText().toString());
			// The saved placeholder is scaled with 0.2f and 0.1f, while the on-screen preview uses
			// 0.2f and 0.15f.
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
			
			// Date(int, int, int) takes the year minus 1900 and a 0-based month, the same month
			// convention as Calendar.MONTH and the DatePicker, so month is stored without adjustment.
			pet.setBorn(new Date(year - 1900, month, day));
			
			pet.setWeight(weightField.getText().toString());
			pet.setBreed(breedField.getText().toString());
			pet.setChipNumber(chipField.getText().toString());
			pet.setInsuranceNumber(insuranceField.getText().toString());
			
			// Validation guarantees one species is selected, so the else branch means cat.
			if(dogImage.isSelected()) {
				pet.setDog(true);
			} else {
				pet.setDog(false);
			}
			
			// NEW appends the pet to Global's list; EDIT hands the changed pet to updatePet.
			if(state == NEW) {
				appState.addPetToPetlist(pet);
			} else {
				appState.updatePet(pet);
			}
			
			/*
			 * Mark that the first registration is done.
			 */
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("firstTime", false);
			// commit writes synchronously before the activity leaves, so the check in onCreate
			// sees false on the next launch.
			edit.commit();
		
			Intent intent = new Intent(this, TabsFragmentActivity.class);
			startActivity(intent);
			// Finishing removes the form from the back stack, so Back does not return to it.
			finish();
		}
	}
	
	/**
	 * Formats as year-month-day with two-digit month and day. For example, year 2013, month 4 and
	 * day 7 give "2013-05-07"; month < 9 is the test because the shown month is month+1.
	 */
	private void updateDisplay() {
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
	
	/**
	 * Writes the bitmap as JPEG at quality 40 into file, which chooseImageOnClick must have set
	 * first. createNewFile returns false for an existing file, and the stream then overwrites it.
	 */
	private void writeBitmap(Bitmap bm) throws IOException {
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		fo.write(bytes.toByteArray());
		fo.close();
	}
	
	/**
	 * Reads only the bounds first, then doubles the sample size while both halves stay at least
	 * 1000. For example, 4000x3000 halves once to 2000x1500 and stops because 750 < 1000, giving
	 * inSampleSize 2; an image under 2000 on either side keeps scale 1.
	 */
	static Bitmap decodeUri(String path) throws FileNotFoundException {
		// Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, o);

	    // The new size we want to scale to
	    final int REQUIRED_SIZE = 1000;

	    // Find the correct scale value. It should be the power of 2.
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;
	    while (true) {
	        if (width_tmp / 2 < REQUIRED_SIZE
	           || height_tmp / 2 < REQUIRED_SIZE) {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    
	    Bitmap bm = BitmapFactory.decodeFile(path, o2);
	    System.out.println("decodeUri-bm: " + bm);
	    return bm;
	}
	
	/**
	 * Builds two sample pets with events and adds them through Global. LocalDate months are
	 * 1-based, while the Date constructor's are 0-based, so Date(2010 - 1900, 3, 24) is 24 April.
	 */
	private void setDebugPetList(Global appState) {
		// DEBUG petlist.
		
		PetObject pet = new PetObject();
		
		pet.setName("Sven");
		pet.setPhoto(BitmapFactory.decodeResource( getResources(), R.drawable.cat_selected));
		pet.setBorn(new Date(2010 - 1900, 3, 24));
		pet.setWeight("7");
		pet.setBreed("Bonnakatt");
		pet.setChipNumber("345345345");
		pet.setInsuranceNumber("7868433453456");
		pet.setId("sven");
		pet.setDog(false);
		Event event = new FrontlineEvent();
		event.setPetId(pet.getId());
		event.setId("SvenEvent1");
		event.setStartDate(new LocalDate(2013,5,25));
		event.setType(EventEnum.FRONTLINE);
		event.setTypeName("Frontline");
		pet.addEvent(event);
		
		event = new VaccinationEvent();
		event.setPetId(pet.getId());
		event.setId("SvenEvent2");
		event.setStartDate(new LocalDate(2012,5,25));
		event.setType(EventEnum.VACCINATION);
		event.setTypeName("Vaccinering");
		pet.addEvent(event);
		
		
		appState.addPetToPetlist(pet);
		
		
		pet = new PetObject();
		
		pet.setName("Dallas");
		pet.setPhoto(BitmapFactory.decodeResource( getResources(), R.drawable.dog_selected));
		pet.setBorn(new Date(2009 - 1900, 11, 2));
		pet.setWeight("30");
		pet.setBreed("Golden retriver");
		pet.setChipNumber("345345345");
		pet.setInsuranceNumber("7868433453456");
		pet.setId("dallas");
		pet.setDog(true);
		
		event = new DewormingEvent();
		event.setPetId(pet.getId());
		event.setId("DallasEvent");
		event.setStartDate(new LocalDate(2012,11,14));
		event.setType(EventEnum.DEWORMING);
		event.setTypeName("Avmaskning");
		pet.addEvent(event);
		
		event = new FrontlineEvent();
		event.setPetId(pet.getId());
		event.setId("DallasEvent2");
		event.setStartDate(new LocalDate(2012,7,4));
		event.setType(EventEnum.FRONTLINE);
		event.setTypeName("Frontline");
		pet.addEvent(event);
		
		
		appState.addPetToPetlist(pet);
	}
	
}
