/*
 * Lets the user rate an order twice, once for the shop and once for the courier, each with a 1/3/5
 * score, a required text, and up to two cropped photos attached to the shop rating. Photos go
 * through the gallery picker and then a system crop activity that writes a 600x600 JPEG to a file
 * URI held in uriImg1 or uriImg2, with tag choosing the slot across both results. commit sends the
 * shop and courier requests together; the shared callback records each success in finishTag and
 * closes the screen once both have succeeded, after broadcasting an order refresh.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

public class AppraiseActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.shopBad)
    ImageView shopBad;
    @BindView(R.id.shopMid)
    ImageView shopMid;
    @BindView(R.id.shopGood)
    ImageView shopGood;
    @BindView(R.id.content)
    EditText shopMsg;
    @BindView(R.id.psHead)
    ImageView psHead;
    @BindView(R.id.psName)
    TextView psName;
    @BindView(R.id.psBad)
    ImageView psBad;
    @BindView(R.id.psMid)
    ImageView psMid;
    @BindView(R.id.psGood)
    ImageView psGood;
    @BindView(R.id.psContent)
    EditText psMsg;
    @BindView(R.id.addImg)
    RelativeLayout addImg;

    @BindView(R.id.imgFirst)
    ImageView imgFirst;
    @BindView(R.id.imgFirstDelete)
    ImageView imgFirstDelete;
    @BindView(R.id.imgFirstLayout)
    RelativeLayout imgFirstLayout;
    @BindView(R.id.imgSecond)
    ImageView imgSecond;
    @BindView(R.id.imgSecondDelete)
    ImageView imgSecondDelete;
    @BindView(R.id.imgSecondLayout)
    RelativeLayout imgSecondLayout;

    @BindView(R.id.commit)
    TextView commit;

    /**
     * Holds the order_id extra, which is sent with both requests.
     */
    String id= "";
    /**
     * Scores are sent as strings; a rating the user never touches stays at the best value, "5.0".
     */
    String shopStar = "5.0";
    String psStar = "5.0";

    /**
     * Which photo slot (1 or 2) the current pick-and-crop fills; it is set on the add tap and read
     * again in both result handlers, so it must not change between them.
     */
    private int tag = 1;
    /**
     * Glide signature counter; changing it after a crop makes Glide load the slot's image anew
     * instead of reusing a cached result.
     */
    private int signNum = 1;
    /**
     * File URIs the crop writes to; null means the slot is empty.
     */
    private Uri uriImg1 = null;
    private Uri uriImg2 = null;

    /**
     * Request codes that tell the gallery pick result apart from the crop result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    public static final int CONFIRM_IMAGE_USE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra("name");
        String headimg = getIntent().getStringExtra("head");
        id = getIntent().getStringExtra("order_id");
        String intentPsName = getIntent().getStringExtra("psName");
        String intentPsHeadimg = getIntent().getStringExtra("psHead");

        name.setText(title);
        psName.setText(intentPsName);
        // The shop image is centre-cropped as a rectangle, the courier image as a circle.
        Glide.with(this)
                .load(headimg)
                .crossFade()
                .bitmapTransform(new CenterCrop(this), new CropTransformation(this))
                .into(head);
        Glide.with(this)
                .load(intentPsHeadimg)
                .crossFade()
                .bitmapTransform(new CenterCrop(this), new CropCircleTransformation(this))
                .into(psHead);
    }


    @OnClick({R.id.back, R.id.shopGood, R.id.shopMid, R.id.shopBad, R.id.psGood, R.id.psMid, R.id.psBad, R.id.commit, R.id.imgFirstDelete, R.id.addImg,R.id.imgSecondDelete,R.id.head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addImg:
                // Slot 1 is filled first; if it already holds an image, the new one goes to slot
                // 2. After slot 1 is deleted while slot 2 is kept, the next pick refills slot 1.
                if (uriImg1 != null) {
                    tag = 2;
                } else {
                    tag = 1;
                }
                getImageFromAlbum();
                break;
            case R.id.shopBad:
                // Each score button stores its value (1.0, 3.0 or 5.0) and shows itself in colour
                // with the other two grey; the three courier cases mirror the shop ones.
                shopStar = "1.0";
                shopBad.setImageResource(R.drawable.appraise_bad_clolor);
                shopMid.setImageResource(R.drawable.appraise_mid_gray);
                shopGood.setImageResource(R.drawable.appraise_good_gray);
                break;
            case R.id.shopMid:
                shopStar = "3.0";
                shopMid.setImageResource(R.drawable.appraise_mid_color);
                shopBad.setImageResource(R.drawable.appraise_bad_gray);
                shopGood.setImageResource(R.drawable.appraise_good_gray);
                break;
            case R.id.shopGood:
                shopStar = "5.0";
                shopGood.setImageResource(R.drawable.appraise_good_color);
                shopMid.setImageResource(R.drawable.appraise_mid_gray);
                shopBad.setImageResource(R.drawable.appraise_bad_gray);
                break;
            case R.id.psBad:
                psStar = "1.0";
                psBad.setImageResource(R.drawable.appraise_bad_clolor);
                psMid.setImageResource(R.drawable.appraise_mid_gray);
                psGood.setImageResource(R.drawable.appraise_good_gray);
                break;
            case R.id.psMid:
                psStar = "3.0";
                psMid.setImageResource(R.drawable.appraise_mid_color);
                psBad.setImageResource(R.drawable.appraise_bad_gray);
                psGood.setImageResource(R.drawable.appraise_good_gray);
                break;
            case R.id.psGood:
                psStar = "5.0";
                psGood.setImageResource(R.drawable.appraise_good_color);
                psMid.setImageResource(R.drawable.appraise_mid_gray);
                psBad.setImageResource(R.drawable.appraise_bad_gray);
                break;
            case R.id.imgFirstDelete:
                // Clearing the URI drops the image from the next commit; the add button shows
                // again so the slot can be refilled.
                uriImg1 = null;
                imgFirstLayout.setVisibility(View.GONE);
                addImg.setVisibility(View.VISIBLE);
                break;
            case R.id.imgSecondDelete:
                uriImg2 = null;
                imgSecondLayout.setVisibility(View.GONE);
                addImg.setVisibility(View.VISIBLE);
                break;
            case R.id.commit:
                // Both texts must be non-empty; the shop text is checked first, so only one toast
                // shows at a time.
                if (StringUtils.isEmpty(shopMsg.getText().toString())){
                    ToastUtils.showShort(this,"请输入商家评价内容");
                }else if (StringUtils.isEmpty(psMsg.getText().toString())){
                    ToastUtils.showShort(this,"请输入配送员评价内容");
                }else {
                    commit();
                }
                break;
            case R.id.head:
                Intent intent = new Intent(AppraiseActivity.this, ShopDetailActivity.class);
                // seller_id is passed through unchanged from this screen's own intent.
                intent.putExtra("seller_id", getIntent().getStringExtra("seller_id"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 相册
     */
    private void getImageFromAlbum() {
        // The picked image comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns null data, which cutFromAlbum ignores; a cancelled crop empties
        // the slot it was to fill.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                cutFromAlbum(data);
                break;
            case CONFIRM_IMAGE_USE:
                if (resultCode != RESULT_OK) {
                    if (tag == 1) {
                        uriImg1 = null;
                    } else {
                        uriImg2 = null;
                    }
                    break;
                }
                if (data != null) {
                    // Only results that carry data change signNum.
                    signNum += 1;
                }
                // Slot 1 leaves the add button visible so a second photo can be picked; slot 2
                // hides it because both slots are then full.
                if (tag == 1){
                    imgFirstLayout.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(uriImg1)
                            .crossFade()
                            .signature(new StringSignature(signNum + ""))
                            .transform(new CenterCrop(this))
                            .into(imgFirst);
                }else if (tag == 2){
                    imgSecondLayout.setVisibility(View.VISIBLE);
                    addImg.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(uriImg2)
                            .crossFade()
                            .signature(new StringSignature(signNum + ""))
                            .transform(new CenterCrop(this))
                            .into(imgSecond);
                }
                break;
            default:
                break;
        }
    }

    public void cutFromAlbum(Intent data) {
        if (data != null) {
            Uri imgPathUri = data.getData();

            // System crop intent: a square 1:1 selection scaled to 600x600 and written as JPEG to
            // the output URI rather than returned in the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imgPathUri, "image/*");
            intent.putExtra("crop", "true");//可裁剪
            intent.putExtra("aspectX", 1);//X方向上的比例
            intent.putExtra("aspectY", 1);//Y方向上的比例
            intent.putExtra("outputX", 600);//裁剪区的宽
            intent.putExtra("outputY", 600);//裁剪区的高
            if (tag == 1) {
                // The file name is the current time in milliseconds, giving a new URI for each
                // crop; the URI is stored before the crop starts so the CONFIRM_IMAGE_USE result
                // can load it, or clear it if cancelled.
                String imgPath = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                File fileImg = new File(imgPath);
                if (fileImg.exists()) {
                    fileImg.delete();
                }
                uriImg1 = Uri.parse(imgPath);
                intent.putExtra("output", uriImg1);
            } else if (tag == 2) {
                String imgPath = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                File fileImg = new File(imgPath);
                if (fileImg.exists()) {
                    fileImg.delete();
                }
                uriImg2 = Uri.parse(imgPath);
                intent.putExtra("output", uriImg2);
            }
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
            startActivityForResult(intent, CONFIRM_IMAGE_USE);
        }
    }

    /**
     * Bit field of finished requests: 1 = shop, 2 = courier, 3 = both; it persists across commit
     * taps.
     */
    int finishTag = 0;
    private void commit(){
        String shopContent = shopMsg.getText().toString();
        String expressContent = psMsg.getText().toString();

        // When only slot 2 is filled, its image moves to slot 1, so the shop request never gets an
        // empty first image with a second one behind it.
        if (uriImg1 == null && uriImg2 != null){
            uriImg1 = uriImg2;
            uriImg2 = null;
        }

        // One progress dialog covers both requests.
        showProgressWhiteDialog("正在提交...");
        // The shop (id 1) and courier (id 2) requests run in parallel and share one callback; one
        // that already succeeded is not sent again.
        if ((finishTag & 1) == 0) {
            // Only the shop request carries the photos.
            RequestApi.appriseShop(1,"seller",Constants.getToken(this),id,shopStar,shopContent,uriImg1,uriImg2,myCallBack);
        }
        if ((finishTag & 2) == 0) {
            RequestApi.appriseExpress(2,"express",Constants.getToken(this),id,psStar,expressContent,myCallBack);
        }
    }

    /**
     * Shared by both requests; finishTag marks successful replies by request id (1 and 2).
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int id, Object obj) {
            // Each reply, success or failure, dismisses the progress dialog.
            dismissProgressDialog();
            // Example: the shop request succeeds (0|1 = 1) and the courier request fails; the next
            // commit sends only the courier request, and its success gives 1|2 = 3, which finishes
            // the screen. A repeated success leaves the bits unchanged, since OR-ing the same bit
            // again has no effect.
            switch (id) {
                case 1:
                case 2:
                    // both the shop and the courier appraisal must succeed before finishing
                    finishTag |= id;
                    if (finishTag == 3) {
                        // Reached once both have succeeded. It shows the toast, broadcasts
                        // RefreshOrder to GLOBAL_BROADCAST receivers, and closes the screen.
                        ToastUtils.showShort(AppraiseActivity.this,"评价成功");
                        Intent intent = new Intent("GLOBAL_BROADCAST");
                        intent.putExtra("type", "RefreshOrder");
                        sendBroadcast(intent);
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onSuccessList(int id, List objList) {

        }

        @Override
        public void onFail(int id, String errMsg) {
            // finishTag is left unchanged, so tapping commit again resends only the requests that
            // have not yet succeeded.
            dismissProgressDialog();
            ToastUtils.showShort(AppraiseActivity.this,errMsg);
        }
    };
}
