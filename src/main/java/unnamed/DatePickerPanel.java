/*
 * Wraps an Android DatePicker in a gesture view. The picker starts at today's date with this
 * object as its change listener; setDate moves it, and the getters read it back. Each change
 * clamps the day: to 29 or 28 in February, and to 30 in April, June, September and November. The
 * picker is then re-initialised, and the registered handler is told, with the owning CalendarView
 * as sender.
 */
package unnamed;

import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期选择的检测控件
 */
class DatePickerPanel extends GestureView implements DatePicker.OnDateChangedListener {
    /**
     * 日期选择变化的回调
     */
    private EventHandler changeListener;
    /**
     * 日历对象
     */
    private Calendar calendar;
    
    private CalendarView owner;
    
    public DatePickerPanel(CalendarView owner) {
        // initPicker runs before owner is set; it does not read owner.
        initPicker();
        this.owner = owner;
    }

    /**
     * 初始化对象
     */
    private void initPicker() {
        calendar = Calendar.getInstance();
        // view is the field inherited from GestureView. Every getter casts it back to DatePicker,
        // so it has to stay a DatePicker.
        view = new DatePicker(MainActivity.getInstance());
        ((DatePicker)view).init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), this);
    }
    /**
     * 设置日期
     * @param d 日期
     */
    public final void setDate(Date d) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePicker expects, so it is passed on unchanged.
        c.setTime(d);
        ((DatePicker)view).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));
    }
    /**
     * 设置变化的回调
     * @param changeListener 变化的回调
     */
    public void setChangeListener(EventHandler changeListener) {
        this.changeListener = changeListener;
    }

    public final int getDayOfMonth() {
        return ((DatePicker)view).getDayOfMonth();
    }

    public final int getYear() {
        return ((DatePicker)view).getYear();
    }

    @Override
    protected void dispose(boolean shouldDispose)
    {
    	changeListener = null;
    	owner = null;
    	super.dispose(shouldDispose);
    }
    
    public final int getMonth() {
        // Zero-based, like Calendar.MONTH: January is 0.
        return ((DatePicker)view).getMonth();
    }

    /**
     * 是否为只有30天的月份
     */
    private static boolean isThirtyDayMonth(int month) {
        return month == Calendar.APRIL || month == Calendar.JUNE
                || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER;
    }

    /**
     * 处理日期变化
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar.getInstance object is cast to GregorianCalendar for isLeapYear. The cast
        // throws if the default calendar is not Gregorian.
        GregorianCalendar gCal = (GregorianCalendar) calendar;
        boolean leap = gCal.isLeapYear(year);
        // Example: 2024 is a leap year, so February 30 becomes 29; in 2023, February 29 becomes 28
        // in the third branch. Each re-init passes this again as listener, so later changes are
        // still seen.
        if ((leap) && (monthOfYear == Calendar.FEBRUARY) && (dayOfMonth > 29)) {
            view.init(year, monthOfYear, 29, this);
        } else if ((leap) && (monthOfYear == Calendar.FEBRUARY)) {
            view.init(year, monthOfYear, dayOfMonth, this);
        } else if (!(leap) && (monthOfYear == Calendar.FEBRUARY) && (dayOfMonth > 28)) {
            view.init(year, monthOfYear, 28, this);
        } else if (!leap && monthOfYear != Calendar.FEBRUARY && isThirtyDayMonth(monthOfYear)
                && dayOfMonth > 30) {
            view.init(year, monthOfYear, 30, this);
        } else if (monthOfYear != Calendar.FEBRUARY && isThirtyDayMonth(monthOfYear) && dayOfMonth > 30) {
            view.init(year, monthOfYear, 30, this);
        }
        // The handler fires after any clamp. It gets the owner as sender, not this panel, with a
        // zoom-type gesture event.
        if (changeListener != null) {
            changeListener.handleEvent(owner, new GestureEvent(GestureType.zoom));
        }
    }
}
