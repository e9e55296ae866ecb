/*
 * Wraps one mutable Calendar, starting at the current time, and exposes its date fields with
 * months counted from 1 instead of Calendar's 0.
 */
package unnamed;

import java.util.Calendar;

public class CalendarHolder
{
    private Calendar calendar;
    
    public CalendarHolder()
    {
        calendar = Calendar.getInstance();
    }
    
    public int getYear()
    {
        return calendar.get( Calendar.YEAR );
    }
    
    public void setYear( int year )
    {
        calendar.set( Calendar.YEAR, year );
    }
    
    /**
     * The given Calendar is kept by reference, so later setter calls change the caller's object
     * too.
     */
    public void setCalendar( Calendar calendar )
    {
        this.calendar = calendar;
    }
    
    public int getMonth()
    {
        // Calendar months start at 0, so January is read as 0 and returned as 1; setMonth
        // subtracts the same 1.
        return calendar.get( Calendar.MONTH ) + 1;
    }
    
    public void setMonth( int month )
    {
        calendar.set( Calendar.MONTH, month - 1 );
    }
    
    public int getDay()
    {
        return calendar.get( Calendar.DAY_OF_MONTH );
    }

    public void setDay( int day )
    {
        calendar.set( Calendar.DAY_OF_MONTH, day );
    }

    public Calendar getCalendar()
    {
        return calendar;
    }
    
    public void setHour( int hour )
    {
        calendar.set( Calendar.HOUR_OF_DAY, hour );
    }

    public void setMinute( int minute )
    {
        calendar.set( Calendar.MINUTE, minute );
    }

    /**
     * Uses add rather than set, so the date rolls over month ends: the 30th of January plus 3 days
     * gives the 2nd of February.
     */
    public void addDays( int days )
    {
        calendar.add( Calendar.DAY_OF_MONTH, days );
    }
    
}
