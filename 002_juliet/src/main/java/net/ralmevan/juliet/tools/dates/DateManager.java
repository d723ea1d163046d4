package net.ralmevan.juliet.tools.dates;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manager of date actions. This class is responsible for creating string representations from dates,
 * using a pattern chosen from the default locale.
 * IMPORTANT: always call to the getInstance method to get the singleton
 */
public class DateManager {
	
	private static Logger logger = LogManager.getLogger(DateManager.class.getName());
	/** The static instance */
	private static DateManager singleton = null;
    /** Current locale */
	private Locale currentLocale;
	/** Values **/
	private SimpleDateFormat sdf = null;
	private Calendar calendar = null;


	/** Static create. */
	public static DateManager getInstance(){
		// Created lazily on the first call; every later call returns that same instance.
		if (singleton == null) singleton = new DateManager();
		return singleton;
	}

	/** Default constructor */
	public DateManager() {		
		// Retrieve the corresponding languaje for the locale.
		this.currentLocale = Locale.getDefault();
		

		logger.trace("Current language: " + 
				 currentLocale.getLanguage());
		logger.trace("Current country: " + 
				 currentLocale.getCountry());
		this.sdf = new SimpleDateFormat();
		this.calendar = Calendar.getInstance();
		
		// Must run after sdf is created, since it applies a pattern to it. For a language other
		// than English or "es", sdf keeps the pattern it was constructed with.
		setCurrentDateFormat();
	}

	/** Set the current date format used for all the date manipulations*/
	private void setCurrentDateFormat() {
		// Only the language code is compared, so the country is ignored: en_US and en_GB both get
		// DatePatterns.ENGLISH.
		if(this.currentLocale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
			this.sdf.applyPattern(DatePatterns.ENGLISH);
		else if(this.currentLocale.getLanguage().equals("es"))
			this.sdf.applyPattern(DatePatterns.SPANISH);
	}

	/** Set the default locale for the module of dates **/
	public void setLocale(Locale loc){
		currentLocale = loc;
		this.sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
		setCurrentDateFormat();
	}
	
	/**
	 * Returns a date in string format for the time of today.
	 * @param time the current time in miliseconds
	 * @return String with the date obtained for "Today" used in messages.
	 */	
	public String getDateValueForToday(long time){
		//For the moment is just the same as the other one.
		return this.getDateValue(time);
	};
	
	/**
	 * Get the short format from the Date field
	 * @param time the current time in miliseconds
	 * @return String with the date obtained.
	 */
	public String getDateValue(long time){
		// The one calendar and formatter are reused on every call. Each call overwrites the
		// calendar's time before formatting.
		calendar.setTimeInMillis(time);
		return this.sdf.format(calendar.getTime());
	};

}
