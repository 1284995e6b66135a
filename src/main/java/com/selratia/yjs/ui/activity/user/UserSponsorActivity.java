/*
 * Builds the form for creating or editing a user-hosted activity and saves it to the server,
 * either as a preview or as a published entry. initData reads the type and, when editing, the
 * existing UserPublishActivity, whose timestamps seed the start and end fields; createContentView
 * binds the views and fills the form from that object. Date and time dialogs, the cascading city
 * menu, the password dialog and the image picker write into shared fields and labels. A cover is
 * uploaded as soon as it is picked, so its server value is ready. submit validates the fields in
 * order, checks the times and posts everything, then opens a preview or closes on success.
 */
package com.selratia.yjs.ui.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.DipPxUtil;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.app.view.CascadingMenuPopWindow;
import com.app.view.CascadingMenuViewOnSelectListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.PicassoImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.Location;
import com.selratia.yjs.manager.LocationManager;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTSaveMovieDate;
import com.selratia.yjs.okhttp.callback.JSPOSTUploadMovieDateImage;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;
import com.selratia.yjs.ui.db.Area;
import com.selratia.yjs.ui.db.CityDBHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Description : 发布活动界面
 */
public class UserSponsorActivity extends BaseTopBarDelayActivity implements View.OnClickListener{
    /**
     * Built lazily on the first city tap by showCityMenu and reused afterwards; while it is
     * showing, the menu items and the back key only dismiss it.
     */
    private CascadingMenuPopWindow cityMenu = null;
    private boolean cityPicked = false;

    private EditText themeEdit;
    private ImageView coverButton;
    private ImageView coverImage;
    private TextView infoText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView cityText;
    private EditText addressEdit;
    private EditText detailEdit;
    private EditText countEdit;
    private EditText priceEdit;
    private SwitchCompat passwordSwitch;
    private TextView commandText;

    /**
     * Both dialogs are created once and reused, so their confirm callbacks read pickedView at that
     * moment to decide whether the start or the end fields are written.
     */
    private DialogFragment dateDialog;
    private DialogFragment timeDialog;
    /**
     * Months are 0-based as Calendar gives them; the label adds 1, and GregorianCalendar.set in
     * submit takes them unchanged.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;

    /**
     * Null means a new activity; when set, its id is sent with every save and its pics are reused
     * unless a new cover has been uploaded.
     */
    private UserPublishActivity editingActivity;
    private String activityType; //活动类型（2点映；3约吧）
    /**
     * Holds an empty string after the switch is turned off or the dialog returns no text; it is
     * sent as password only while the switch is checked.
     */
    private String salesPassword;  //口令
    private String needPass;//是否需要口令

    /**
     * The pics value returned by the upload call; null until a cover upload succeeds, and required
     * before a new activity can be submitted.
     */
    private String uploadedPics;
    private View pickedView; //日期选择绑定的View 开始时间或结束时间

    /**
     * Stays empty until a preview save returns an id, so later saves of a new activity send that
     * same id.
     */
    private String activityId = ""; //活动id

