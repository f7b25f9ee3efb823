/*
 * Uses the same page logic as the vertical main bar, but on a NoScrollViewPager with its default
 * orientation. reBind passes the account list and user type to refleshPager, which builds pages
 * only when a pay state is present. It then refills the single wrap-around adapter, calls
 * notifyDataSetChanged so the pages are rebuilt, and starts a heartbeat whose beats post to the
 * handler. The handler and refleshPager both advance currIndex, the shared pager position. Any
 * exception while building is printed and ends the rebuild at that point.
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
import com.garravio.youthmedia_a12.bugu_pay.Utils.NoScrollViewPager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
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

public class MainBarAdapte implements UIPart {


    private View contentView;
    private NoScrollViewPager viewPager;
    private Context context;
    /**
     * Shared position counter, starting at 2000. refleshPager adds 1 and then sends an immediate
     * REFLESH, and each heartbeat adds 1.
     */
    private int currIndex = 2000;
    private HeartBeatGenerator generator;
    private final int REFLESH = 0x8877;
    /**
     * Created with no arguments, so messages are handled on the looper of the creating thread.
     * Each REFLESH moves the pager one position forward.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFLESH:
                    currIndex++;
                    viewPager.setCurrentItem(currIndex);
                    break;
            }
        }
    };

    public MainBarAdapte(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_main_bar_adapt, null);
        viewPager = (NoScrollViewPager) contentView.findViewById(R.id.main_directional_pager);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // Unchecked cast. A missing entry makes size() throw inside the try, and the toast shows
        // the exception message instead of a count.
        List<AccountInfo> array = (List<AccountInfo>) obj.get("AccountInfos");
        try {
            ToastUtils.show(context, "MainBar Rebind:" + array.size());
        } catch (Exception e) {
            ToastUtils.show(context, "MainBar Rebind:" + e.getMessage());
        }
        String userType = (String) obj.get("userType");
        refleshPager(array, userType);
    }

    @Override
    public View getView(Context context) {
        return contentView;
    }

    @Override
    public void destroy(Context context) {
        // Stops the heartbeat only if it exists and is still beating. An exception from stopBeat
        // propagates to the caller.
        if (generator != null && generator.isStillBeat()) {
            generator.stopBeat();

        }
    }

    @Override
    public void reflesh(Context context) {

    }

    /**
     * Finite variant: the page count is the list size and positions index the list directly,
     * without wrap-around.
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
            // Detaching first is required because a view can belong to only one parent.
            if (viewList.get(position).getParent() != null) {
                ((ViewPager) viewList.get(position).getParent()).removeView(viewList.get(position));
            }
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }
    }


    /**
     * Rebuilds the pages and restarts the heartbeat. A generator is stopped only while it is still
     * beating.
     */
    private void refleshPager(final List<AccountInfo> array, String userType) {
        List<View> viewList = new ArrayList<>();
        if (generator != null && generator.isStillBeat()) {
            generator.stopBeat();

        }
        // Any exception in the rebuild, such as a null account list on the card branch, is
        // printed. The old generator stays stopped and no new one starts.
        try {
            final UserInfo userInfo = new UserInfo(context);
            // When StringUtil.isNull reports the pay state as empty, nothing is built, the pager
            // keeps its old pages and no heartbeat is started.
            if (!StringUtil.isNull(userInfo.getPayState())) {
                // "NORMAL", "SUSPEND" and "DISABLE" reach the card pages. Every other value gets
                // the registration prompt pages.
                if (userInfo.getPayState().equals("NORMAL") || (userInfo.getPayState().equals("SUSPEND") || userInfo.getPayState().equals("DISABLE"))) {
                    // Accounts are repeated so the list has at least three pages. One account
                    // gives three copies, two give four (A, B, A, B), and three or more give one
                    // page each.
                    if (array.size() != 0) {
                        if (array.size() == 1) {
                            for (int j = 0; j < 3; j++) {
                                for (int i = 0; i < array.size(); i++) {
                                    MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                                    viewList.add(mainPageCard.getView(context));
                                }
                            }
                        } else if (array.size() == 2) {
                            for (int j = 0; j < 2; j++) {
                                for (int i = 0; i < array.size(); i++) {
                                    MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                                    viewList.add(mainPageCard.getView(context));
                                }
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                MainPageCard mainPageCard = new MainPageCard(array.get(i), context);
                                viewList.add(mainPageCard.getView(context));
                            }
                        }

                        ToastUtils.show(context, "rebind :mainPageCard");
                    } else {
                        // Empty account list and user type "first": three guide pages, each of
                        // which opens WebActivity with a fixed article address under "URL_PASS".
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
                            // Empty account list otherwise: three limit pages with no click
                            // handling.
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

                        // On tap, the context is cast to Activity for startActivityForResult. The
                        // register step comes from a fresh UserInfo, so it matches the state at
                        // tap time.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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


                // The adapter is created once. Later calls detach the old views, refill the same
                // list and let the pager build its pages again.
                if (viewPager.getAdapter() == null) {
                    ShowBarAdapter payBar = new ShowBarAdapter(viewList);
                    viewPager.setAdapter(payBar);
                } else {
                    ShowBarAdapter payBar = (ShowBarAdapter) viewPager.getAdapter();
                    payBar.removeAll();
                    payBar.addAll(viewList);
                    // Together with getItemPosition returning POSITION_NONE, this makes the pager
                    // drop its current pages and instantiate them again from the refilled list.
                    payBar.notifyDataSetChanged();
                }
                Reflesh reflesh = new Reflesh();
                // A new generator is made per call, with Reflesh as its beat target and the two
                // 10000 arguments.
                generator = new HeartBeatGenerator(reflesh, 10000, 10000);
                generator.startBeat();
                // Example: on the first call, currIndex goes from 2000 to 2001 and the pager moves
                // there. The REFLESH sent next makes the handler step to 2002 without waiting for
                // a beat.
                currIndex += 1;
                viewPager.setCurrentItem(currIndex);
                handler.sendEmptyMessage(REFLESH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Endless pager: positions wrap around the view list
    private class ShowBarAdapter extends PagerAdapter {
        public List<View> viewList;
        /**
         * Captured in instantiateItem so that removeAll can detach the old views; it stays null
         * until the first page is built.
         */
        private ViewPager viewPager = null;


        public ShowBarAdapter(List<View> viewList) {
            this.viewList = viewList;

        }

        public void removeAll() {
            // With no page built yet, removeView on the null field throws. The exception is
            // printed, and the list is still cleared before addAll refills it.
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
            // The count is effectively unbounded so the position can keep increasing; positions
            // map to views by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // After a refill every page is built again from the new views.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            viewPager = (ViewPager) container;
            // Example: with three views, position 2002 uses view 2002 % 3 = 1. The list from
            // refleshPager never has fewer than three views, so the modulo never divides by zero.
            if (viewList.get(position % viewList.size()).getParent() != null) {

                ((ViewPager) viewList.get(position % viewList.size()).getParent()).removeView(viewList.get(position % viewList.size()));
            }
            ((ViewPager) container).addView(viewList.get(position % viewList.size()), 0);
            return viewList.get(position % viewList.size());
        }
    }

    /**
     * Beat target that only posts REFLESH to the handler, which keeps pager changes on the
     * handler's thread. It always reports itself as still beating.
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
