// Stand-in for the unserved library com.imanoweb.calendarview (CalendarListener): only the members this app calls.
package com.imanoweb.calendarview;

import java.util.Date;

public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
