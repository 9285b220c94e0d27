/*
 * Form for creating or editing a delivery address. An AddressBean.DataBean under the "data" extra
 * switches it to edit mode: the fields are prefilled and the delete icon is shown. With no bean,
 * it starts blank and id stays "". The sex and label choices are held as small ints that toggle on
 * tap and are painted by setSexChose and setAddressTypeChose. The location comes back from
 * MapChoseActivity through onActivityResult. Commit validates the form and calls editAddress, and
 * delete calls deleteAddress. Both requests share one callback, which on success broadcasts a list
 * refresh and closes the screen.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.AddressBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.man)
    TextView man;
    @BindView(R.id.gril)
    TextView gril;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.addressTitle)
    TextView addressTitle;
    @BindView(R.id.addressLayout)
    LinearLayout addressLayout;
    @BindView(R.id.addressContent)
    TextView addressContent;
    @BindView(R.id.detailAddress)
    EditText addressDetail;
    @BindView(R.id.home)
    TextView home;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.school)
    TextView school;
    @BindView(R.id.def)
    ImageView def;
    @BindView(R.id.defLayout)
    LinearLayout defLayout;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.openPerson)
    TextView openPerson;
    /**
     * Both -1 and 2 mean nothing is selected; they paint both options gray and send an empty sex
     * string.
     */
    private int sexType = -1;//0 男，1 女，2 清空选择
    /**
     * Both -1 and 3 mean no label is selected; they paint all three tags gray and send an empty
     * label.
     */
    private int addressType = -1;//0 家 1 公司 2 学校 3 清空选择
    /**
     * Taken from the edited bean or from the map result; for a new address they stay null until a
     * location is picked.
     */
    private String choseLat;
    private String choseLng;
    /**
     * Empty for a new address; in edit mode it holds address_id as a string and is passed to both
     * editAddress and deleteAddress.
     */
    private String id = "";
    /**
     * "1" or "0", sent as the default flag with the address.
     */
    private String defAddress = "0";
    /**
     * While this is "1", taps on defLayout are refused, so an address that was already the default
     * cannot be unset here.
     */
    private String firstDef = "0";//编辑地址时第一次打开的本地地址那个默认状态值，便于在为1 的时候做判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            // A null result means add mode; anything else is treated as the address being edited.
            AddressBean.DataBean bean = (AddressBean.DataBean) getIntent().getSerializableExtra("data");
            if (bean == null) {
                title.setText("新增地址");
            } else {
                title.setText("修改地址");
                delete.setVisibility(View.VISIBLE);
                choseLat = bean.getLat();
                choseLng = bean.getLng();
                // Sets both flags, so defAddress is sent as "1" and the default toggle stays
                // locked.
                if (bean.getDef() == 1) {
                    defAddress = "1";
                    firstDef = "1";
                    def.setImageResource(R.drawable.ic_check_circle_app_24dp);
                }
                // Any label other than these three leaves addressType at -1, so no tag is
                // highlighted and commit sends an empty label unless the user picks one.
                if ("家".equals(bean.getLabel())) {
                    addressType = 0;
                } else if ("公司".equals(bean.getLabel())) {
                    addressType = 1;
                } else if ("学校".equals(bean.getLabel())) {
                    addressType = 2;
                }
                if ("先生".equals(bean.getSex())) {
                    sexType = 0;
                } else if ("女士".equals(bean.getSex())) {
                    sexType = 1;
                }
                // Painting runs after both types are resolved, so the highlighted buttons match
                // the loaded address.
                setSexChose();
                setAddressTypeChose();
                id = String.valueOf(bean.getAddress_id());
                name.setText(bean.getName());
                phone.setText(bean.getPhone());
                addressTitle.setText(bean.getAddress_title());
                // Shown here, as after a map pick, because in edit mode the content line is
                // already known.
                addressContent.setVisibility(View.VISIBLE);
                addressContent.setText(bean.getAddress_content());
                addressDetail.setText(bean.getAddress_detail());
            }
        }
    }

    @OnClick({R.id.back, R.id.man, R.id.gril, R.id.openPerson, R.id.addressLayout, R.id.home, R.id.company,
            R.id.school, R.id.defLayout, R.id.commit, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.man:
                // Toggle: tapping the selected option clears it (0 becomes 2), and tapping it
                // again or tapping from any other state selects it. For example, -1 becomes 0, 0
                // becomes 2, and 2 becomes 0.
                if (sexType != 0) {
                    sexType = 0;
                } else {
                    sexType = 2;
                }
                setSexChose();
                break;
            case R.id.gril:
                if (sexType != 1) {
                    sexType = 1;
                } else {
                    sexType = 2;
                }
                setSexChose();
                break;
            case R.id.addressLayout:
                // Request code 0 is the one onActivityResult matches to read the picked location.
                Intent intent = new Intent(this, MapChoseActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.home:
                // Same toggle as sex, with 3 as the cleared state: the tag already selected
                // clears, and any other state selects this tag.
                if (addressType != 0) {
                    addressType = 0;
                } else {
                    addressType = 3;
                }
                setAddressTypeChose();
                break;
            case R.id.company:
                if (addressType != 1) {
                    addressType = 1;
                } else {
                    addressType = 3;
                }
                setAddressTypeChose();
                break;
            case R.id.school:
                if (addressType != 2) {
                    addressType = 2;
                } else {
                    addressType = 3;
                }
                setAddressTypeChose();
                break;
            case R.id.defLayout:
                // The check uses the value at load time, so in edit mode a default address can
                // never be toggled, while a non-default one can be switched freely.
                if ("1".equals(firstDef)) {
                    ToastUtils.showShort(this, "当前为默认地址不可取消");
                    break;
                }
                if ("0".equals(defAddress)) {
                    defAddress = "1";
                    def.setImageResource(R.drawable.ic_check_circle_app_24dp);
                } else {
                    defAddress = "0";
                    def.setImageResource(R.drawable.ic_check_circle_gray_24dp);
                }
                break;
            case R.id.commit:
                commitData();
                break;
            case R.id.delete:
                // Request code 2, with the same callback as commit, so a successful delete also
                // refreshes the list and closes this screen.
                RequestApi.deleteAddress(2, Constants.getToken(this), id, myCallBack);
                break;
        }
    }

    private void commitData() {
        String name1 = name.getText().toString();
        String phone1 = phone.getText().toString();
        String title = addressTitle.getText().toString();
        String content = addressContent.getText().toString();
        String detail = addressDetail.getText().toString();
        // Only name, phone and the picked address title are required. The first empty one is
        // reported and nothing is sent; the later checks are not reached.
        if (StringUtils.isEmpty(name.getText().toString())) {
            ToastUtils.showShort(this, "请输入联系人姓名");
        } else if (StringUtils.isEmpty(phone.getText().toString())) {
            ToastUtils.showShort(this, "请输入联系电话");
        } else if (StringUtils.isEmpty(addressTitle.getText().toString())) {
            ToastUtils.showShort(this, "请选取收货地址");
        } else {
            // Maps the selection back to the label text the server uses. The cleared or unset
            // values give an empty string.
            String label = "";
            if (addressType == 0) {
                label = "家";
            } else if (addressType == 1) {
                label = "公司";
            } else if (addressType == 2) {
                label = "学校";
            }

            String sex = "";
            if (sexType == 0) {
                sex = "先生";
            } else if (sexType == 1) {
                sex = "女士";
            }
            String token = Constants.getToken(this);
            // Request code 1. With id still "", this sends a new address; otherwise it updates the
            // loaded one.
            RequestApi.editAddress(1, token, id, choseLat, choseLng, name1, phone1, title, content,
                    detail, label, sex, defAddress, myCallBack);
        }
    }

    /**
     * 0 highlights man and 1 highlights the other option; any other value (-1 or 2) paints both
     * gray.
     */
    private void setSexChose() {
        if (sexType == 0) {
            man.setBackgroundResource(R.drawable.shape_white_red_2);
            gril.setBackgroundResource(R.drawable.shape_white_gray_2);
            man.setTextColor(getResources().getColor(R.color.app_color));
            gril.setTextColor(getResources().getColor(R.color.textColorGray));
        } else if (sexType == 1) {
            man.setBackgroundResource(R.drawable.shape_white_gray_2);
            gril.setBackgroundResource(R.drawable.shape_white_red_2);
            man.setTextColor(getResources().getColor(R.color.textColorGray));
            gril.setTextColor(getResources().getColor(R.color.app_color));
        } else {
            man.setBackgroundResource(R.drawable.shape_white_gray_2);
            gril.setBackgroundResource(R.drawable.shape_white_gray_2);
            man.setTextColor(getResources().getColor(R.color.textColorGray));
            gril.setTextColor(getResources().getColor(R.color.textColorGray));
        }
    }

    /**
     * 0, 1 and 2 highlight home, company and school; any other value (-1 or 3) paints all three
     * gray.
     */
    private void setAddressTypeChose() {
        if (addressType == 0) {
            home.setBackgroundResource(R.drawable.shape_white_red_2);
            company.setBackgroundResource(R.drawable.shape_white_gray_2);
            school.setBackgroundResource(R.drawable.shape_white_gray_2);

            home.setTextColor(getResources().getColor(R.color.app_color));
            company.setTextColor(getResources().getColor(R.color.textColorGray));
            school.setTextColor(getResources().getColor(R.color.textColorGray));
        } else if (addressType == 1) {
            home.setBackgroundResource(R.drawable.shape_white_gray_2);
            company.setBackgroundResource(R.drawable.shape_white_red_2);
            school.setBackgroundResource(R.drawable.shape_white_gray_2);

            home.setTextColor(getResources().getColor(R.color.textColorGray));
            company.setTextColor(getResources().getColor(R.color.app_color));
            school.setTextColor(getResources().getColor(R.color.textColorGray));
        } else if (addressType == 2) {
            home.setBackgroundResource(R.drawable.shape_white_gray_2);
            company.setBackgroundResource(R.drawable.shape_white_gray_2);
            school.setBackgroundResource(R.drawable.shape_white_red_2);

            home.setTextColor(getResources().getColor(R.color.textColorGray));
            company.setTextColor(getResources().getColor(R.color.textColorGray));
            school.setTextColor(getResources().getColor(R.color.app_color));
        } else {
            home.setBackgroundResource(R.drawable.shape_white_gray_2);
            company.setBackgroundResource(R.drawable.shape_white_gray_2);
            school.setBackgroundResource(R.drawable.shape_white_gray_2);

            home.setTextColor(getResources().getColor(R.color.textColorGray));
            company.setTextColor(getResources().getColor(R.color.textColorGray));
            school.setTextColor(getResources().getColor(R.color.textColorGray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from request 0 replaces the location; a cancelled map screen
        // leaves the earlier coordinates and text in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            choseLat = data.getStringExtra("lat");
            choseLng = data.getStringExtra("lng");
            addressTitle.setText(data.getStringExtra("title"));
            addressContent.setText(data.getStringExtra("content"));
            addressContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onSuccess serves both the edit and delete requests. The "GLOBAL_BROADCAST" intent with type
     * RefreshAddressList is what AddressManagerActivity's receiver listens for to reload its list.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int requestCode, Object response) {
            dismissProgressDialog();
            Intent intent = new Intent("GLOBAL_BROADCAST");
            intent.putExtra("type", "RefreshAddressList");
            sendBroadcast(intent);
            finish();
        }

        @Override
        public void onSuccessList(int requestCode, List response) {

        }

        @Override
        public void onFail(int requestCode, String error) {
            // On failure the form stays open with its input, and the server error is shown as a
            // toast.
            dismissProgressDialog();
            ToastUtils.showShort(AddAddressActivity.this, error);
        }
    };
}
