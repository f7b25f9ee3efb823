/*
 * Runs an endlessly cycling vertical pager of status pages. reBind takes the account list and user
 * type from the map and hands them to refleshPager. refleshPager picks the pages from the stored
 * pay state, loads them into a wrap-around adapter and starts a heartbeat. Each beat posts a
 * message to the handler, which moves the pager one position forward, and currIndex is the shared
 * counter that both the handler and refleshPager advance. destroy stops the heartbeat, and each
 * refleshPager call stops the previous one before starting a new one.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.vpager.DirectionalViewPager;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RegisterActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainBar implements UIPart {


    private View contentView;
    private DirectionalViewPager viewPager;
    private Context context;
    /**
     * Pager position counter, starting at 2000. refleshPager adds 200 and every heartbeat message
     * adds 1, and the adapter maps a position to a page with position % page count.
     */
    private int currIndex = 2000;
    private HeartBeatGenerator generator;
    /**
     * Message code that the heartbeat posts and the handler recognises; the handler ignores other
     * codes.
     */
    private final int REFLESH = 0x8877;
    /**
     * Built with the no-argument constructor, the handler runs on the looper of the thread that
     * creates this object, so the pager is changed on that thread even though the beats come from
     * the heartbeat generator.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFLESH:
                    // Example: with four pages, currIndex 2200 becomes 2201 and the pager shows
                    // page 2201 % 4 = 1.
                    currIndex++;
                    viewPager.setCurrentItem(currIndex);

                    break;
            }
        }
    };

    public MainBar(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_main_bar, null);
        viewPager = (DirectionalViewPager) contentView.findViewById(R.id.main_directional_pager);
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);


    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // Unchecked cast of the "AccountInfos" entry. If the entry is missing, size() throws
        // inside the try and the toast shows the exception message instead of a count.
        List<AccountInfo> array = (List<AccountInfo>) obj.get("AccountInfos");
        try {
            ToastUtils.show(context, "MainBar Rebind:" + array.size());
        } catch (Exception e) {
            ToastUtils.show(context, "MainBar Rebind:" + e.getMessage());
        }
        // A missing "userType" comes back as null, and refleshPager treats it like any value other
        // than "first".
        String userType = (String) obj.get("userType");
        refleshPager(array, userType);
    }

    @Override
    public View getView(Context context) {
        return contentView;
    }

    @Override
    public void destroy(Context context) {
        // Stops the heartbeat only when it exists and is still beating. A failure while stopping
        // is printed, not rethrown.
        if (generator != null && generator.isStillBeat()) {
            try {
                generator.stopBeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reflesh(Context context) {

    }

    /**
     * Finite adapter variant: the page count equals the list size and positions index the list
     * directly, with no wrap-around.
     */
    private class ShowBarAdapterNornal extends PagerAdapter {

        private List<View> viewList;

        public void removeAll() {
            viewList.clear();
        }

        public void addAll(List<View> viewList) {
            this.viewList.addAll(viewList);
        }


        public ShowBarAdapterNornal(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so it is detached from its old pager before being
            // added again.
            if (viewList.get(position).getParent() != null) {
                ((ViewPager) viewList.get(position).getParent()).removeView(viewList.get(position));
            }
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }
    }


    /**
     * Builds the page list, swaps it into the pager's adapter, restarts the heartbeat and jumps
     * the pager forward. The old generator is stopped first so that only one heartbeat drives the
     * handler.
     */
    private void refleshPager(final List<AccountInfo> array, String userType) {
        List<View> viewList = new ArrayList<>();
        if (generator != null) {
            generator.stopBeat();

        }

        final UserInfo userInfo = new UserInfo(context);
        // A pay state of "NORMAL", "SUSPEND" or "DISABLE" reaches the card pages. Any other value
        // gets the registration prompt pages.
        if (userInfo.getPayState().equals("NORMAL") || (userInfo.getPayState().equals("SUSPEND") || userInfo.getPayState().equals("DISABLE"))) {
            // Accounts are repeated so the list holds at least three pages. One account gives
            // three copies, two accounts give four pages (A, B, A, B), and three or more give one
            // page each.
            if (array.size() != 0) {
                if (array.size() == 1){
                    for (int j=0;j<3;j++) {
                        for (int i = 0; i < array.size(); i++) {
                            MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                            viewList.add(mainPageCard.getView(context));
                        }
                    }
                }else if (array.size() == 2){
                    for (int j=0;j<2;j++) {
                        for (int i = 0; i < array.size(); i++) {
                            MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                            viewList.add(mainPageCard.getView(context));
                        }
                    }
                }else {
                    for (int i = 0; i < array.size(); i++) {
                        MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                        viewList.add(mainPageCard.getView(context));
                    }
                }

                ToastUtils.show(context, "rebind :mainPageCard");
            } else {
                // No accounts and user type "first": three guide pages, each of which opens
                // WebActivity with a fixed article address passed under "URL_PASS".
                if (!StringUtil.isNull(userType) && userType.equals("first")) {

                    for (int i = 0; i < 3; i++) {
                        View view = View.inflate(context, R.layout.view_show_user_guide, null);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("URL_PASS", "http://www.cuckoopay.com:8080/app/info/article/read?id=402881f2544cb28401544cb5ccb20005");
                                context.startActivity(intent);
                            }
                        });
                        viewList.add(view);
                    }
                    ToastUtils.show(context, "rebind :user_guide");
                } else {
                    // No accounts otherwise: three limit pages with no click handling.
                    for (int i = 0; i < 3; i++) {
                        View view = View.inflate(context, R.layout.view_main_bar_show_more_limit, null);
                        viewList.add(view);
                    }
                    ToastUtils.show(context, "rebind :show_more_limit");
                }

            }
        } else {
            for (int i = 0; i < 3; i++) {
                View view = View.inflate(context, R.layout.view_open_pay_state, null);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context must be an Activity for startActivityForResult. The register
                        // step is read from a fresh UserInfo at click time, so it reflects the
                        // state when the page is tapped, not when it was built.
                        Activity activity = (Activity) context;
                        UserInfo userInfo = new UserInfo(context);
                        Intent intent = new Intent(context, RegisterActivity.class);
                        intent.putExtra("STEP_NAME", userInfo.getRegisterState());
                        activity.startActivityForResult(intent, MainActivity.RESULT_FROM_REGISTER);
                    }
                });
                viewList.add(view);
            }

        }


        // The first call creates the adapter around this list. Later calls empty the existing
        // adapter's list and refill it with the new views, keeping the same adapter instance.
        if (viewPager.getAdapter() == null) {
            ShowBarAdapter payBar = new ShowBarAdapter(viewList);
            viewPager.setAdapter(payBar);
        } else {
            ShowBarAdapter payBar = (ShowBarAdapter) viewPager.getAdapter();
            payBar.removeAll();
            payBar.addAll(viewList);
        }
        Reflesh reflesh = new Reflesh();
        // A new generator is made on every call, driving Reflesh.beat with the two 10000
        // arguments.
        generator = new HeartBeatGenerator(reflesh, 10000, 10000);
        generator.startBeat();
        // Example: the first call moves the pager from 2000 to 2200; with three pages that is page
        // 2200 % 3 = 1.
        currIndex += 200;
        viewPager.setCurrentItem(currIndex);
    }

    // Endless pager: positions wrap around the view list
    private class ShowBarAdapter extends PagerAdapter {
        public List<View> viewList;
        /**
         * Set by instantiateItem so that removeAll can detach views; it stays null until the first
         * page is built.
         */
        private ViewPager viewPager = null;


        public ShowBarAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        public void removeAll() {
            // If no page has been built, viewPager is null and removeView throws. The exception is
            // printed and the list is still cleared.
            try {
                for (int i = 0; i < viewList.size(); i++) {
                    viewPager.removeView(viewList.get(i));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewList.clear();
        }

        public void addAll(List<View> viewList) {
            this.viewList.addAll(viewList);
        }

        @Override
        public int getCount() {
            // A near-unbounded count lets the pager keep moving forward; the real page is chosen
            // by position modulo the list size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            viewPager = (ViewPager) container;
            // Example: with four views, position 2201 uses view 2201 % 4 = 1. The list built by
            // refleshPager always has at least three views, so the modulo never divides by zero.
            if (viewList.get(position % viewList.size()).getParent() != null) {

                ((ViewPager) viewList.get(position % viewList.size()).getParent()).removeView(viewList.get(position % viewList.size()));
            }
            ((ViewPager) container).addView(viewList.get(position % viewList.size()), 0);
            return viewList.get(position % viewList.size());
        }
    }

    /**
     * Heartbeat target: each beat only posts REFLESH and leaves the page change to the handler. It
     * always reports itself as still beating.
     */
    private class Reflesh implements BeatAble {

        @Override
        public void beat() {
            handler.sendEmptyMessage(REFLESH);
        }

        @Override
        public boolean isStillBeat() {
            return true;
        }
    }
}