    @Override
    protected void initData() {
        super.initData();
        // getExtras() must be non-null. "TYPE" selects the title in onCreate and is sent as the
        // type field; "DATA" is present only when editing.
        activityType = this.getIntent().getExtras().getString("TYPE");
        editingActivity = (UserPublishActivity) getIntent().getExtras().getSerializable("DATA");
        if (editingActivity != null){
            // One Calendar in the default time zone is reused for both timestamps; for example, a
            // beginDate falling on 5 March at 14:30 gives startMonth 2, startDay 5, startHour 14
            // and startMinute 30.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(editingActivity.beginDate);
            startYear = cal.get(Calendar.YEAR);
            startMonth = cal.get(Calendar.MONTH);
            startDay = cal.get(Calendar.DAY_OF_MONTH);
            startHour = cal.get(Calendar.HOUR_OF_DAY);
            startMinute = cal.get(Calendar.MINUTE);
            cal.setTimeInMillis(editingActivity.endDate);
            endYear = cal.get(Calendar.YEAR);
            endMonth = cal.get(Calendar.MONTH);
            endDay = cal.get(Calendar.DAY_OF_MONTH);
            endHour = cal.get(Calendar.HOUR_OF_DAY);
            endMinute = cal.get(Calendar.MINUTE);
            // Copied so that the switch and the command text show the saved password, and so
            // submit resends it if the user leaves it unchanged.
            salesPassword = editingActivity.password;
            needPass = editingActivity.isNeedPass;
        }
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_user_sponsor, null);
        themeEdit = (EditText) view.findViewById(R.id.edtTheme);
        coverButton = (ImageView) view.findViewById(R.id.btnImagCover);
        coverImage = (ImageView) view.findViewById(R.id.imagCover);
        infoText = (TextView) view.findViewById(R.id.txtInfo);
        startTimeText = (TextView) view.findViewById(
                R.id.txtTimeStart);
        endTimeText = (TextView) view.findViewById(
                R.id.txtTimeEnd);
        cityText = (TextView) view.findViewById(R.id.txtCity);
        addressEdit = (EditText) view.findViewById(R.id.edtAddres);
        detailEdit = (EditText) view.findViewById(R.id.edtDetail);
        countEdit = (EditText) view.findViewById(R.id.edtNum);
        priceEdit = (EditText) view.findViewById(R.id.edtPrice);
        passwordSwitch = (SwitchCompat) view.findViewById(R.id.switchcommand);
        commandText = (TextView) view.findViewById(R.id.textcommand);
        // The command line starts with an empty password; fillForm replaces it when editing.
        commandText.setText(Html.fromHtml(getString(R.string.sales_command,"")));
        // A certificate value of 0 locks the price at "0"; a value of 1 enables editing; any other
        // value leaves the field as the layout declares it.
        int certification = UserManager.getCertificate();
        if (certification == 0){
            priceEdit.setEnabled(false);
            priceEdit.setText("0");
        }else if (certification == 1){
           priceEdit.setEnabled(true);
        }
        // Listeners are bound before fillForm, so the text watchers also run on the values it
        // writes.
        bindListeners();
        fillForm(editingActivity);

