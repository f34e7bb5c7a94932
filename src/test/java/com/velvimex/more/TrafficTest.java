/*
 * Seeds the local traffic counters and today's date as the live view would, then opens the traffic
 * screen from More. It checks each counter's text before and after the reset button. The asserted
 * texts fit a first division by 1000 and then by 1024 for each larger unit, shown with two
 * decimals. Reset zeroes both the labels and the stored counters.
 */
package com.velvimex.more;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.SignIn;
import com.velvimex.Waiting;
import com.velvimex.control.ConfigureActivity;
import com.velvimex.data.LocalInformation;
import com.velvimex.flow.FlowActivity;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Traffic statistics: the counters the live view stored show, and reset zeroes them. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    private static String text(FlowActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void resetZeroesTheCounters() {
        LocalInformation local = SignIn.app().getLocalInformation();
        // as the live view stores them: bytes, and the day in its year-month-day form (month from 0)
        Calendar cal = Calendar.getInstance();
        // The month is written without adding 1, so the 15th of March is stored with month 02 and
        // day 15.
        local.setDate(String.format(Locale.ENGLISH, "%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)));
        local.setThisTimeFlow(500);
        local.setDayFlow(2048000);
        local.setMonthFlow(4096000);
        local.setHistoryFlow(2097152000L);

        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.TrafficStatisticsLayout).performClick();
        FlowActivity screen = Robolectric.buildActivity(FlowActivity.class, Waiting.nextStarted(more)).setup().get();
        // Each value has one space on either side; 500 / 1000 gives 0.50KB.
        assertEquals(" 0.50KB ", text(screen, R.id.flow_time_txt));
        // 2048000 / 1000 / 1024 gives 2.00MB, and the month's 4096000 gives 4.00MB the same way.
        assertEquals(" 2.00MB ", text(screen, R.id.flow_day_txt));
        assertEquals(" 4.00MB ", text(screen, R.id.flow_month_txt));
        // 2097152000 / 1000 / 1024 / 1024 gives 2.00GB.
        assertEquals(" 2.00GB ", text(screen, R.id.flow_history_txt));

        screen.findViewById(R.id.clearFlowBtn).performClick();
        for (int id : new int[] { R.id.flow_time_txt, R.id.flow_day_txt, R.id.flow_month_txt, R.id.flow_history_txt }) {
            // After reset, every label shows zero in KB.
            assertEquals(" 0.00KB ", text(screen, id));
        }
        // The stored counters are zeroed too, not only the labels.
        assertEquals(0, local.getThisTimeFlow() + local.getDayFlow() + local.getMonthFlow() + local.getHistoryFlow());
    }
}
