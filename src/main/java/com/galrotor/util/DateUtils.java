/*
 * Static helpers that parse and format dates with a caller-supplied SimpleDateFormat pattern, and
 * measure the span between two dates in seconds, minutes, hours, days, 30-day months or 360-day
 * years.
 */
package com.galrotor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{

    public static Date stringToDate(String strDateTime , String datetimeFormat) throws ParseException
    {
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat s=new SimpleDateFormat(datetimeFormat);
        return s.parse(strDateTime);
       
    }

	
    public static String dateToString(Date date ,String datetimeFormat)
    {

	    // A null date passes through as null rather than throwing.
	    if (date == null)
	    {
		    return null;
	    }

	    SimpleDateFormat s=new SimpleDateFormat(datetimeFormat);

	    return s.format(date);

    }

	
    /**
     * A null style means days, and a null date means the current time. For example, a null
     * beginDate measures from now to endDate.
     */
    public static long betweenByDate(Date beginDate, Date endDate, String formatStyle)
    {
	    if (formatStyle == null)
	    {
		    formatStyle = "d";
	    }

	    if (beginDate == null)
	    {
		    beginDate = new Date();
	    }

	    if (endDate == null)
	    {
		    endDate = new Date();
	    }


	    long startTime = beginDate.getTime();
	    long endTime = endDate.getTime();
	    long divisor = 0;

	    //convert to seconds
	    if ("s" .equals(formatStyle))
	    {
		    divisor = 1000;
	    }

	    //convert to minutes
	    else if ("m" .equals(formatStyle))
	    {
		    divisor = 1000 * 60;
	    }

		//convert to hours
		else if ("h" .equals(formatStyle))
	    {
		    divisor = 1000 * 60 * 60;
	    }

		//convert to days
		else if ("d" .equals(formatStyle))
	    {
		    divisor = 1000 * 60 * 60 * 24;
	    }

	    //convert to months
	    else if ("M" .equals(formatStyle))
	    {
		    // The 1000L literal keeps the product in long arithmetic, because 1000 * 60 * 60 * 24
		    // * 30 = 2592000000 would overflow int. The day divisor, 86400000, still fits in int.
		    divisor = 1000L * 60 * 60 * 24 * 30; 	
	    }

	    //convert to years
	    else if ("y" .equals(formatStyle))
	    {
		    divisor = 1000L * 60 * 60 * 24 * 30 * 12;
	    }

	    // Integer division truncates toward zero: 36 hours apart with "d" gives 1, and the same
	    // span reversed gives -1.
	    return (endTime - startTime) / divisor;

    }
}
