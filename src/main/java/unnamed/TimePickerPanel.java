/*
 * Wraps an Android TimePicker in 24-hour mode, set at construction to the current hour and minute.
 * Each change is reported to an optional EventHandler as a zoom gesture event. setTime, getHour
 * and getMinute write to and read from the picker directly.
 */
package unnamed;

import android.widget.TimePicker;

import java.util.Date;

/**
 * 包装Android的TimePicker,显示时间时分选择控件
 */
class TimePickerPanel extends GestureView implements TimePicker.OnTimeChangedListener  {

	private Date date;
	
	private EventHandler listener;	

	public TimePickerPanel(){
		super();
		initPicker();
	}

	private void initPicker(){
		view = new TimePicker(MainActivity.getInstance());	
		date = new Date();
		
		((TimePicker)view).setOnTimeChangedListener(this);	
		((TimePicker)view).setIs24HourView(true);		//设置为24小时制
		
		((TimePicker)view).setCurrentHour(date.getHours());
		((TimePicker)view).setCurrentMinute(date.getMinutes());
	}

	public final void setTime(Date date2) { // Sets the current time.
		
		// A null date leaves the shown time unchanged.
		if (date2 != null){		
			
			((TimePicker)view).setCurrentHour(date2.getHours());
			((TimePicker)view).setCurrentMinute(date2.getMinutes());

		}
	}
	
	public void setListener(EventHandler listener){
		this.listener = listener;
	}

	public final int getMinute(){
		return((TimePicker)view).getCurrentMinute();  //Returns the current minute.
	}

	@Override
	protected void dispose(boolean isExplicit){
		listener = null;
		super.dispose(isExplicit);
	}

	public final int getHour(){
		return((TimePicker)view).getCurrentHour();  //Returns the current hour.
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The new hour and minute are not passed on; callers can read them back with getHour and
		// getMinute.
		if (listener != null)
			listener.handleEvent(this, new GestureEvent(GestureType.zoom));
	}

	
}
