/*
 * Hosts a five-tab home screen: a ViewPager of five fragments under a row of five tab layouts,
 * each an icon plus a label, kept in step with the pager. onCreate posts the cached sid to fetch
 * store data into Config, builds the fragment list and adapter, wires the views and listeners,
 * then highlights the tab chosen by the static pagenum. Tab clicks pass a view id and pager
 * settles pass a page index to iconChange, after clearChioce has greyed every tab. Back needs two
 * presses within three seconds to finish.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.NetCallBack;
import com.mivivik.xmbcustomerapp.base.XmbHttpClient;
import com.mivivik.xmbcustomerapp.fragment.A0_CommunityFragment;
import com.mivivik.xmbcustomerapp.fragment.B0_FindFragment;
import com.mivivik.xmbcustomerapp.fragment.C0_IndexFragment;
import com.mivivik.xmbcustomerapp.fragment.D0_CartFragment;
import com.mivivik.xmbcustomerapp.fragment.E0_ProfileFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity{

    /**
     * Static, so a value set before this activity starts chooses the first tab shown in initState;
     * onDestroy puts it back to 0.
     */
    public static int pagenum=0;
    private ImageView a0_img, b0_img, c0_img, d0_img, e0_img;

    private TextView a0_txt, b0_txt, c0_txt, d0_txt, e0_txt;

    private RelativeLayout a0_layout, b0_layout, c0_layout, d0_layout,
           e0_layout;

    public MyOnClick myclick;

    public MyPageChangeListener myPageChange;

    private ViewPager mPager;

    private ArrayList<Fragment> fragmentsList;

    public A0_CommunityFragment a0_communityfg;

    public B0_FindFragment b0_findFg;

    public C0_IndexFragment c0_indexFg;

    public D0_CartFragment d0_cartFg;

    public E0_ProfileFragment e0_profileFg;

    public FragmentManager fManager;

    private MainTabAdapter mAdapter;

    /**
     * ARGB colours: Gray marks idle tab labels, Green the selected one.
     */
    private int Gray = 0xff666666;
    private int Green = 0xff86b058;

    /**
     * Five addresses joined by semicolons, cached in onResume as the default when Config holds no
     * URL yet.
     */
    private String fristUrl="http://shequ.yunzhijia.com/thirdapp/forum/network/57032f5be4b02ffa722b02d3" +
            ";https://wap.koudaitong.com/v2/feature/1h1l3v5nq" +
            ";https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=14436587" +
            ";https://wap.koudaitong.com/v2/cart/14436587" +
            ";https://wap.koudaitong.com/v2/usercenter/151tf0fpv";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // The request goes out before the views are built; its callback only writes Config and
        // shows toasts, so it does not touch the tab views.
        getUrl();
        // Must be set before initViewPager, which hands it to the adapter.
        fManager = this.getSupportFragmentManager();
        // Runs before initViews so that mAdapter exists when it is set on the pager; in the other
        // order setAdapter would receive null.
        initViewPager();
        initViews();
        // Needs the views from initViews; with pagenum 3 the fourth tab's icon and label turn
        // green and the pager moves to page 3.
        initState(pagenum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is requested again on every resume.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //第一次进入程序默认加载 订货商城
        if (Config.getCachedUrl(this)==null){
            // The default is written only when nothing is cached, so a URL cached earlier, for
            // example by getUrl from Navigation, is kept.
            Config.cachedUrl(this,fristUrl);
        }

        /**
         * 页面绑定过后修改标题文字
         */
        if (Config.getCachedName(this)!=null){
            // Only the third tab's label changes; its icon stays as it is.
            c0_txt.setText("我的店");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the start tab so the next launch opens on the first page unless pagenum is set
        // again.
        pagenum = 0;
    }

    private void initViews() {
        myclick = new MyOnClick();
        myPageChange = new MyPageChangeListener();
        mPager = (ViewPager) this.findViewById(R.id.vPager);
        a0_layout = (RelativeLayout) this.findViewById(R.id.a0_layout);
        b0_layout = (RelativeLayout) this.findViewById(R.id.b0_layout);
        c0_layout = (RelativeLayout) this.findViewById(R.id.c0_layout);
        d0_layout = (RelativeLayout) this.findViewById(R.id.d0_layout);
        e0_layout = (RelativeLayout) this.findViewById(R.id.e0_layout);

        a0_img = (ImageView) this.findViewById(R.id.a0_img);
        b0_img = (ImageView) this.findViewById(R.id.b0_img);
        c0_img = (ImageView) this.findViewById(R.id.c0_img);
        d0_img = (ImageView) this.findViewById(R.id.d0_img);
        e0_img = (ImageView) this.findViewById(R.id.e0_img);

        a0_txt = (TextView) this.findViewById(R.id.a0_txt);
        b0_txt = (TextView) this.findViewById(R.id.b0_txt);
        c0_txt = (TextView) this.findViewById(R.id.c0_txt);
        d0_txt = (TextView) this.findViewById(R.id.d0_txt);
        e0_txt = (TextView) this.findViewById(R.id.e0_txt);

        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(myPageChange);

        // All five layouts share one listener; MyOnClick tells them apart by view id.
        a0_layout.setOnClickListener(myclick);
        b0_layout.setOnClickListener(myclick);
        c0_layout.setOnClickListener(myclick);
        d0_layout.setOnClickListener(myclick);
        e0_layout.setOnClickListener(myclick);
    }

    private void initViewPager() {
        fragmentsList = new ArrayList<Fragment>();
        a0_communityfg = new A0_CommunityFragment();
        b0_findFg = new B0_FindFragment();
        c0_indexFg = new C0_IndexFragment();
        d0_cartFg = new D0_CartFragment();
        e0_profileFg = new E0_ProfileFragment();

        // The order of this list sets page indexes 0 to 4, which initState and iconChange match to
        // tabs a0 to e0.
        fragmentsList.add(a0_communityfg);
        fragmentsList.add(b0_findFg);
        fragmentsList.add(c0_indexFg);
        fragmentsList.add(d0_cartFg);
        fragmentsList.add(e0_profileFg);
        mAdapter = new MainTabAdapter(fManager, fragmentsList);
    }

    /**
     * 传入的初始值
     *
     * @param strFlag
     */
    private void initState(int strFlag) {
        // Only turns the chosen tab green and does not grey the others, so those keep their look
        // from the layout. Any value other than 1 to 4, such as 0 or 7, selects the first tab.
        if (strFlag == 1) {
            b0_img.setImageResource(R.mipmap.ahj);
            b0_txt.setTextColor(Green);
            mPager.setCurrentItem(1);
        } else if (strFlag == 2) {
            c0_img.setImageResource(R.mipmap.ahh);
            c0_txt.setTextColor(Green);
            mPager.setCurrentItem(2);
        } else if (strFlag == 3) {
            d0_img.setImageResource(R.mipmap.ahl);
            d0_txt.setTextColor(Green);
            mPager.setCurrentItem(3);
        } else if (strFlag == 4) {
            e0_img.setImageResource(R.mipmap.ahn);
            e0_txt.setTextColor(Green);
            mPager.setCurrentItem(4);
        } else {
            a0_img.setImageResource(R.mipmap.ahf);
            a0_txt.setTextColor(Green);
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Pages come straight from the list it is given; the one-argument constructor leaves the list
     * null, so getItem and getCount need the two-argument one.
     */
    public class MainTabAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public MainTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public MainTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentsList.get(index);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    public class MyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // All tabs go grey first, then iconChange turns the clicked one green by its view id.
            clearChioce();
            iconChange(view.getId());
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Reacts once the pager is settling after a swipe; getCurrentItem then already holds
            // the target page, e.g. 2 after a swipe to the third page.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                int i = mPager.getCurrentItem();
                clearChioce();
                // iconChange also calls setCurrentItem with this same page, which leaves the pager
                // where it is.
                iconChange(i);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * Puts every tab in its idle state, with a grey icon and a gray label; callers then highlight
     * one.
     */
    public void clearChioce() {
        a0_img.setImageResource(R.mipmap.ahg);
        a0_txt.setTextColor(Gray);
        b0_img.setImageResource(R.mipmap.ahk);
        b0_txt.setTextColor(Gray);
        c0_img.setImageResource(R.mipmap.ahi);
        c0_txt.setTextColor(Gray);
        d0_img.setImageResource(R.mipmap.ahm);
        d0_txt.setTextColor(Gray);
        e0_img.setImageResource(R.mipmap.aho);
        e0_txt.setTextColor(Gray);
    }

    public void iconChange(int num) {

        // Each tab is matched both by page index (0 to 4, from the page listener) and by its
        // layout id (from clicks), so both paths run the same highlight and page switch. Other
        // values change nothing, which leaves all tabs grey after clearChioce.
        switch (num) {
            case 0:
            case R.id.a0_layout:
                a0_img.setImageResource(R.mipmap.ahf);
                a0_txt.setTextColor(Green);
                mPager.setCurrentItem(0);
                break;
            case 1:
            case R.id.b0_layout:
                b0_img.setImageResource(R.mipmap.ahj);
                b0_txt.setTextColor(Green);
                mPager.setCurrentItem(1);
                break;
            case 2:
            case R.id.c0_layout:
                c0_img.setImageResource(R.mipmap.ahh);
                c0_txt.setTextColor(Green);
                mPager.setCurrentItem(2);
                break;
            case 3:
            case R.id.d0_layout:
                d0_img.setImageResource(R.mipmap.ahl);
                d0_txt.setTextColor(Green);
                mPager.setCurrentItem(3);
                break;
            case 4:
            case R.id.e0_layout:
                e0_img.setImageResource(R.mipmap.ahn);
                e0_txt.setTextColor(Green);
                mPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * True during the three seconds after a first back press.
     */
    private boolean isExit = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delayed message sent by onKeyDown clears the flag, so a second press after three
            // seconds shows the toast again.
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True consumes the key; other keys go to the default handling.
        boolean re = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                // Schedules the reset of isExit after 3000 ms.
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                finish();
                // A second back press within the window finishes and reports the key as not
                // handled.
                re = false;
            }
        } else {
            re = super.onKeyDown(keyCode, event);
        }
        return re;
    }

    /**
     * 获取用户Url
     */
    public void getUrl(){
        RequestParams params = new RequestParams();
        // The sid cached in Config is sent with the request; the response may replace it.
        params.put("sid",Config.getCachedSid(this));
        XmbHttpClient.ClientPost("http://store.example/api/store",params, new NetCallBack() {
            @Override
            public void onMzbSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Nothing is cached unless success is true; a missing success key or invalid
                    // JSON throws and lands in the catch.
                    if (obj.getBoolean("success")) {
                        JSONObject jsonObject=obj.getJSONObject("data");
                        String navigation=jsonObject.optString("Navigation", null);
                        // Navigation is optional: optString with a null fallback means the URL is
                        // stored only when the key is present.
                        if (navigation!=null){
                            Config.cachedUrl(HomeActivity.this,navigation);
                        }
                        // Sid and Name are required; if either is missing, getString throws after
                        // Navigation was already cached, so the URL may update while sid and name
                        // keep their old values.
                        Config.cachedSid(HomeActivity.this,jsonObject.getString("Sid"));
                        Config.cachedStr(HomeActivity.this,jsonObject.getString("Name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMzbFailues(Throwable error) {
                // On network failure only a toast is shown and Config is left as it was.
                Toast.makeText(HomeActivity.this,"请确认网络连接!",Toast.LENGTH_LONG).show();
            }
        });
    }
}
