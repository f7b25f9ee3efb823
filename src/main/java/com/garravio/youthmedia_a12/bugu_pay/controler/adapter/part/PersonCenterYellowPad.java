/*
 * Builds the personal-centre header: a user info panel with nickname, school, masked phone and
 * head image, plus four shortcut tiles. The constructor inflates the layout, shows placeholder
 * dashes and creates the image loader. getView sets the backgrounds, attaches all click handlers
 * and then calls reflesh, which copies the current UserInfo values into the panel. The tiles open
 * the coupon screen, show a notice, open an in-app web page, or show a contact popup that leads to
 * the dialer or an external feedback page. destroy releases the loader and the views.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PopupButtomUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.controler.EditUserInfoActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MyHongBaoActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PersonCenterYellowPad implements UIPart {

    private View contentView;
    private TextView NickName;
    private TextView phoneNumber;
    private TextView schoolName;
    private RelativeLayout userInfoPadLayout;

    private ImageView imageView;
    /**
     * This loader belongs to this object, is used only for the head image and is shut down in
     * destroy. The static getBitmap calls are separate from it.
     */
    private ImageLoader imageLoader;

    private RelativeLayout big_icon_001;
    private RelativeLayout big_icon_002;
    private RelativeLayout big_icon_003;
    private RelativeLayout big_icon_004;

    /**
     * Only the three text views are cached here; the panel, the head image and the tiles are
     * looked up in getView.
     */
    public PersonCenterYellowPad(Context context){
        contentView = View.inflate(context, R.layout.fragment_person_center,null);
        NickName = (TextView)contentView.findViewById(R.id.user_center_nick_name);
        schoolName = (TextView)contentView.findViewById(R.id.user_center_school_name);
        phoneNumber = (TextView)contentView.findViewById(R.id.user_center_phone_number);
        // These placeholders stay until reflesh finds a non-empty value for each field.
        NickName.setText("--");
        schoolName.setText("--");
        phoneNumber.setText("--");
        imageLoader = new ImageLoader(context);
        Log.e("PersonCenterYellowPad", "PersonCenterYellowPad@create:" + this);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(Context context) {

        // Every call attaches new listeners, which replace those from an earlier call instead of
        // adding more.
        userInfoPadLayout = (RelativeLayout)contentView.findViewById(R.id.user_info_pad);
        userInfoPadLayout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.user_info_pad_background)));
        userInfoPadLayout.setOnClickListener(new OnClickEditUserInfoListener(context));

        imageView = (ImageView)contentView.findViewById(R.id.user_center_head_icon);

        big_icon_001 = (RelativeLayout)contentView.findViewById(R.id.big_icon_001);
        big_icon_002 = (RelativeLayout)contentView.findViewById(R.id.big_icon_002);
        big_icon_003 = (RelativeLayout)contentView.findViewById(R.id.big_icon_003);
        big_icon_004 = (RelativeLayout)contentView.findViewById(R.id.big_icon_004);

        ImageView user_center_hongbao;
        ImageView user_center_my_instalments_label;
        ImageView user_center_user_guide;
        ImageView user_center_advice;

        user_center_hongbao = (ImageView)contentView.findViewById(R.id.user_center_hongbao);
        user_center_my_instalments_label = (ImageView)contentView.findViewById(R.id.user_center_my_instalments);
        user_center_user_guide = (ImageView)contentView.findViewById(R.id.user_center_user_guide);
        user_center_advice = (ImageView)contentView.findViewById(R.id.user_center_advice);

        user_center_hongbao.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.user_center_1)));
        user_center_my_instalments_label.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.user_center_2)));
        user_center_user_guide.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.user_center_3)));
        user_center_advice.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.user_center_4)));

        big_icon_001.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyHongBaoActivity.class);
                context.startActivity(intent);
            }
        });

        big_icon_002.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-button alert with no action attached; nothing else happens.
                AlertUtil.alertNoTitle(context,"分期功能暂未开通，敬请期待！","确定",null);
            }
        });

        big_icon_003.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent_0 = new Intent(context, WebActivity.class);
                intent_0.putExtra("URL_PASS","https://www.payapp.example/app/info/article/read?id=402881f2544cb28401544cb5ccb20005");
                context.startActivity(intent_0);
            }
        });

        big_icon_004.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupButtomUtil popupButtomUtil = new PopupButtomUtil(context);
                // popuContact takes two handlers: the first opens the dialer, the second opens the
                // feedback page.
                popupButtomUtil.popuContact(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialer takes the number; it needs no permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                        context.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no cached entry, the default empty string makes the JSONObject
                        // constructor throw. The catch below swallows that exception, so no page
                        // opens.
                        String jsonString = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);

                            jsonObject.optString("phone");
                            jsonObject.optString("token");
                            // The query carries the member id, the app version code and a fixed
                            // system name. getPackageInfo for the app's own package is covered by
                            // the same catch.
                            UserInfo userInfo = new UserInfo(context);
                            PackageManager Pmanager = context.getPackageManager();
                            PackageInfo info = Pmanager.getPackageInfo(context.getPackageName(), 0);
                            String url = SysComfirm.urlBase + "/app/outerView/questionAndAnswer/addFeedback?";
                            url += "memberId=" + userInfo.getId();
                            url += "&version=" + info.versionCode;
                            url += "&system=" + "ANDROID";
                            //使用intent打开手机默认的浏览器，不在APP中打开
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // reflesh runs last because it loads the head image into imageView, which must already be
        // looked up.
        reflesh(context);
        return contentView;
    }

    @Override
    public void destroy(Context context) {
        // The loader is shut down before the views are dropped. A later reflesh would reach null
        // views, throw, and be caught.
        imageLoader.Ondestory();

        contentView = null;
        NickName = null;
        schoolName = null;
        phoneNumber = null;
        imageView = null;

        big_icon_001 = null;
        big_icon_002 = null;
        big_icon_003 = null;
        big_icon_004 = null;
    }

    @Override
    public void reflesh(Context context) {
        try {
            // Each field is overwritten only when StringUtil.isNull reports a non-empty value, so
            // an absent value keeps the placeholder or the text shown before.
            UserInfo userInfo = new UserInfo(context);
            String tmp = null;

            tmp = userInfo.getNickName();
            if (!StringUtil.isNull(tmp)) {
                NickName.setText(tmp);
            }
            tmp = userInfo.getSchool();
            if (!StringUtil.isNull(tmp)) {
                schoolName.setText(tmp);
            }
            tmp = userInfo.getPhone();
            if (!StringUtil.isNull(tmp)) {
                //中间4位 变成：****
                tmp = markPhone(tmp);
                phoneNumber.setText(tmp);
            }
            imageLoader.displayImage(userInfo.getHeadimg(), imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps characters 0-2 and 7-10 and puts four stars between them; for example "12345678901"
     * becomes "123****8901". The input needs at least 11 characters, or substring throws
     * StringIndexOutOfBoundsException. Anything after index 10 is dropped.
     */
    private String markPhone(String phone) {
        String mark = "****";
        String head = phone.substring(0,3);
        String last = phone.substring(7,11);
        return head + mark + last;
    }

    /**
     * An inner listener for the info panel. It keeps the context passed to getView and opens the
     * profile editing screen.
     */
    private class OnClickEditUserInfoListener implements View.OnClickListener{
        private Context context;

        public OnClickEditUserInfoListener(Context context){
            this.context = context;
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, EditUserInfoActivity.class);
            context.startActivity(intent);
        }
    }
}
