/*
 * Shows a month calendar pager above a list holding one day's menu for the logged-in user's class,
 * and fetches that day's recipes from the server. On first window focus a worker thread injects
 * views, fills the date strings and asks for today's menu; message 12 then makes mHandler build
 * the pager and pull-to-refresh header on the main thread. Picking a day in a calendar page,
 * pulling down and the today button all go through requestRecipes, which shows a cached response
 * body or sends a signed request whose reply comes back through update. jsonData fills the single
 * entry of mWeekInfoList, and mHandler refreshes the list and hides the progress bar.
 */
package com.jy.hejiaoyteacher.office;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.DailyFoodAdaper;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.RecipesInfo;
import com.jy.hejiaoyteacher.common.pojo.RecipesResponse;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.ScrollViewNestedViewpager;
import com.jy.hejiaoyteacher.common.view.WrapContentHeightViewPager;
import com.jy.hejiaoyteacher.common.view.calendar.Calendar2Fragment;
import com.jy.hejiaoyteacher.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.jy.hejiaoyteacher.constant.Constant;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 每日膳食单详情（老师用）
 *
 */
public class DailyFoodCalendarActivity extends FragmentActivity implements View.OnClickListener, Observer {

    /**
     * Message codes for mHandler; the codes 0 (refresh the list) and 12 (bind the views) are sent
     * as bare numbers instead.
     */
    private static final int HANDLE_PROGRESS_START = 2223;
    private static final int HANDLE_PROGRESS_STOP = 1223;
    private static final int HANDLE_NET_ERROR = 223;
    //是不是第一次进入
    private Boolean isFirst = true;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;

    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    @ViewInject(R.id.emptyDataAttImage)
    private ImageView m_emptyDataAttImage;

    @ViewInject(R.id.promptStateImage)
    private ImageView m_promptStateImage;

    @ViewInject(R.id.listview)
    private MyListView m_listview;


    @ViewInject(R.id.scrollView)
    private ScrollViewNestedViewpager mScrollViewNestedViewpager;

    //上面日历的header
    @ViewInject(R.id.head_linear)
    private LinearLayout m_head_linear;
    @ViewInject(R.id.month)
    private TextView m_month;
    @ViewInject(R.id.select_day)
    private TextView m_select_day;
    @ViewInject(R.id.bt_today)
    private ImageView m_bt_today;


    @ViewInject(R.id.progressBar)
    private ProgressBar m_progressBar;
    @ViewInject(R.id.viewpager)
    private WrapContentHeightViewPager mViewPager;
    protected DailyFoodAdaper dailyFoodAdaper;
    /**
     * Set once in init to today's date in yyyy-MM-dd form, the same form as mSelectDayString and
     * the keys of dataHashMap, so equals checks between them work.
     */
    private String mToDay;      //获取当天的时间

    /**
     * 当前选中的年份月份
     */
    public String mSelectorYear;
    public String mSelectorMonth;
    /**
     * Day currently shown in the list, in yyyy-MM-dd form; pull to refresh re-requests it and the
     * idle-scroll check compares it with mToDay.
     */
    private String mSelectDayString;
    /**
     * Header text in the form MM月yyyy年, rebuilt whenever a pager page is selected.
     */
    private String month;
    private Calendar mCalendar = Calendar.getInstance();

    private ScreenSlidePagerAdapter screenSlidePagerAdapter;