        //定位
        new LocationManager(this).addListener(new LocationManager.LocationChangeListener() {
            @Override
            public void onLocationChange(Location location) {
                if (editingActivity != null || cityPicked) {
                    return;
                }
                if (location != null) {
                    String cityName = location.cityName;

                    cityText.setText(cityName + " " + location.address);
                } else {
                    cityText.setText("定位失败");
                }
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityType comes from initData; values other than "2" and "3" leave the title
        // unchanged.
        if ("2".equals(activityType)){
            this.setTitle2("点映");
        }else if ("3".equals(activityType)){
            this.setTitle2("约吧");
        }
    }

    private void fillForm(UserPublishActivity activity) {
        // A null activity leaves the empty create form untouched.
        if (activity != null) {
            themeEdit.setText(activity.title);
            coverImage.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            // The cover is shown from the stored pics value and the hint is hidden, so an edit can
            // be submitted without a new upload.
            ImageViewUtils.loadImage(this, coverImage, activity.pics);
            startTimeText.setText(activity.beginDateStr);
            endTimeText.setText(activity.endDateStr);
            cityText.setText(activity.city);
            addressEdit.setText(activity.address);
            // Content is stored as HTML, since submit turns newlines into <br></br>, so it is
            // parsed back into styled text here.
            detailEdit.setText(Html.fromHtml(activity.content));
            countEdit.setText(activity.totalCount + "");
            // The stored price is divided by 100 before formatting; for example, 1250 becomes 12.5
            // before DecimalFormatHelp formats it.
            priceEdit.setText(DecimalFormatHelp.formatDecimal(activity.price / 100.0));

           //支持自定义口令
            commandText.setText(Html.fromHtml(getResources().getString(R.string.sales_command,salesPassword == null ? "" : salesPassword)));
            // Only "1" turns the switch on; null or any other value leaves it off.
            passwordSwitch.setChecked("1".equals(needPass));
        }
    }

    private void bindListeners() {
        // All of these views share onClick, which dispatches on the view id.
        cityText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        coverButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText re-enters this watcher, so leading zeros are stripped one per pass until
                // none remain: "007" becomes "07", then "7", and a lone "0" becomes empty.
                if (!TextUtils.isEmpty(s) && '0' == s.charAt(0)) {
                    countEdit.setText(s.delete(0, 1));
                }
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    //不能以小数点开头
                    if ('.' == s.charAt(0)) {
                        // A leading dot is removed, so ".5" becomes "5".
                        priceEdit.setText(s.delete(0, 1));
                    } else {
                        String input_text = s.toString();
                        // matches needs the whole text to be zeros, so "000" collapses to "0",
                        // while "005" falls through to the next rule.
                        if (input_text.matches("^0{2,}")) {
                            priceEdit.setText(input_text.replaceAll("^0{2,}", "0"));
                            // setText puts the cursor at the start, so it is moved back to the end
                            // after each rewrite.
                            priceEdit.setSelection(priceEdit.getText().length());
                        } else {
                            //小数点前只能有一个0
                            if (s.length() >= 2) {
                                // A leading zero followed by anything other than a dot keeps only
                                // the zero: "05" becomes "0", while "0.5" stays.
                                if (('.' != s.charAt(1)) && ('0' == s.charAt(0))) {
                                    priceEdit.setText(s.delete(1, s.length()));
                                    priceEdit.setSelection(priceEdit.getText().length());
                                }
                            }
                            //小数点后最多保留2位
                            if (input_text.contains(".") && input_text.length() > input_text.indexOf(".") + 2 + 1) {
                                priceEdit.setText(input_text.subSequence(0, input_text.indexOf(".") + 2 + 1));
                                priceEdit.setSelection(priceEdit.getText().length());
                            }
                        }
                    }
                }
            }
        });
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the new state when the click arrives; turning the
                // switch on asks for a password, and turning it off clears it.
                if (passwordSwitch.isChecked()) {
                    showPasswordDialog();
                } else {
                    commandText.setText(Html.fromHtml(getString(R.string.sales_command,"")));
                    salesPassword = "";
                }
            }
        });
    }

    private void showPasswordDialog() {
        final EditText editText = new EditText(this);
        // Limits the password to 50 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundResource(R.drawable.selector_shadow_btn);
        editText.setPadding(DipPxUtil.dip2px(this, 5), DipPxUtil.dip2px(this, 5), DipPxUtil.dip2px(this, 5),
                DipPxUtil.dip2px(this, 5));
        editText.setGravity(Gravity.CENTER);
        // Cancel, or OK with empty text, clears the password and unchecks the switch, so the
        // switch stays on only while a non-empty password is held.
        final Dialog dialog = DialogHelp.showCustomConfirm(this, "输入口令", editText, android.R.string.cancel, new DialogHelp.OnDialogNegativeClickListener() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                commandText.setText(Html.fromHtml(getString(R.string.sales_command,"")));
                salesPassword = "";
                passwordSwitch.setChecked(false);
            }
        }, android.R.string.ok, new DialogHelp.OnDialogPositiveClickListener() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                if(TextUtils.isEmpty(editText.getText().toString())){
                    commandText.setText(Html.fromHtml(getString(R.string.sales_command,"")));
                    salesPassword = "";
                    passwordSwitch.setChecked(false);
                }else {
                    commandText.setText(Html.fromHtml(getString(R.string.sales_command, editText.getText().toString())));
                    salesPassword = editText.getText().toString();
                }
            }
        });
        // Clearing these flags lets the dialog's EditText take focus and the soft keyboard, and
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void showDatePicker(){
        if (dateDialog == null){
                DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light){
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        DatePickerDialog dateDialog = (DatePickerDialog) fragment.getDialog();
                        // pickedView, set in onClick before the dialog opens, decides which set of
                        // date fields receives the values read from the dialog.
                        if (pickedView.getId() == R.id.txtTimeStart){
                            startYear = dateDialog.getYear();
                            startMonth = dateDialog.getMonth();
                            startDay = dateDialog.getDay();
                            startTimeText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d",startYear,startMonth+1,startDay,startHour,startMinute));
                        }else if (pickedView.getId() == R.id.txtTimeEnd){
                            endYear = dateDialog.getYear();
                            endMonth = dateDialog.getMonth();
                            endDay = dateDialog.getDay();
                            endTimeText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d",endYear,endMonth+1,endDay,endHour,endMinute));
                        }
                        // Confirming a date rewrites the label and chains straight into the time
                        // step, which rewrites it again once a time is confirmed.
                        showTimePicker();
                        super.onPositiveActionClicked(fragment);
                    }
                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };
                builder.positiveAction("确定").negativeAction("取消");
                dateDialog = DialogFragment.newInstance(builder);
        }
        // The dialog is shown through the support FragmentManager under the tag "DATE".
        dateDialog.show(getSupportFragmentManager(),"DATE");
    }

    private void showTimePicker(){
        if (timeDialog == null){
            TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light, 24, 0){
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    TimePickerDialog timeDialog = (TimePickerDialog) fragment.getDialog();
                   super.onPositiveActionClicked(fragment);
                    if (pickedView.getId() == R.id.txtTimeStart){
                        startHour = timeDialog.getHour();
                        startMinute = timeDialog.getMinute();
                        // Writes the label that submit later sends; for example, startMonth 0,
                        // startDay 7, startHour 9 and startMinute 5 give a label ending in "-01-07
                        // 09:05".
                        startTimeText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d",startYear,startMonth+1,startDay,startHour,startMinute));
                    }else if(pickedView.getId() == R.id.txtTimeEnd){
                        endHour = timeDialog.getHour();
                        endMinute = timeDialog.getMinute();
                        endTimeText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d",endYear,endMonth+1,endDay,endHour,endMinute));
                    }
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.positiveAction("确定").negativeAction("取消");
            timeDialog = DialogFragment.newInstance(builder);
        }
        timeDialog.show(getSupportFragmentManager(),"TIME");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnImagCover:
            case R.id.imagCover:
                // Hides the keyboard before the picker screen opens.
                SystemHelper.hideSoftInput(this);
                pickCoverImage();
                break;
            case R.id.txtTimeStart:
               // Remembered for the date and time callbacks that follow.
               pickedView = startTimeText;
               showDatePicker();
                break;
            case R.id.txtTimeEnd:
                pickedView = endTimeText;
                showDatePicker();
                break;
            case R.id.txtCity:
                showCityMenu();
                break;
        }
    }

    //预览和发布 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the preview and publish items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_sponsor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the city menu is open, any menu item only closes it and returns true, so nothing
        // is submitted.
        if (cityMenu != null && cityMenu.isShowing()){
            cityMenu.dismiss();
        }else{
            switch (item.getItemId()) {
                case R.id.menu_preview://预览
                    submit(true);
                    break;
                case R.id.menu_post: //发布
                    submit(false);
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the city menu; otherwise it asks for confirmation and finishes only on
        // OK, since no cancel listener is given.
        if (cityMenu != null && cityMenu.isShowing()){
            cityMenu.dismiss();
        }else{
            DialogHelp.showConfirm(this, "确认退出编辑吗?", android.R.string.ok, android.R.string.cancel, new DialogHelp.OnDialogPositiveClickListener() {
                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    UserSponsorActivity.this.finish();
                }
            }, null);
        }
    }

    //城市选择菜单
    private void showCityMenu() {
        if (cityMenu == null){
            // Provinces are loaded from CityDBHelper once; later taps toggle the same popup.
            cityMenu = new CascadingMenuPopWindow(this, CityDBHelper.getProvinces());
            cityMenu.setSelectListener(new NMCascadingMenuViewOnSelectListener());
            // The popup is anchored below the toolbar with an offset of 5 on each axis.
            cityMenu.showAsDropDown(this.getToolbar(), 5, 5);
        }else if (cityMenu.isShowing()){
            cityMenu.dismiss();
        }else {
            cityMenu.showAsDropDown(this.getToolbar(), 5, 5);
        }
    }

    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
        @Override
        public void onSelect(Area province, Area city, Area district) {
            // The label gets the second- and third-level names separated by one space, and the
            // province argument is not used; submit keeps only the part before the first space.
            String provinceName = city.getName();
            String cityName = district.getName();
            cityPicked = true;
            cityText.setText(provinceName + " " + cityName);
        }
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
    }


    /**
     * 预览或发布活动
     *
     * @param isPreview true预览  false发布
     */
    private void submit(final boolean isPreview) {
        String title = themeEdit.getText().toString();
        String beginDate = startTimeText.getText().toString();
        String endDate = endTimeText.getText().toString();
        // Keeps the text before the first space. A location label "X市 some road" gives "X市", and a
        // menu label gives the second-level name.
        String city = cityText.getText().toString().split(" ")[0].trim();
        String address = addressEdit.getText().toString();
        // Newlines become <br></br>, so the Html.fromHtml call in fillForm restores them as line
        // breaks.
        String content = detailEdit.getText().toString().replaceAll("\n", "<br></br>");
        String totalCount = countEdit.getText().toString();
        String price = priceEdit.getText().toString();

        //校验
        if (TextUtils.isEmpty(title)) {
            themeEdit.setError("请填写活动标题!");
        } else if (TextUtils.isEmpty(uploadedPics) && editingActivity == null) {
            ToastHelp.showToast(UserSponsorActivity.this, "请上传图片");
        } else if (TextUtils.isEmpty(beginDate)) {
            startTimeText.setError("请填写活动开始时间!");
        } else if (TextUtils.isEmpty(endDate)) {
            endTimeText.setError("请填写活动结束时间!");
        } else if (TextUtils.isEmpty(city) || "定位失败".equals(city)) {
            ToastHelp.showToast(UserSponsorActivity.this, "请选择城市(区)!");
        } else if (TextUtils.isEmpty(address)) {
            addressEdit.setError("请填写具体地址!");
        } else if (TextUtils.isEmpty(content)) {
            detailEdit.setError("请填写活动内容!");
        } else if (TextUtils.isEmpty(totalCount)) {
            countEdit.setError("请填写活动最大人数!");
        } else if (TextUtils.isEmpty(price)) {
            priceEdit.setError("请填写活动参与费用!");
        } else {
            long nowTime = System.currentTimeMillis();
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // Only the listed fields are set on a calendar created at the current time; months are
            // 0-based here too.
            gregorianCalendar.set(startYear, startMonth, startDay, startHour, startMinute);
            long startTime = gregorianCalendar.getTimeInMillis();
            // Any start earlier than the current moment is refused.
            if (startTime < nowTime) {
                ToastHelp.showToast(UserSponsorActivity.this, "开始时间要大于当前时间!");
            } else {
                gregorianCalendar.set(endYear, endMonth, endDay, endHour, endMinute);
                long endTime = gregorianCalendar.getTimeInMillis();
                // An end equal to the start passes; only an earlier end is refused.
                if (endTime < startTime) {
                    ToastHelp.showToast(UserSponsorActivity.this, "结束时间要大于开始时间!");
                } else {
                    HttpParams params = new HttpParams();
                    // The dates are sent as the label strings show them, not as the millisecond
                    // values checked above.
                    params.put("beginDate", beginDate);
                    params.put("endDate", endDate);
                    // Every "市" in the name is removed, not just a trailing one, so "X市" is sent
                    // as "X".
                    params.put("city", city.replace("市", ""));
                    params.put("address", address);
                    params.put("content", content);
                    params.put("totalCount", totalCount);
                    // When editing, a newly uploaded cover takes precedence; otherwise the edited
                    // activity's pics are reused. A new activity sends uploadedPics with
                    // activityId, which stays empty until a preview save returns one.
                    if (uploadedPics != null && editingActivity != null) {
                        params.put("pics", uploadedPics);
                        params.put("id", editingActivity.id);
                    } else if (editingActivity != null) {
                        params.put("pics", editingActivity.pics);
                        params.put("id", editingActivity.id);
                    } else {
                        params.put("pics", uploadedPics);
                        params.put("id", activityId);
                    }
                    if(!isPreview){    // 发布时附带审核状态3
                        params.put("auditing", "3");
                    }
                    params.put("price", price);
                    params.put("title", title);
                    params.put("type", activityType);
                    // When the switch is off, isNeedPass "0" is sent and the password key is left
                    // out.
                    if (passwordSwitch.isChecked()){
                        params.put("isNeedPass", "1");
                        params.put("password", salesPassword == null ? "" : salesPassword);
                    }else{
                        params.put("isNeedPass", "0");
                    }
                    // The token from UserManager is sent as a header, and onParsed receives a
                    // JSONObject through JSPOSTSaveMovieDate.
                    OkHTTP.post(params, new HttpHeaders("token", UserManager.getXdyToken()), new JSPOSTSaveMovieDate(this, null,UserSponsorActivity.this,
                            new JsonCallback.OnParseJSCallBack<JSONObject>() {
                                @Override
                                public void onParsed(JSONObject result) {
                                    if (isPreview) {//预览
                                        // The returned id is kept so later saves of this new
                                        // activity send it, and the detail screen opens in preview
                                        // mode with that id while this form stays open.
                                        activityId = result.optJSONObject("activity").optString("id");
                                        Intent intent = new Intent(UserSponsorActivity.this, MovieDateDetailActivity.class);
                                        intent.putExtra("activityId", activityId);
                                        intent.putExtra("isPreview", true);
                                        UserSponsorActivity.this.startActivity(intent);
                                    } else {                           //发布
                                        // A new activity opens UserMovieDateManagerActivity, and
                                        // an edit posts the "com.selratia.yjs.event.publish.active"
                                        // string through EventBus; both branches then finish this
                                        // screen.
                                        if(editingActivity == null) {  //新增
                                            Intent intent = new Intent(UserSponsorActivity.this, UserMovieDateManagerActivity.class);
                                            UserSponsorActivity.this.startActivity(intent);
                                        }else {                        //修改
                                            EventBus.getDefault().post("com.selratia.yjs.event.publish.active");
                                        }
                                        UserSponsorActivity.this.finish();
                                    }
                                }
                            }));
                }
            }
        }
    }

    //################## 图片上传 ##########################

    /**
     * 选择封面图片
     */
    private void startImagePicker() {
        // ImagePicker is a shared instance, so its settings are applied again each time before the
        // grid opens.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                       //显示拍照按钮
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        // With multi mode off, one item comes back, and onActivityResult reads it at index 0.
        imagePicker.setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101);
    }

    void pickCoverImage() {
        startImagePicker();
    }

    /**
     * On OK, opens this app's details page in system settings through a "package:" URI, using
     * request code 103.
     */
    void showPermissionRationaleDialog(){
        DialogHelp.showConfirm(this,"缺少相关权限,请到设置里开启权限",android.R.string.ok,android.R.string.cancel,new DialogHelp.OnDialogPositiveClickListener(){
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 103);
            }
        }, null);
    }

    /**
     * Shows the same dialog with the same action as showPermissionRationaleDialog.
     */
    void showPermissionDeniedDialog(){
        DialogHelp.showConfirm(this,"缺少相关权限,请到设置里开启权限",android.R.string.ok,android.R.string.cancel,new DialogHelp.OnDialogPositiveClickListener(){
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 103);
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to UserSponsorActivityPermissionsDispatcher
        // together with this activity.
        UserSponsorActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }
    /**
     * Uploads the chosen file under the key "pics". The preview and uploadedPics change only in
     * onParsed, so a failed upload leaves the previous cover and value in place.
     */
    private void uploadCover(final String path) {
        File file = new File(path);
        HttpParams params = new HttpParams();
        params.put("pics", file, file.getName());
        OkHTTP.post(params,new HttpHeaders("token", UserManager.getXdyToken()), new JSPOSTUploadMovieDateImage(this, null,UserSponsorActivity.this,
                new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject result) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // inSampleSize 4 decodes at a quarter of each side, so 4000x3000 becomes
                        // 1000x750. RGB_565 uses 2 bytes per pixel, about 1.5 MB, against 48 MB
                        // for the full image in ARGB_8888.
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        coverImage.setImageBitmap(bitmap);
                        coverImage.setVisibility(View.VISIBLE);
                        infoText.setVisibility(View.GONE);

                        //记录上传图片返回的pics
                        uploadedPics = result.optString("pics");
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1004 with data is handled; any other result, including a return
        // from the settings page under request code 103, is ignored.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 101) {
                ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The list must be non-empty; with multi mode off, its first item is the chosen
                // picture.
                String imageFilePath = imageList.get(0).path;
                uploadCover(imageFilePath); //上传封面图片
            }
        }

    }
}
