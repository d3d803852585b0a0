/*
 * Drives StepActivity under Robolectric against the server and upload() inherited from
 * BloodTestBase. The first test uploads step rows for today and for last week, then reads the day
 * page and the week page. The second expires the tokens and checks which activity the screen
 * starts next. Each UI check goes through TestEnv.await, because the pages fill in only after the
 * server answers. page() polls the fragment manager until a fragment of the wanted type has a
 * view, and text() reads one TextView from that view.
 */
package com.oblavex.ehealth.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.blood.BloodTestBase;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.R;
import com.oblavex.step.StepActivity;
import com.oblavex.step.fragment.DayFragment;
import com.oblavex.step.fragment.WeekFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Today's steps by hour, last week's seven days summed and averaged, and the login screen when the token expired. */
@RunWith(RobolectricTestRunner.class)
public class StepTest extends BloodTestBase {

    @Test
    public void todayAndLastWeekSummedAndAveraged() throws Exception {
        Calendar day = Calendar.getInstance();
        String today = DateUtils.getNowTime(day.getTimeInMillis(), DateUtils.dateFormat1);
        // Steps back to this week's Monday and then one more week. DAY_OF_WEEK runs from Sunday=1
        // to Saturday=7, so (d+5)%7 is the number of days since Monday. For example, Wednesday (4)
        // gives 2, and the date lands on last week's Monday.
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7);
        StringBuilder rows = new StringBuilder("{time:'" + today + " 00:05:00',step:300},{time:'" + today + " 00:40:00',step:200}");
        // Last week's Monday to Sunday get 1000 to 7000 steps at 10:00, which makes a total of
        // 28000 and a mean of 4000.
        for (int i = 1; i <= 7; i++) {
            rows.append(",{time:'").append(DateUtils.getNowTime(day.getTimeInMillis(), DateUtils.dateFormat1))
                    .append(" 10:00:00',step:").append(i * 1000).append('}');
            day.add(Calendar.DATE, 1);
        }
        upload("{command:'10305',sportsList:[" + rows + "]}");
        StepActivity screen = Robolectric.buildActivity(StepActivity.class).setup().get();
        View dayPage = page(screen, DayFragment.class).getView();
        // Both of today's rows fall in the 00:00 hour, so the page shows their sum, 300 + 200 =
        // 500.
        TestEnv.await(() -> "500".equals(text(dayPage, R.id.step_day_value)));
        assertEquals("10000", text(dayPage, R.id.step_day_goal_value));

        View weekPage = page(screen, WeekFragment.class).getView();
        // this week's own answer lands first, so it can't overwrite last week's
        TestEnv.await(() -> "500".equals(text(weekPage, R.id.step_day_value)));
        // The week page opens on this week (500), and the click must bring up last week for the
        // next wait to pass.
        weekPage.findViewById(R.id.date_lower).performClick();
        TestEnv.await(() -> "28000".equals(text(weekPage, R.id.step_day_value)));
        assertEquals("4000", text(weekPage, R.id.step_day_goal_value));
        // kcal: a 25th of the steps, 1120 in all, 160 a day
        assertEquals("1120", text(weekPage, R.id.cal_day_value));
        // The daily mean, 1120/7, is shown with two decimals, unlike the whole-number total above.
        assertEquals("160.00", text(weekPage, R.id.cal_goal_value));
    }

    @Test
    public void expiredTokenOpensTheLoginScreen() throws Exception {
        server.expireTokens();
        StepActivity screen = Robolectric.buildActivity(StepActivity.class).setup().get();
        TestEnv.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        // Resolving the intent, rather than reading its component, also finds the target of an
        // implicit intent. A null result makes the next line fail with a NullPointerException.
        ResolveInfo to = screen.getPackageManager().resolveActivity(login, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LoginActivity.class.getName(), to.activityInfo.name);
    }

    static Fragment page(StepActivity screen, Class<?> type) throws Exception {
        // A one-slot array is used because the lambda can capture only effectively final locals.
        // If several fragments match, the last one in the list wins.
        Fragment[] found = new Fragment[1];
        TestEnv.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment that has no view yet is skipped, so callers can use getView() at
                // once.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