    //登录的用户信息
    private LoginResponseInfo user;
    /**
     * Handed by reference to the list adapter when it is built; requestRecipes refills it with one
     * entry per request, and jsonData fills that entry's recipe list.
     */
    private List<RecipesInfo> mWeekInfoList = new ArrayList<>();
    private String mCurrMonthString;
    /**
     * Updated by the scroll view's listener; pull to refresh may start only while it is true.
     */
    private Boolean isCanPull = true;
    private String mCurrYearString;
    /**
     * After init it holds the yyyy年MM月dd日 pattern used for the selected-day label, not the
     * yyyy-MM-dd pattern used for keys.
     */
    private SimpleDateFormat df;
    /**
     * Response bodies with ret_code 0000, keyed by the yyyy-MM-dd end date of their request;
     * entries are only ever added, so pull to refresh on a cached day redraws from the cache
     * instead of asking the server.
     */
    private HashMap<String, String> dataHashMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view injection and binding wait for the first window focus.
        setContentView(R.layout.activity_daily_food_calendar);


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Setup runs here once: injection, init and the first request happen off the main thread,
        // and anything that touches the pager and listeners is handed back to the main thread
        // through message 12.
        if (hasFocus && isFirst) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.inject(DailyFoodCalendarActivity.this);
                    init();
                    // Constant.Net_STATUS is checked here, while requestRecipes checks
                    // NetworkHelper again before it sends.
                    if (Constant.Net_STATUS) {

                        // 请求膳食单数据
                        requestRecipes(mToDay, mToDay);
                    } else {
                        mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
                    }
                    isFirst = false;
                    // Sent after init, so bindView finds mToDay, month and df already set.
                    mHandler.sendEmptyMessage(12);

                }
            }).start();
        }
    }


    /**
     * Runs on the main thread from message 12. The pager gets 100 month pages and opens on page
     * 50, the page the today button returns to, so about 50 pages can be swiped each way.
     */
    private void bindView() {


        initPull();
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
                getSupportFragmentManager());

        mViewPager.setAdapter(screenSlidePagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(50);
        m_month.setText(month);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last page reported by onPageSelected, read by onPageScrollStateChanged.
            int position;
            @Override
            public void onPageSelected(int position) {
                this.position=position;
                // PreferencesHelper maps the page index to a month; Calendar months are
                // zero-based, hence the +1, and the result is padded to two digits, so March
                // becomes 03.
                Calendar calendar = PreferencesHelper.getSelectCalendar(position);

                mSelectorYear = calendar.get(Calendar.YEAR) + "";
                mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);

                month = mSelectorMonth + "月" + mSelectorYear + "年";

                m_month.setText(month);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("__STATE", state + "");
                // State 0 is ViewPager.SCROLL_STATE_IDLE: once a swipe settles, the today button
                // shows on any page other than 50, and on page 50 only when the selected day is
                // not today.
                if(state==0){
                    if (position != 50) {
                        m_bt_today.setVisibility(View.VISIBLE);
                    } else {
                        if(mSelectDayString.equals(mToDay)){
                            m_bt_today.setVisibility(View.GONE);
                        }else{
                            m_bt_today.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

        });
        m_month.setText(month);
        // df holds the long pattern by now, so the label reads yyyy年MM月dd日 for the calendar's
        // time, which is today.
        m_select_day.setText(df.format(mCalendar.getTime()));


        m_bt_today.setOnClickListener(this);
        m_back_bt.setOnClickListener(this);

        findViewById(R.id.dateRelativeLayout).setVisibility(View.VISIBLE);

        m_bt_today.setOnClickListener(this);

    }
    /**
     * Runs on the main thread and is the route by which the worker thread and the network callback
     * change views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:

                    // The adapter is built on the first data message and keeps the mWeekInfoList
                    // reference, so later refills only need notifyDataSetChanged.
                    if (dailyFoodAdaper == null) {
                        dailyFoodAdaper = new DailyFoodAdaper(DailyFoodCalendarActivity.this, mWeekInfoList);
                        dailyFoodAdaper.setHasTimeLiearLayout(false);
                        m_listview.setAdapter(dailyFoodAdaper);
                    } else {
                        dailyFoodAdaper.notifyDataSetChanged();

                    }
                    break;
                case 12:
                    bindView();
                    break;
                case HANDLE_PROGRESS_START:
                    m_progressBar.setVisibility(View.VISIBLE);
                    break;
                case HANDLE_PROGRESS_STOP:

                    m_progressBar.setVisibility(View.GONE);

                    // Stop is also sent when no pull is running, so refreshComplete is called only
                    // while the header is refreshing.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
                case HANDLE_NET_ERROR:
                    /**
                     * 检查网络
                     */

                    Toast.makeText(DailyFoodCalendarActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    break;
            }

        }

        ;
    };


    /**
     * Runs on the setup worker thread. mToDay and mSelectDayString both start as today in
     * yyyy-MM-dd, then df is switched to the long pattern for display; the selector and current
     * year and month strings start at today's month, so May gives 05.
     */
    private void init() {
        mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
            @Override
            public void onScroll(boolean isPull) {
                isCanPull = isPull;
            }
        });
        // 获取手机日期
        df = new SimpleDateFormat("yyyy-MM-dd");
        mToDay = mSelectDayString = df.format(mCalendar.getTime());
        df = new SimpleDateFormat("yyyy年MM月dd日");
        // 获取班级信息
        user = LoginState.getsLoginResponseInfo();

        month = PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + Calendar.getInstance().get(Calendar.YEAR) + "年";
        mSelectorMonth=mCurrMonthString = PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1) ;
        mSelectorYear= mCurrYearString =Calendar.getInstance().get(Calendar.YEAR) + "";
    }


    private void initPull() {
        // 创建自定义的布局对象
        final RentalsSunHeaderView header = new RentalsSunHeaderView(this);
        // Header padding is 15dp above and 10dp below, converted to pixels.
        header.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 10));
        // 设置布局参数和对象
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setUp(mPtrFrame);

        // 设置控件的一些属性
        mPtrFrame.setLoadingMinTime(1000);
        // Loading shows for at least 1000 ms, and the header takes 1500 ms to close after
        // refreshComplete, which HANDLE_PROGRESS_STOP triggers.
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        //下拉刷新数据交互的处理
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-requests the selected day; when it is already in dataHashMap the cached body
                // is shown again with no network call.
                requestRecipes(mSelectDayString,mSelectDayString);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Both the nested scroll view's state and the default top-of-content check must
                // allow the pull.
                return isCanPull && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }


    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Called with the server response on whatever thread the request object uses, so this method
     * touches views only through mHandler. The progress stop message
     * (HANDLE_PROGRESS_STOP) is always sent, even on failure.
     */
    @Override
    public void update(Observable observable, Object data) {

        // Only replies to the recipes URL are parsed; any other reply just falls through to
        // stopping the progress bar.
        ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
        if (responseContent.getAction()
                .equals(
                        "http://api.school.example/interface3.0/recipes")) {

            if (responseContent.getStatusCode()== 200) {

                try {
                    String responses = responseContent
                            .getResponseText();
                    jsonData(responses);
                    // A body that parsed with ret_code "0000" is cached under the request key, which
                    // is the end date, so a later selection of the same day is shown from the cache
                    // without a network call; a refusal or a broken body is asked for again.
                    if ("0000".equals(JSONObject.fromObject(responses).getString("ret_code"))) {
                        dataHashMap.put(responseContent.getKey(),responses);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mHandler.sendEmptyMessage(1);
            }
        } else {
            mHandler.sendEmptyMessage(1);
        }

        mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
    }


    /**
     * Supplies 100 Calendar2Fragment pages, each given its index through the page argument, and
     * routes each page's day selection back into this activity.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("calendar_position", position + "");

            Calendar2Fragment calendar2Fragment = new Calendar2Fragment();
            Bundle args = new Bundle();
            args.putInt("page", position);
            calendar2Fragment.setArguments(args);
            calendar2Fragment.setRequestSelectDayLinstener(new Calendar2Fragment.RequestSelectDayLinstener() {
                @Override
                public void onRequestSelectDayLinstener(Calendar calendar) {
                    // Formatted as yyyy-MM-dd so it matches mToDay and the cache keys; the label
                    // is then written with the long pattern.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String date = df.format(calendar.getTime());

                    mSelectDayString=date;

                    if(mToDay.equals(date)){
                        m_bt_today.setVisibility(View.GONE);
                    }else{
                        m_bt_today.setVisibility(View.VISIBLE);
                    }

                    mSelectorYear = calendar.get(Calendar.YEAR) + "";

                    mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                    // Start and end are both the picked day, so each request covers one day.
                    requestRecipes(date,date);
                    df = new SimpleDateFormat("yyyy年MM月dd日");
                    m_select_day.setText(df.format(calendar.getTime()));
                }
            });

            return calendar2Fragment;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which the
            // today button uses to rebuild the calendar pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {

            return 100;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.bt_today:

                // Jumps to page 50 without animation, rebuilds the pages, reloads today's menu,
                // hides the button and resets the selected day to today.
                mViewPager.setCurrentItem(50, false);

                screenSlidePagerAdapter.notifyDataSetChanged();

                requestRecipes(mToDay,mToDay);
                m_bt_today.setVisibility(View.GONE);

                mSelectDayString=mToDay;
                break;
        }
    }

    /**
     * True only when d1 falls on a later calendar day than d2, comparing year, then month, then
     * day of month and ignoring the time; the same day gives false. With both in one month, d1 on
     * the 5th and d2 on the 4th gives true, and the reverse gives false.
     */
    public Boolean equalsDate(Date d1, Date d2) {
        if (d1.getYear() > d2.getYear()) {

            return true;
        }
        if (d1.getYear() == d2.getYear()) {
            if (d1.getMonth() > d2.getMonth()) {
                return true;
            }
            if (d1.getMonth() == d2.getMonth()) {
                if (d1.getDate() > d2.getDate()) {
                    return true;
                }
            }
        }
        return false;


    }
    /**
     * True when both dates share year, month and day of month, whatever their times.
     */
    public Boolean isToday(Date d1, Date d2) {
        if (d1.getYear() == d2.getYear()) {
            if (d1.getMonth()==d2.getMonth()) {
                if (d1.getDate() == d2.getDate()) {
                    return true;
                }
            }
        }
        return false;


    }

    /**
     * mWeekInfoList is reset to one entry for endTime before anything else, so the list shows only
     * the requested day, and jsonData later fills that entry. A cached body for endTime skips the
     * network entirely.
     */
    private void requestRecipes(String startTime, final String endTime) {
        mWeekInfoList.clear();
        RecipesInfo recipesInfo=new RecipesInfo();
        recipesInfo.setDateTimeString(endTime);
        mWeekInfoList.add(recipesInfo);
        if(TextUtils.isEmpty(dataHashMap.get(endTime))){

            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {//判断网络是否可用

                mHandler.sendEmptyMessage(HANDLE_PROGRESS_START);


                // Md5Util builds the header for the getRecipes action, and doSign30 signs the
                // request once the date range and class id are added.
                JSONObject req = Md5Util.organizeHead("getRecipes");
                req.put("start_time", startTime);
                req.put("end_time", endTime);
                req.put("class_id", user.getClassid());


                try {

                    String requeMsg = Md5Util.doSign30(req).toString();
                    NetrequestKeyServer requestServer = new NetrequestKeyServer();
                    File f = new File("");
                    // endTime goes in as the request key, which update reads back through getKey
                    // for the cache; this activity is the observer that gets the reply.
                    requestServer
                            .requestServer(
                                    "http://api.school.example/interface3.0/recipes",
                                    requeMsg, endTime, this, f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // With no network the progress bar and the pull header are cleared here, through
                // mHandler as the setup worker thread calls this too, because no response will
                // arrive to clear them.
                mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
                mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
            }
        }else{
            // Cached bodies were stored only with ret_code 0000, so they parse the same way as a
            // fresh reply.
            jsonData(dataHashMap.get(endTime));
        }



    }


    /**
     * Parses a body and, when ret_code is 0000 and ret_data is non-empty, looks in each object of
     * the ret_data array for a key equal to each entry's yyyy-MM-dd date, turning the array under
     * it into RecipesResponse objects with Gson.
     */
    private void jsonData(String responses) {
        if (null != responses && !"".equals(responses)) {

            JSONObject jsonObject = JSONObject.fromObject(responses);


            String ret_code = jsonObject.getString("ret_code");

            if ("0000".equals(ret_code)) {

                String retData = jsonObject.getString("ret_data");

                if (null != retData && !retData.equals("")) {

                    JSONArray jsonArray = JSONArray.fromObject(retData);

                    Gson gson = new Gson();

                    if (jsonArray != null && jsonArray.size() > 0) {

                        for (int z = 0; z < jsonArray.size(); z++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(z);

                            // 找到第一个能解析的日期后停止
                            for (int i = 0; i < mWeekInfoList.size(); i++) {
                                try {

                                    // net.sf.json's getJSONArray throws when the key is missing,
                                    // so an object without this date lands in the catch and the
                                    // next entry is tried. With ret_data of two objects where only
                                    // the second holds the date, the first is skipped and the
                                    // second sets the list; a later object holding the same date
                                    // would replace it.
                                    JSONArray jsonArray4 = jsonObject2.getJSONArray(mWeekInfoList.get(i).getDateTimeString());
                                    List<RecipesResponse> mRecipesList = new ArrayList<>();
                                    if (jsonArray4 != null && jsonArray4.size() > 0) {
                                        for (int j = 0; j < jsonArray4.size(); j++) {
                                            JSONObject jsonObject3 = jsonArray4.getJSONObject(j);
                                            RecipesResponse recipesResponse2 = gson.fromJson(jsonObject3.toString(), RecipesResponse.class);
                                            mRecipesList.add(recipesResponse2);
                                        }
                                    }
                                    mWeekInfoList.get(i).setList(mRecipesList);
                                    break;

                                } catch (Exception e) {
                                    mHandler.sendEmptyMessage(1);

                                }

                            }
                        }

                    }
                    // Message 0 makes the main thread create or refresh the adapter.
                    Message message = mHandler
                            .obtainMessage(0);
                    mHandler.sendMessage(message);
                }
            }


        }

        // Sent even for an empty body or a code other than 0000, so the progress bar and pull
        // header are cleared when nothing was parsed.
        mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
    }


}
