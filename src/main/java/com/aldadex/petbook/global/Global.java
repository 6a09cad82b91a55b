/*
 * Acts as the app-wide store and helper set. The pet list, with each pet's events, is held in
 * memory and saved by Java serialization to a private file; every change rewrites the whole list.
 * Vet, info and news lists come from plist files, and a copy in the files directory is used before
 * the bundled raw resource. Three id counters are kept in their own serialized files. The rest is
 * date text, screen sizes, bitmap scaling and resource-name lookup. Synchronized methods all lock
 * on the single application instance.
 */
package com.aldadex.petbook.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.IdHandler;
import com.aldadex.petbook.objects.Info;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.plist.PListHandler;
import com.aldadex.petbook.veterinarians.Veterinarian;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class Global extends Application {

	/**
	 * Each name below is a file in the app's private files directory, opened through openFileInput
	 * or openFileOutput.
	 */
	private static final String PET_LIST = "petlist.txt";
	private static final String UNREADABLE_PET_LIST = "petlist.unreadable.txt";
	private static final String NEXT_PET_ID = "nextPetId.txt";
	private static final String NEXT_EVENT_ID = "nextEventId.txt";
	private static final String NEXT_REMINDER_ID = "nextReminderId.txt";
	private static final String NEWS_LIST = "news.plist";
	private static final String VET_LIST = "vets.plist";

	/**
	 * Null until the first getPetList call. The later methods call getPetList before they use it.
	 */
	private ArrayList<PetObject> petList;
	private IdHandler petIdHandler;
	private IdHandler eventIdHandler;
	private IdHandler reminderIdHandler;
	/**
	 * Each of these three lists is read once and then cached. vetList is also read again while it
	 * is empty.
	 */
	private ArrayList<Info> infoList;
	private ArrayList<Veterinarian> vetList;
	private ArrayList<News> newsList;

	/**
	 * Loaded from disk once and cached. A missing or unreadable file yields an empty list, which
	 * is written back only on the next change. An unreadable file is first renamed to
	 * UNREADABLE_PET_LIST, so that write does not destroy the pets it holds. The methods below
	 * call this first so that petList is not null when they use it.
	 */
	public synchronized ArrayList<PetObject> getPetList() {
		if (petList == null) {
			try (FileInputStream fis = this.openFileInput(PET_LIST);
					ObjectInputStream in = new ObjectInputStream(fis)) {
				petList = (ArrayList<PetObject>) in.readObject();
			} catch (IOException e) {
				petList = new ArrayList<PetObject>();
				e.printStackTrace();
				getFileStreamPath(PET_LIST).renameTo(getFileStreamPath(UNREADABLE_PET_LIST));
			} catch (ClassNotFoundException e) {
				petList = new ArrayList<PetObject>();
				e.printStackTrace();
				getFileStreamPath(PET_LIST).renameTo(getFileStreamPath(UNREADABLE_PET_LIST));
			}
		}
		return petList;
	}
	
	
	/**
	 * Reads four plist files in fixed order and appends all of their vets into one list. For each
	 * file, a copy in the files directory is used if it exists, and otherwise the bundled raw
	 * resource with the same index in ids.
	 */
	public synchronized ArrayList<Veterinarian> getVetList(){
		String storagePath = getBaseContext().getFilesDir().getAbsolutePath();
		// The size check means an empty result is loaded again on the next call, unlike infoList
		// and newsList.
		if(vetList == null || vetList.size() == 0) {
			
			String[] files = {"vets_dk.plist", "vets_fi.plist", "vets_no.plist", "vets_sv.plist"}; 
			int[] ids = {R.raw.vets_dk, R.raw.vets_fi, R.raw.vets_no, R.raw.vets_sv};
			
			vetList = new ArrayList<Veterinarian>();
			for(int i = 0; i < files.length; i++) {
				String filename = files[i];
				int fileId = ids[i];
				File file = new File(storagePath, filename);
				InputStream fis = null;
				
				if(file.exists()) {
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					fis = getResources().openRawResource(fileId);
				}
				System.out.println("FIS: " + fis + ", " + filename);
				try {
					PListHandler ph = new PListHandler(fis, this);
					vetList.addAll(ph.parseVeterinarians());
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return vetList;
	}
	
	/**
	 * Works like getNewsList, but the file name comes from a string resource and the fallback is
	 * R.raw.info.
	 */
	public synchronized ArrayList<Info> getInfoList(){
		String storagePath = getBaseContext().getFilesDir().getAbsolutePath();
		if(infoList == null) {
			String filename = getString(R.string.info_list);
			System.out.println("info list filename: " + filename);
			File file = new File(storagePath, filename);
			InputStream fis = null;
			if(file.exists()) {
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				fis = getResources().openRawResource(R.raw.info);
			}
			System.out.println("FIS: " + fis);
			try {
				PListHandler ph = new PListHandler(fis, this);
				infoList = ph.parseInfo();
				fis.close();
			} catch (IOException e) {
				// The empty list is cached, so a failed parse is not retried while the process
				// lives.
				infoList = new ArrayList<Info>();
				e.printStackTrace();
			}
		}
		return infoList;
	}
	
	/**
	 * Prefers a news.plist in the files directory over the bundled R.raw.news. The parsed list is
	 * cached for the life of the process.
	 */
	public synchronized ArrayList<News> getNewsList(){
		String storagePath = getBaseContext().getFilesDir().getAbsolutePath();
		if(newsList == null) {
			File file = new File(storagePath, NEWS_LIST);
			InputStream fis = null;
			
			if(file.exists()) {
				System.out.println("Using downloaded news.plist");
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Using local news.plist");
				fis = getResources().openRawResource(R.raw.news);
			}
			
			System.out.println("FIS: " + fis);
			try {
				PListHandler ph = new PListHandler(fis, this);
				newsList = ph.parseNews();
				fis.close();
			} catch (IOException e) {
				newsList = new ArrayList<News>();
				e.printStackTrace();
			}
			
		}
		return newsList;
	}
	

	/**
	 * The pet is appended, and the whole list is then written to PET_LIST straight away.
	 */
	public synchronized void addPetToPetlist(PetObject pet) {
		getPetList();
		petList.add(pet);
		saveFileToDisk(PET_LIST, petList);
	}

	/**
	 * This is a linear search by string id. It returns the first match, or null when no pet has
	 * that id.
	 */
	public synchronized PetObject getPetWithId(String id) {
		getPetList();
		for (PetObject pet : petList) {
			if (pet.getId().equals(id)) {
				return pet;
			}
		}
		return null;
	}

	/**
	 * Update an existing pet in the pet list
	 * 
	 * @param petIn
	 *            The new updated pet
	 */
	public synchronized void updatePet(PetObject petIn) {
		getPetList();
		for (int i = 0; i < petList.size(); i++) {
			PetObject pet = petList.get(i);
			if (pet.equals(petIn)) {
				petList.set(i, petIn);
				saveFileToDisk(PET_LIST, petList);
				return;
			}
		}
		saveFileToDisk(PET_LIST, petList);
	}

	/**
	 * Remove a pet from the pet list
	 * 
	 * @param petDelete
	 *            The pet to remove
	 */
	public synchronized void deletePet(PetObject petDelete) {
		getPetList();
		for (int i = 0; i < petList.size(); i++) {
			PetObject pet = petList.get(i);
			if (pet.equals(petDelete)) {
				petList.remove(i);
				saveFileToDisk(PET_LIST, petList);
				return;
			}
		}
	}

	/**
	 * Loads the counter once. If the file is missing or unreadable, it starts a new IdHandler. The
	 * handler is written back after every call, so whatever state getNextId changes is on disk
	 * before the id is returned.
	 */
	public String getNextPetId() {
		if (petIdHandler == null) {
			try {
				FileInputStream fis = this.openFileInput(NEXT_PET_ID);
				ObjectInputStream in = new ObjectInputStream(fis);
				petIdHandler = (IdHandler) in.readObject();
				in.close();
			} catch (IOException e) {
				petIdHandler = new IdHandler();
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				petIdHandler = new IdHandler();
				e.printStackTrace();
			}
		}
		String id = petIdHandler.getNextId();
		saveFileToDisk(NEXT_PET_ID, petIdHandler);
		return id;
	}

	/**
	 * Same pattern as getNextPetId, with its own counter file for event ids.
	 */
	public String getNextEventId() {
		if (eventIdHandler == null) {
			try {
				FileInputStream fis = this.openFileInput(NEXT_EVENT_ID);
				ObjectInputStream in = new ObjectInputStream(fis);
				eventIdHandler = (IdHandler) in.readObject();
				in.close();
			} catch (IOException e) {
				eventIdHandler = new IdHandler();
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				eventIdHandler = new IdHandler();
				e.printStackTrace();
			}
		}
		String id = eventIdHandler.getNextId();
		saveFileToDisk(NEXT_EVENT_ID, eventIdHandler);
		return id;
	}

	/**
	 * Same pattern as getNextPetId, with its own counter file for reminder ids.
	 */
	public String getNextReminderId() {
		if (reminderIdHandler == null) {
			try {
				FileInputStream fis = this.openFileInput(NEXT_REMINDER_ID);
				ObjectInputStream in = new ObjectInputStream(fis);
				reminderIdHandler = (IdHandler) in.readObject();
				in.close();
			} catch (IOException e) {
				reminderIdHandler = new IdHandler();
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				reminderIdHandler = new IdHandler();
				e.printStackTrace();
			}
		}
		String id = reminderIdHandler.getNextId();
		saveFileToDisk(NEXT_REMINDER_ID, reminderIdHandler);
		return id;
	}

	/**
	 * Flattens the events of every pet into a new list, pet by pet and in each pet's event order.
	 * The list is new, but it holds the same Event objects the pets hold.
	 */
	public synchronized ArrayList<Event> getAllEvents() {
		getPetList();
		ArrayList<Event> eventList = new ArrayList<Event>();
		for (PetObject pet : petList) {
			System.out.println("events: " + pet.getEvents().size());
			eventList.addAll((pet.getEvents()));
		}
		System.out.println("return: " + eventList.size());
		return eventList;
	}

    /**
     * Same as getAllEvents, but it drops events whose type is EventEnum.DIARY.
     */
    public synchronized ArrayList<Event> getAllEventsExceptDiary() {
        getPetList();
        ArrayList<Event> eventList = new ArrayList<Event>();
        for (PetObject pet : petList) {
            ArrayList<Event> petEvents = pet.getEvents();
            for(Event event : petEvents) {
                if(event.getType() != EventEnum.DIARY) {
                    eventList.add(event);
                }
            }
        }
        System.out.println("return: " + eventList.size());
        return eventList;
    }

    /**
     * These codes must match getTreatmentFromEnum. DIARY and PILLS are not offered.
     */
    public synchronized ArrayList<Event> getAllEventTypesExceptDiary() {
        // Each entry is a new Event that carries only a type and a display name, in this fixed
        // order, and is not tied to any pet.
        ArrayList<Event> eventList = new ArrayList<Event>();

            Event event1 = new Event();
            event1.setType(EventEnum.FRONTLINE);
		    event1.setTypeName(getString(R.string.frontline));
		    eventList.add(event1);

            Event event2 = new Event();
            event2.setType(EventEnum.VACCINATION);
            event2.setTypeName(getString(R.string.vaccination));
            eventList.add(event2);

            Event event3 = new Event();
            event3.setType(EventEnum.VETERINARIAN);
		    event3.setTypeName(getString(R.string.veterinary_visit));
		    eventList.add(event3);

            Event event4 = new Event();
            event4.setType(EventEnum.DEWORMING);
		    event4.setTypeName(getString(R.string.deworming));
		    eventList.add(event4);

            Event event5 = new Event();
            event5.setType(EventEnum.WEIGHTING);
		    event5.setTypeName(getString(R.string.weighing));
		    eventList.add(event5);

            Event event6 = new Event();
            event6.setType(EventEnum.OTHER);
            event6.setTypeName(getString(R.string.other));
            eventList.add(event6);

        return eventList;
    }
	

    /**
     * Removes the event from the first pet whose event list contains an equal one. The pet list is
     * saved only if something was removed.
     */
    public synchronized void removeEvent(Event event) {
        getPetList();
        for (int i = 0; i < petList.size(); i++) {
            PetObject pet = petList.get(i);
            if (pet.getEvents().remove(event)) {
                saveFileToDisk(PET_LIST, petList);
                return;
            }
        }
    }

	/**
	 * Searches every pet's events for the first one equal to the argument and replaces it in
	 * place. Nothing is saved when no event matches.
	 */
	public synchronized void updateEvent(Event event) {
		getPetList();
		for (int i = 0; i < petList.size(); i++) {
			PetObject pet = petList.get(i);
			ArrayList<Event> events = pet.getEvents();
			for (int j = 0; j < events.size(); j++) {
			    Event ev = events.get(j);
				if (ev.equals(event)) {
				    events.set(j, event);
				    saveFileToDisk(PET_LIST, petList);
					return;
				}
			}
		}
	}

	/**
	 * MODE_PRIVATE replaces the file's contents on each write. If the write fails, the error is
	 * only printed and the in-memory object keeps the change.
	 */
	private synchronized void saveFileToDisk(String filename, Object object) {
		try {
			try (FileOutputStream fos = this.openFileOutput(filename, Context.MODE_PRIVATE);
					ObjectOutputStream out = new ObjectOutputStream(fos)) {
				out.writeObject(object);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Other failures are ignored
		}
	}
	
	public String getMonthFromDate(LocalDate dateOne)
	{
		// "MMM" gives the short month name in the default locale. Names longer than three
		// characters are cut to three.
		String month = dateOne.toString("MMM");
		if(month.length() > 3)
		{
			month = month.substring(0, 3);
		}
		
		return month;
	}
	
	public String getDateFromDate(LocalDate dateOne)
	{
		// The day of the month, padded to two digits, for example "05".
		return dateOne.toString("dd");
	}

	/**
	 * Splits the gap between the date and today into years, months, weeks and days. After each
	 * unit is counted, dateOne is moved that far toward today, so the next unit measures only what
	 * is left. Example: for a date 1 year, 2 months and 10 days ago, the result is "1 years, 2
	 * months, 1 weeks, 3 days", using the string resources for the unit words. The direction does
	 * not matter, because each count passes through Math.abs.
	 */
	public String getTimeBetweenNowAndDate(LocalDate dateOne)
	{	
		LocalDate dateTwo = new LocalDate();
		
		StringBuilder sb = new StringBuilder();
		
		int years = Math.abs(Years.yearsBetween(dateOne, dateTwo).getYears());
		if(years > 0)
		{
			sb.append(years + " " + getString(R.string.years) + ", ");
			// Move dateOne the counted years closer to now
			if(dateOne.isAfter(dateTwo))
			{
				dateOne = dateOne.minusYears(years); // In future
			} else {
				dateOne = dateOne.plusYears(years); // In past
			}
		}
		int months = Math.abs(Months.monthsBetween(dateOne, dateTwo).getMonths());
		if(months > 0)
		{
			sb.append(months + " " + getString(R.string.months) + ", ");
			// Move dateOne the counted months closer to now
			if(dateOne.isAfter(dateTwo))
			{
				dateOne = dateOne.minusMonths(months); // In future
			} else {
				dateOne = dateOne.plusMonths(months); // In past
			}
		}
		int weeks = Math.abs(Weeks.weeksBetween(dateOne, dateTwo).getWeeks());
		if(weeks > 0)
		{
			sb.append(weeks + " " + getString(R.string.weeks) + ", ");
			// Move dateOne the counted weeks closer to now
			if(dateOne.isAfter(dateTwo))
			{
				dateOne = dateOne.minusWeeks(weeks); // In future
			} else {
				dateOne = dateOne.plusWeeks(weeks); // In past
			}
		}
		int days = Math.abs(Days.daysBetween(dateOne, dateTwo).getDays());
		if(days > 0)
		{
			sb.append(days + " " + getString(R.string.days) + ", ");
		}
		// If every unit was zero the dates are equal and the "today" string is returned. Otherwise
		// the trailing ", " is removed.
		if(sb.toString().length() == 0)
		{
			return getString(R.string.today);
		} else {
			return sb.toString().substring(0, sb.toString().length()-2);
		}
	}

	/**
	 * 
	 * @param perc, the percentage of the screen
	 * @return the width 
	 */
	public synchronized int getWidthOfScreen(float perc) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (dm.widthPixels * perc);
	}

	/**
	 * x is a fraction of the screen width and y a fraction of the usable height, which excludes
	 * the status bar. The bitmap is scaled to fit inside that box and keeps its aspect ratio.
	 */
	public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(Bitmap bm,
			float x, float y) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int maxWidth = (int) (dm.widthPixels * x);
		int maxHeight = (int) (getScreenPixelsY() * y);

		// Keep proportions
		int[] xy = keepRatioWithoutDpiConversion(bm, maxWidth, maxHeight);

		return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
	}

	/**
	 * Uses the smaller of the two scale factors, so the result fits both limits. Example: a
	 * 2000x1000 bitmap in a 500x400 box gives ratioX 0.25 and ratioY 0.4, so it becomes 500x250.
	 */
	private int[] keepRatioWithoutDpiConversion(Bitmap bMap, int x, int y) {
		int[] xy = new int[2];

		double ratioX = (x / (bMap.getWidth() * 1.0));
		double ratioY = (y / (bMap.getHeight() * 1.0));

		if (ratioX < ratioY) {
			ratioY = ratioX;
		} else {
			ratioX = ratioY;
		}

		xy[0] = (int) (bMap.getWidth() * ratioX);
		xy[1] = (int) (bMap.getHeight() * ratioX);
		return xy;
	}
	
	/**
	 * Get treatment type from enum
	 * @param type
	 * @return
	 */
	public String getTreatmentFromEnum(int type) {
		String title = "";
		switch (type) {
		case EventEnum.VACCINATION:
			title = getString(R.string.vaccination);
			break;
		case EventEnum.DEWORMING:
			title = getString(R.string.deworming);
			break;
		case EventEnum.VETERINARIAN:
			title = getString(R.string.veterinary_visit);
			break;
		case EventEnum.DIARY:
				title = getString(R.string.diary);
		break;
		case EventEnum.FRONTLINE:
			title = getString(R.string.frontline);
			break;
		case EventEnum.OTHER:
			title = getString(R.string.other);
			break;
		case EventEnum.COMP: 
			title = getString(R.string.comp);
			break;
		case EventEnum.WEIGHTING: 
			title = getString(R.string.weighing);
			break;
		case EventEnum.SPRAY: 
			title = getString(R.string.spray);
			break;
		case EventEnum.VET: 
			title = getString(R.string.vet);
			break;
		default:
			break;
		}
		return title;
	}
	
	/**
	 * Uses 70% of the display width. getPartOfScreenFakeWidth uses the other 30%, so together they
	 * split the width.
	 */
	public int getPartOfScreenWidth() {
		  WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		    //noinspection deprecation
		    Display display = wm.getDefaultDisplay();
		    int width =  display.getWidth();
		    return (int) (width * 0.7);
	}
	
	public int getPartOfScreenFakeWidth() {
		  WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		    //noinspection deprecation
		    Display display = wm.getDefaultDisplay();
		    int width =  display.getWidth();
		    return (int) (width * 0.3);
	}
	
	
	/**
	 * Converts the name with convertFromiOS, then loads the image from storage or resources,
	 * limited by the usable screen height.
	 */
	public synchronized Bitmap getSplashFromString(String filename, Activity activity) {
		System.out.println("Filename: " + filename);
		String convertedName = this.convertFromiOS(filename);
		int drawableResourceId = this.getResourceIDFromFile(convertedName);
		return ImageHelper.createImage(convertedName, drawableResourceId, getScreenPixelsY(), this);
	}

	
	public synchronized String getStoragePath() {
		// This "petbook" subfolder is where ImageHelper looks for downloaded images. The list
		// loaders above read the files directory itself.
		return getBaseContext().getFilesDir().getAbsolutePath() + "/petbook";
	}

	/**
	 * The suffix is removed and the name converted before the lookup. getIdentifier returns 0 when
	 * no drawable has that name.
	 */
	public synchronized int getResourceIDFromFile(String fileName) {
		return getResources().getIdentifier(
				convertFromiOS(stripSuffix(fileName)), "drawable",
				getPackageName());
	}

	public synchronized int getResourceIDFromRaw(String fileName) {
		return getResources().getIdentifier(
				convertFromiOS(stripSuffix(fileName)), "raw",
				getPackageName());
	}

	public synchronized int getScreenPixelsX() {
		// Uses the system display metrics, not the app's own resources.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Splits the name before each capital letter, lowercases the parts and joins them with "_". It
	 * then turns "-" and "@" into "_". The loop starts one element later when the string begins
	 * with a capital. Example: "petName-big" splits into "pet" and "Name-big", which gives
	 * "pet_name-big" and then "pet_name_big".
	 */
	public synchronized String convertFromiOS(String strIn) {
		
		String strOut = "";
		// Split CamelCase names into lowercase parts joined by "_"
		String[] x = strIn.split("(?=[A-Z])");
		if(strIn.length() > 0) {
			boolean firstIsUpper = Character.isUpperCase(strIn.charAt(0));
			int i = firstIsUpper ? 1 : 0;
			for ( ; i < x.length; i++) {
				strOut += x[i].toLowerCase();
				if (i != x.length - 1) {
					strOut += "_";
				}
			}
		
			strOut = strOut.replaceAll("-", "_");
			strOut = strOut.replaceAll("@", "_");
		}
		System.out.println("new filename: " + strOut);
		return strOut;
	}

	/**
	 * Full display height minus the status-bar height, when the platform defines a
	 * status_bar_height dimension.
	 */
	public synchronized int getScreenPixelsY() {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int height = dm.heightPixels;

		height -= statusBarHeight;

		return height;
	}

	/**
	 * Each suffix is removed wherever it appears, not only at the end of the name.
	 */
	private String stripSuffix(String strIn) {

		return strIn.replace(".jpg", "").replace(".png", "")
				.replace(".plist", "").replace(".pdf", "");
	}

	
	/**
	 * Picks the image set name whose aspect ratio is closest to the screen's
	 * @return
	 */
	public synchronized String getIOSName() {
		// Compares the screen's width-to-height ratio with four fixed ratios. Example: a ratio of
		// 0.6 is about 0.067, 0.037, 0.165 and 0.008 away from them, so "1080" is chosen.
		double x = this.getScreenPixelsX();
		double y = this.getScreenPixelsY();
		
		System.out.println("ScreenPixels: " + x + ", " + y);

		double iphoneX = 640;
		double iphoneY = 960;
		
		double iphone5X = 640;
		double iphone5Y = 1136;
		
		double ipadX = 1536;
		double ipadY = 2008;
		
		double X1080 = 1080;
		double Y1080 = 1776;
		
		
		// Calc closest one:
		
		double distIphone  		= Math.abs( x / y - iphoneX / iphoneY );
		double distIphone5 		= Math.abs( x / y - iphone5X / iphone5Y );
		double distIpad 	    = Math.abs( x / y - ipadX / ipadY );
		double dist1080	        = Math.abs( x / y - X1080 / Y1080 );
		
		System.out.println("distIphone: " + distIphone + ", distIphone5: " + distIphone5 + ", distIpad: " + distIpad + ", dist1080: " + dist1080);
		
		String filename = "iphone";

		// Later checks win only if they beat every earlier candidate, so a tie keeps the earlier
		// name.
		if(distIphone5 < distIphone) {
			filename = "iphone5";
		}
		if (distIpad < distIphone && distIpad < distIphone5) {
			filename = "ipad";
		}
		
		if (dist1080 < distIpad && dist1080 < distIphone && dist1080 < distIphone5) {
			filename = "1080";
		}
		
		System.out.println("dist Chosen filname: " + filename);
		
		return filename;
	}

	public int getDip(int dip) {
		Resources r = getBaseContext().getResources();
		float scale = r.getDisplayMetrics().density; // dipFactor
		// Converts dp to pixels and rounds to the nearest whole pixel. Example: 3 dp at density
		// 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip  * scale + 0.5f);
	}

}
