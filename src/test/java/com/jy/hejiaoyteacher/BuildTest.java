package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.adapter.HomepageContactCardAdater;
import com.jy.hejiaoyteacher.common.pojo.LoadCardInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The build's resource pipeline: a first-commit adapter inflates its row from aapt's R and shows its data. It needs
 * no MyApplication, so a plain Application hosts it.
 */
@Config(application = Application.class)
public class BuildTest extends AppTest {

    private static LoadCardInfo card(String title, String school, String home) {
        LoadCardInfo card = new LoadCardInfo();
        card.setCard_title(title);
        card.setSchool(school);
        card.setHome(home);
        return card;
    }

    @Test
    public void contactCardRowShowsTitleAndRatings() {
        Context context = RuntimeEnvironment.getApplication();
        HomepageContactCardAdater adapter = new HomepageContactCardAdater(context,
                Arrays.asList(card("按时吃饭", "1", "2"), card("自己穿衣", "2", "0")));
        ListView list = new ListView(context);
        list.setAdapter(adapter);

        View row = adapter.getView(0, null, list);
        assertEquals("按时吃饭", text(row, R.id.homepage_title));
        assertEquals("优秀", text(row, R.id.homepage_teather));
        assertEquals("良好", text(row, R.id.homepage_parent));

        // A recycled row shows the next card's data.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("自己穿衣", text(row, R.id.homepage_title));
        assertEquals("良好", text(row, R.id.homepage_teather));
        assertEquals("", text(row, R.id.homepage_parent));
    }
}
