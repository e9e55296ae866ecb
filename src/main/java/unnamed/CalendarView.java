/*
 * Combines a date panel and a time panel and shows one or both, depending on the ViewMode. attach
 * hands one event handler to both panels. updateDate pushes a CalendarHolder's time into the
 * panels, and getSelectedDate reads them back into a new CalendarHolder.
 */
package unnamed;

public class CalendarView extends GestureView {
	private CallbackHolder dataListener;
	private DatePickerPanel dayPicker;
	private TimePickerPanel monthPicker;

	public CalendarView() {
		super();
		initView();
	}

	/**
	 * listener can be null
	 */
	@Override
	public void attach(CallbackHolder listener, GestureType g) {
		// Unlike the GestureView version, the gesture type is ignored and no touch listener is
		// installed; a null listener leaves the panels' earlier handlers in place.
		dataListener = listener;
		if (dataListener != null) {
			if (dayPicker != null)
				dayPicker.setChangeListener(dataListener.callback);
			if (monthPicker != null)
				monthPicker.setListener(dataListener.callback);			
		}
	}

	private void initView() {
		dayPicker = new DatePickerPanel(this);
		monthPicker = new TimePickerPanel();
		if (dataListener != null) {
			dayPicker.setChangeListener(dataListener.callback);
			monthPicker.setListener(dataListener.callback);
		}
	}

	@Override
	protected void dispose(boolean gcing) {
		if (gcing) {
			Disposer.dispose(dayPicker);
			Disposer.dispose(monthPicker);
			dayPicker = null;
			monthPicker = null;
			dataListener = null;
		}
		super.dispose(gcing);
	}

	final void updateDate(CalendarHolder type, boolean fire) {
		monthPicker.setTime(type.getCalendar().getTime());
		dayPicker.setDate(type.getCalendar().getTime());
	}

	final CalendarHolder getSelectedDate() {
		CalendarHolder type = new CalendarHolder();
		type.setYear(dayPicker.getYear());
		// The panel's month is stored plus one, so a panel month of 0 is saved as 1.
		type.setMonth(dayPicker.getMonth() + 1);
		type.setDay(dayPicker.getDayOfMonth());
		type.setHour(monthPicker.getHour());
		type.setMinute(monthPicker.getMinute());
		return type;
	}

	/**
	 * Any mode other than list, grid or mixed adds nothing; mixed gives the time panel fixed
	 * bounds, then adds it after the date panel.
	 */
	public final void showView(ViewMode m) {		
		if (m == ViewMode.list)
			addChild(monthPicker);
		else if (m == ViewMode.grid)
			addChild(dayPicker);
		else  if (m == ViewMode.mixed)
		{
			monthPicker.setBounds(new RectF2(262, 0, 140, 125));
			addChild(dayPicker);
			addChild(monthPicker);
		}
	}

}
