/*
 * Runs the settings screen. It restores the cached nickname, avatar image and two toggle flags
 * from SPUtils storage, and writes each toggle back as it changes. Logout clears the stored
 * session keys and broadcasts the exit. Renaming goes through a dialog, and the avatar is changed
 * through a chain of steps that must run in order: camera permission 85, then album pick (request
 * 1), then crop (request 2) into uritempFile, then upload. Every server call shares myCallBack:
 * success on request code 2 applies fresh user info, and any other success, such as rename or
 * upload with code 1, triggers that refresh.
 */
package com.tortatix.yijie.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.UserInfoBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.receiver.AliasOperatorHelper;
import com.tortatix.yijie.utils.BitmapUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SettingActivity extends BaseActivity {


    /**
     * Request codes for startActivityForResult, matched in onActivityResult; CONFIRM_IMAGE_USE
     * marks the return from the crop screen.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    public static final int CONFIRM_IMAGE_USE = 2;

    @BindView(R.id.shakeSwitch)
    Switch shakeSwitch;
    @BindView(R.id.voiceSwitch)
    Switch voiceSwitch;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.back)
    ImageView back;
    /**
     * Set by cutFromAlbum just before the crop is launched, and read by cutImageFinish after it
     * returns; null until a crop has been started.
     */
    private Uri uritempFile = null;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; it is assigned before
     * show(), so it exists by the time any click arrives.
     */
    Dialog changeNameDialog;
    String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
    }

    private void initView() {
        // Both values fall back to an empty string when nothing is stored; the head string is the
        // circle-cropped avatar that setUserInfo cached.
        String oldName = (String) SPUtils.get(SettingActivity.this, "SP_USER_NAME", "");
        String oldHeadString = (String) SPUtils.get(SettingActivity.this, "SP_USER_HEAD_STRING", "");
        nick.setText(oldName);
        head.setImageBitmap(BitmapUtils.StringToBitmap(oldHeadString));

        // Both toggles default to on when they have never been saved.
        boolean shakeOpen = (boolean) SPUtils.get(this, "SP_SHAKE", true);
        boolean voiceOpen = (boolean) SPUtils.get(this, "SP_VOICE", true);
        shakeSwitch.setChecked(shakeOpen);
        voiceSwitch.setChecked(voiceOpen);

        // Listeners are attached only after setChecked, so restoring the saved state does not fire
        // them and write the same values back.
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(SettingActivity.this, "SP_SHAKE", isChecked);
            }
        });
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(SettingActivity.this, "SP_VOICE", isChecked);
            }
        });

    }

    @OnClick({R.id.back, R.id.exit, R.id.head, R.id.nick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();

                break;
            case R.id.exit:
                // Logout removes the push alias and blanks the session and profile keys; the shake
                // and voice preferences are left as they are.
                AliasOperatorHelper.deleteAlias();


                SPUtils.put(this, "isLogin", false);
                SPUtils.put(this, "token", "");
                SPUtils.put(this, "SP_USER_NAME", "");
                SPUtils.put(this, "SP_USER_HEAD_URL", "");
                SPUtils.put(this, "SP_USER_HEAD_STRING", "");
                SPUtils.put(this, "SP_USER_HEAD_BG_STRING", "");
                // Other components listening for GLOBAL_BROADCAST see type ExitLogin and can react
                // to the logout.
                Intent intent = new Intent("GLOBAL_BROADCAST");
                intent.putExtra("type", "ExitLogin");
                sendBroadcast(intent);

                finish();

                break;
            case R.id.head:
                // The album picker opens only from the permission-granted callback, not directly
                // from here.
                requestCameraPermission();
                break;
            case R.id.nick:

                showChangeNameDialog();

                break;
        }
    }

    private void showChangeNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);

        // Inflated with a null parent because the builder attaches the view to the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_name, null);
        final EditText name = view.findViewById(R.id.name);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView right = view.findViewById(R.id.right);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNameDialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = name.getText().toString();
                // An empty name shows a toast and leaves the dialog open so the user can try
                // again.
                if (!StringUtils.isEmpty(newName)) {
                    // Sent with request code 1; on success the shared callback falls to its
                    // default branch and refreshes the user info.
                    changeInfo(newName);
                    changeNameDialog.dismiss();
                } else {
                    ToastUtils.showShort(SettingActivity.this, "不能为空");
                }

            }
        });
        builder.setView(view);
        changeNameDialog = builder.create();
        changeNameDialog.show();
    }

    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            // code is the request code given to RequestApi. For example, updateUserName(1)
            // succeeds, so getUserInfo runs with 2; that success then reaches case 2 and updates
            // the screen and cache.
            switch (code) {
                case 2:
                    setUserInfo((UserInfoBean.DataBean) result);
                    break;
                default:
                    getUserInfo();

                    break;
            }

        }

        @Override
        public void onSuccessList(int code, List result) {

        }

        @Override
        public void onFail(int code, String result) {
            // Any failure, from any request, is shown as a short toast with the returned message.
            ToastUtils.showShort(SettingActivity.this, result);

        }
    };

    private void getUserInfo() {
        RequestApi.getUserInfo(2, Constants.getToken(this), myCallBack);

    }

    private void changeInfo(String name) {
        RequestApi.updateUserName(1, Constants.getToken(this), name, myCallBack);

    }

    private void requestCameraPermission() {
        // Code 85 ties this request to the @PermissionYes(85) and @PermissionNo(85) methods, which
        // callback(this) lets the library find on this activity.
        AndPermission.with(this)
                .requestCode(85)
                .permission(Manifest.permission.CAMERA)
                .callback(this)
                .start();

    }

    @PermissionYes(85)
    private void getPermissionYes(List<String> grantedPermissions) {
        getImageFromAlbum();

    }

    @PermissionNo(85)
    private void getPermissionNo(List<String> deniedPermissions) {
        ToastUtils.showShort(this, "没有相机权限");
    }

    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop normally returns no data, which the null checks here and in
        // cutFromAlbum skip.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:

                cutFromAlbum(data);

                break;
            case CONFIRM_IMAGE_USE:
                if (data != null) {
                    cutImageFinish();
                }

                break;
            default:
                break;
        }


    }

    public void cutFromAlbum(Intent data) {
        if (data != null) {
            // 相册路径
            Uri imgPathUri = data.getData();//获得图片的uri

            // Asks the system crop activity for a square crop of the picked image, scaled to 500
            // by 500 and written as a JPEG to uritempFile rather than returned in the result.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imgPathUri, "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");


            // aspectX,aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);

            // The same small.jpg path in external storage is reused for every crop, so each new
            // crop overwrites the last one.
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


            startActivityForResult(intent, CONFIRM_IMAGE_USE);
        }
    }

    // 上传剪裁后的头像
    public void cutImageFinish() {
        // Uploads the file the crop wrote to, with request code 1, so a successful upload is
        // followed by a user-info refresh.
        RequestApi.updateHeadImg(1, uritempFile, Constants.getToken(this), myCallBack);

    }

    /**
     * Compares the server values with the cached ones and updates the view and storage only for
     * fields that changed.
     */
    private void setUserInfo(UserInfoBean.DataBean bean) {
        String oldHeadUrl = (String) SPUtils.get(SettingActivity.this, "SP_USER_HEAD_URL", "");
        String oldName = (String) SPUtils.get(SettingActivity.this, "SP_USER_NAME", "");

        if (!oldName.equals(bean.getName())) {
            nick.setText(bean.getName());
            SPUtils.put(this, "SP_USER_NAME", bean.getName());
        }

        // The new URL is stored at once. The two Glide loads below then finish on their own,
        // possibly in either order, and each one caches its own image.
        if (!oldHeadUrl.equals(bean.getHeadimg())) {
            SPUtils.put(this, "SP_USER_HEAD_URL", bean.getHeadimg());


            // The circle-cropped image is shown in the head view and saved as a string, which
            // initView decodes on the next open.
            Glide.with(this).load(bean.getHeadimg()).crossFade().bitmapTransform(new CropCircleTransformation(this)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    head.setImageDrawable(resource);
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                    String headImgString = BitmapUtils.BitmapToString(bitmap);
                    SPUtils.put(SettingActivity.this, "SP_USER_HEAD_STRING", headImgString);

                }
            });
            // A blurred copy of the same avatar is cached under SP_USER_HEAD_BG_STRING; it is not
            // shown on this screen.
            Glide.with(this).load(bean.getHeadimg()).crossFade().bitmapTransform(new BlurTransformation(this)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                    String headBgString = BitmapUtils.BitmapToString(bitmap);
                    SPUtils.put(SettingActivity.this, "SP_USER_HEAD_BG_STRING", headBgString);

                }
            });

        }


    }

}
