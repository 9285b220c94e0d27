/*
 * Shows the user's profile tab and routes its menu taps to other screens. The login flag "isLogin"
 * and cached name and image strings are read from SPUtils. When logged in, onStart restores the
 * name, round avatar and blurred background from those cached strings. If the name or avatar is
 * missing, it requests the user info instead, and the response reaches setUserInfo through
 * myCallBack. setUserInfo shows the name and, when needed, loads the avatar twice through Glide,
 * round and blurred, and saves each result back as a string. ButterKnife binds the views in
 * onCreateView and unbinds them in onDestroyView, so async callbacks check getView before touching
 * them.
 */
package com.tortatix.yijie.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseFragment;
import com.tortatix.yijie.bean.UserInfoBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.BitmapUtils;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MineFragment extends BaseFragment {

    /**
     * Views injected by ButterKnife; they are usable only between bind in onCreateView and unbind
     * in onDestroyView.
     */
    @BindView(R.id.discounts)
    TextView discounts;
    /**
     * Holds the binding returned by ButterKnife.bind, which onDestroyView releases.
     */
    Unbinder unbinder;
    @BindView(R.id.headBg)
    ImageView headBg;
    @BindView(R.id.discounts_img)
    ImageView discountsImg;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.suggest)
    LinearLayout suggest;
    @BindView(R.id.update)
    LinearLayout update;
    @BindView(R.id.recomend)
    TextView recomend;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.about)
    LinearLayout about;
    @BindView(R.id.collect)
    LinearLayout collect;
    @BindView(R.id.message)
    LinearLayout message;
    @BindView(R.id.address)
    LinearLayout address;
    @BindView(R.id.help)
    LinearLayout help;

    /**
     * Request code passed to RequestApi.getUserInfo and matched in myCallBack.onSuccess to route
     * the result to setUserInfo.
     */
    private static final int GET_USER_INFO = 1;
    /**
     * Refreshed from Constants before every user-info request.
     */
    String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views are bound before initView, so the later callback finds non-null fields.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView(){
        // When logged out this does nothing, because getUserInfo checks the flag itself.
        getUserInfo();
    }


    /**
     * Resets only the name text, its colour and the avatar. The background view and the cached
     * strings are left as they are, and onStart hides the background while the flag is false.
     */
    public void exitLogin(){
        name.setText("登录/注册");
        name.setTextColor(getResources().getColor(R.color.black_37));
        head.setImageResource(R.drawable.default_head);
    }

    @Override
    public void onStart() {
        super.onStart();
        // SPUtils.get returns an Object, which is cast back to boolean; an absent key gives false.
        boolean login = (boolean)SPUtils.get(getContext(),"isLogin",false);
        if (!login){
            // Logged out: only the background is hidden, and the name and avatar keep whatever is
            // shown.
            headBg.setVisibility(View.GONE);
        }else {
            name.setTextColor(getResources().getColor(R.color.white));
            String oldName = (String) SPUtils.get(getContext(), "SP_USER_NAME","");
            String oldHeadString = (String) SPUtils.get(getContext(), "SP_USER_HEAD_STRING","");
            String oldHeadBgString = (String) SPUtils.get(getContext(), "SP_USER_HEAD_BG_STRING","");
            headBg.setVisibility(View.VISIBLE);

            // Only the name and avatar strings decide whether to refetch. The background string is
            // decoded whatever it holds.
            if (StringUtils.isEmpty(oldHeadString)||StringUtils.isEmpty(oldName)){
                getUserInfo();
            }else {
                name.setText(oldName);
                head.setImageBitmap(BitmapUtils.StringToBitmap(oldHeadString));
                headBg.setImageBitmap(BitmapUtils.StringToBitmap(oldHeadBgString));
            }
        }
    }

    private void getUserInfo(){
        boolean login = (boolean)SPUtils.get(getContext(),"isLogin",false);
        // No request is sent while logged out, so myCallBack never fires in that state.
        if (login) {
            token = Constants.getToken(getContext());
            // The reply arrives asynchronously in myCallBack, which drops it if the view is
            // already gone.
            RequestApi.getUserInfo(GET_USER_INFO, token, myCallBack);
        }
    }

    @OnClick({R.id.about, R.id.address, R.id.collect, R.id.discounts, R.id.head, R.id.help, R.id.message, R.id.recomend, R.id.setting, R.id.update, R.id.name, R.id.suggest})
    public void onViewClicked(View view) {
        // The flag is read once per tap. Every gated case opens login and returns without falling
        // through to its target screen.
        boolean login = (boolean)SPUtils.get(getContext(),"isLogin",false);
        switch (view.getId()) {
            // About and help are web pages that open without login.
            case R.id.about:
                IntentUtils.startWebActivity(getContext(),"","http://www.shop-service.example/web/app/home/get_about");
                break;
            case R.id.address:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startAddressActivity(getActivity(),"");
                break;
            case R.id.collect:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startCollectActivity(getContext());
                break;
            case R.id.discounts:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startDisActivity(getActivity(),"","");
                break;
            // Tapping the avatar or the name goes to settings when logged in, the same as the
            // setting row.
            case R.id.head:
            case R.id.name:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startSettingActivity(getContext());
                break;
            case R.id.help:
                IntentUtils.startWebActivity(getContext(),"","http://www.shop-service.example/web/app/home/user_use_help");
                break;
            case R.id.message:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startMessageActivity(getContext());
                break;
            case R.id.recomend:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startRecomendActivity(getContext());
                break;
            case R.id.setting:
                if (!login){
                    IntentUtils.startLoginActivity(getContext());
                    return;
                }
                IntentUtils.startSettingActivity(getContext());
                break;
            case R.id.update:
                // Update opens no screen. It sends the GLOBAL_BROADCAST action with type
                // "UpdateApp".
                Intent intent = new Intent("GLOBAL_BROADCAST");
                intent.putExtra("type", "UpdateApp");
                getContext().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the injected views are no longer valid. That is why the Glide targets and
        // myCallBack test getView first.
        unbinder.unbind();
    }

    /**
     * Shows the name and caches only the parts that differ from the cached values; the images are
     * loaded again while the avatar string is missing.
     */
    private void setUserInfo(UserInfoBean.DataBean bean){
        // The defaults of "" keep the equals checks below free of null on the cached side.
        String oldHeadUrl = (String) SPUtils.get(getContext(), "SP_USER_HEAD_URL","");
        String oldName = (String) SPUtils.get(getContext(), "SP_USER_NAME","");
        String oldHeadString = (String) SPUtils.get(getContext(), "SP_USER_HEAD_STRING","");
        name.setText(bean.getName());
        // The name is written to SPUtils only when it differs from the cached one.
        if (!oldName.equals(bean.getName())){
            SPUtils.put(getContext(), "SP_USER_NAME",bean.getName());
        }

        // The URL is stored before either image arrives. If the avatar load fails, the empty avatar
        // string makes onStart refetch and this load the same URL again.
        if (!oldHeadUrl.equals(bean.getHeadimg()) || StringUtils.isEmpty(oldHeadString)) {
            // Example: if the cached URL equals the new one and the avatar string is non-empty,
            // neither load runs and the bitmaps restored in onStart stay on screen.
            SPUtils.put(getContext(), "SP_USER_HEAD_URL",bean.getHeadimg());
            // The two loads below run independently and may finish in either order. Each writes
            // only its own view and its own cache key.
            Glide.with(getContext()).load(bean.getHeadimg())
                    .crossFade()
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // the view may be gone by the time the image arrives
                            if (getView() == null) {
                                return;
                            }
                            // show the round avatar and cache it as a string
                            head.setImageDrawable(resource);
                            // The drawable is flattened to a bitmap and then to a string, so that
                            // onStart can redraw it without the network.
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                            String headImgString = BitmapUtils.BitmapToString(bitmap);
                            SPUtils.put(getContext(), "SP_USER_HEAD_STRING",headImgString);
                        }
                    });

            // Same URL as the avatar, but blurred for the header background.
            Glide.with(getContext()).load(bean.getHeadimg())
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(getContext()))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (getView() == null) {
                                return;
                            }
                            // show the blurred background and cache it as a string
                            headBg.setImageDrawable(resource);
                            // Stored under its own key, which onStart decodes into headBg.
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                            String headBgString = BitmapUtils.BitmapToString(bitmap);
                            SPUtils.put(getContext(), "SP_USER_HEAD_BG_STRING",headBgString);
                        }
                    });
        }
    }

    /**
     * Only GET_USER_INFO is handled, and only while the view exists. A failed request is ignored
     * and leaves the previous display in place.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            if (getView() == null) {
                return;
            }
            switch (code){
                case GET_USER_INFO:
                    // The cast assumes the result for this code is a DataBean; any other type
                    // throws ClassCastException.
                    setUserInfo((UserInfoBean.DataBean) result);
                    break;
            }
        }

        @Override
        public void onFail(int code, String result) {

        }

        @Override
        public void onSuccessList(int code, List result) {

        }
    };
}
