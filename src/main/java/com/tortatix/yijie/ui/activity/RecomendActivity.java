/*
 * Shows the user's invitation screen: on creation it requests the recommendation info once with
 * the stored token, fills in the description and the invited count, and sets infoIsGet. The
 * invited-list and share clicks act only after that flag is set, because both read the fetched
 * bean. The list click opens a dialog backed by the inner RecyclerView adapter. The share click
 * opens a bottom sheet whose rows build an invite link from the bean's invitation value and pass
 * it to the share SDK or the clipboard. Every share outcome is reported as a short toast through
 * one shared listener.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.RecomendBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RecomendActivity extends BaseActivity {

    /**
     * Set only in the success callback; it guards the click handlers that dereference bean, which
     * stays null until the request returns.
     */
    boolean infoIsGet = false;
    @BindView(R.id.recomend)
    Button recomend;
    @BindView(R.id.persong)
    TextView persong;
    @BindView(R.id.persongList)
    TextView persongList;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.rule)
    TextView rule;
    /**
     * Data from the successful request, read by the click handlers, the link builder and the list
     * dialog.
     */
    RecomendBean.DataBean bean;
    /**
     * Rebuilt each time the share sheet opens and again in share(), so it follows the current
     * bean's invitation value.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomend);
        // Binding must come after setContentView so the annotated views exist, and before
        // initView, whose callback writes to them.
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_blue);
        initView();
    }

    private void initView() {
        // The leading 1 goes to the API unchanged; onSuccessList is left empty, so only the
        // single-object reply updates the screen.
        RequestApi.getRecomendInfo(1, Constants.getToken(this), new MyCallBack() {
            @Override
            public void onSuccess(int code, Object result) {
                bean = (RecomendBean.DataBean) result;
                infoIsGet = true;
                content.setText(bean.getDescription());
                // The count is the size of the invited list; for example, three entries show "已邀请
                // 3 人".
                persong.setText("已邀请 " + bean.getList().size() + " 人");
            }

            @Override
            public void onSuccessList(int code, List result) {

            }

            @Override
            public void onFail(int code, String result) {
                // On failure only the message is shown and infoIsGet stays false, so later list
                // and share taps do nothing.
                ToastUtils.showShort(RecomendActivity.this, result);
            }
        });
    }

    @OnClick({R.id.back, R.id.persongList, R.id.recomend, R.id.rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.persongList:
                // A tap before the data arrives is ignored silently, and an empty list shows a
                // toast instead of an empty dialog.
                if (infoIsGet) {
                    if (bean.getList().size() == 0) {
                        ToastUtils.showShort(this, "您暂时没有邀请成功的用户");
                    } else {
                        showPersonListDialog();
                    }
                }
                break;
            case R.id.recomend:
                if (infoIsGet) {
                    showShareWindow();
                }
                break;
            case R.id.rule:
                break;
        }
    }

    /**
     * Builds a new dialog on every call; four rows each share to one platform, and the last row
     * copies the link instead of sharing.
     */
    public void showShareWindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        LinearLayout wechat = view.findViewById(R.id.wechat);
        LinearLayout wxcircle = view.findViewById(R.id.wxcircle);
        LinearLayout qq = view.findViewById(R.id.qq);
        LinearLayout qzone = view.findViewById(R.id.qzone);
        LinearLayout copyurl = view.findViewById(R.id.copyurl);
        // 邀请链接，复制链接时也要用到
        url = "http://www.invite.example/web/app/login/invite_page?invitaion=" + bean.getInvitation();
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.QQ);
            }
        });
        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.QZONE);
            }
        });
        copyurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl(url);
            }
        });
        // The anonymous listeners above only reference the activity and url, so they work no
        // matter when the dialog is shown.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomToTopAnim);
        // The full-screen flag keeps the status bar hidden while the sheet is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //window宽度占满屏幕，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Anchoring to the bottom edge matches the bottom-to-top window animation set above.
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Keeps the list reference it is given rather than copying it, so it shows the bean's invited
     * list as it is when the dialog is built.
     */
    private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {
        List<RecomendBean.DataBean.ListBean> list;
        Context context;

        public PersonAdapter(Context context, List<RecomendBean.DataBean.ListBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public PersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PersonAdapter.ViewHolder holder, int position) {
            // This local bean shadows the activity's field and holds a single invited person.
            RecomendBean.DataBean.ListBean bean = list.get(position);
            holder.name.setText(bean.getName());
            // The avatar fades in and is cropped to a circle before being placed in the holder's
            // image view.
            Glide.with(context).load(bean.getHeadimg()).crossFade()
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.head);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the two child views once per holder, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView head;

            public ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                head = itemView.findViewById(R.id.head);
            }
        }
    }


    /**
     * Unlike the share sheet, this dialog keeps the size and position from its style; a new dialog
     * and adapter are created on each tap.
     */
    private void showPersonListDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_list, null);
        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PersonAdapter(this, bean.getList()));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Each callback only shows a toast; the platform argument is not used.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils.showShort(RecomendActivity.this, "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            ToastUtils.showShort(RecomendActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            ToastUtils.showShort(RecomendActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            ToastUtils.showShort(RecomendActivity.this, "分享取消");
        }
    };

    /**
     * 复制链接的方法
     */
    private void copyUrl(String copyString) {
        // Replaces the current primary clip with a plain-text clip holding the link, then confirms
        // with a toast.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyString);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort(this, "复制成功");
    }

    private void share(SHARE_MEDIA action) {
        // Rebuilt here so each share uses the bean's invitation value even if url was changed
        // elsewhere.
        url = "http://www.invite.example/web/app/login/invite_page?invitaion=" + bean.getInvitation();
        UMImage image = new UMImage(this, R.mipmap.logo);
        UMWeb web = new UMWeb(url);
        web.setTitle("途骑注册有奖啦");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("快来体验优质的外卖服务吧！");//描述
        // The logo image and the web card are both attached, and every start, result, error or
        // cancel event goes to shareListener.
        new ShareAction(this).setPlatform(action)
                .withMedia(image)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }
}
