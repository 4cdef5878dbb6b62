/*
 * Loads one order by verification code, shows its details and lets staff edit them or open the
 * table. CreateView binds the views, builds the date picker and then calls doQuery; onSucceed
 * routes every reply by request id, and UpdateView stores the returned OrderRoom and fills the
 * screen. Each tappable row opens an editor with request code 100. onActivityResult switches on
 * the result code, shows the new value at once and calls one do* method to post it. A success
 * reply copies the shown value into orderRoom, while a successful table opening moves to
 * NewMainActivity and closes this screen.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.sellerel.Views.MyListView;
import com.sellerel.adapter.OrderAdapter1;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.model.OrderItem;
import com.sellerel.model.OrderRoom;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.TimeUtil;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class BookTabActivity extends BaseActivity implements NetWorkListener {

    /**
     * Built once in getDataPick. The booking-time click calls show() on it, so getDataPick must
     * run before any click can arrive, which is why CreateView calls it right after initView.
     */
    private TimePickerView mTimePickerView; // 时间转盘
    private RelativeLayout mRelativeLayout1, mRelativeLayout2,mLinearLayout_book;
    private TextView title_left_btn, title_text_tv;
    private TextView text_remork,text_time,text_table,text_book_time,text_content1,
            text_print, text_contacts, text_phone_contacts, et_number, text_content;
    private LinearLayout mLinearLayout_tab2;
    private LinearLayout mLinearLayoutTab;
    private RelativeLayout mLinearLayout_contacts;
    private RelativeLayout mLinearLayout_phone;
    private RelativeLayout mLinearLayout_table;
    private MyListView mListView;
    /**
     * Order items from the last query reply. UpdateView replaces this list, and setAdapter wraps
     * whatever list it holds at that moment.
     */
    private List<OrderItem> data = new ArrayList<>();
    private OrderAdapter1 adapter;
    /**
     * Id of the first table in the order's table list, set by UpdateView when that list is not
     * empty.
     */
    String  shopTableId;
    /**
     * Order from the last successful query, and null until that reply arrives. Every do* method
     * adds the order id, number and contact phone only when it is set, so an edit made before the
     * reply is posted without them.
     */
    private OrderRoom orderRoom;
    /**
     * Filled from the launching Intent in doQuery. shopId is sent again by every later request; a
     * missing extra is posted as the text "null" because of the "" + concatenation.
     */
    String type,shopId,verifCode;
    /**
     * Last time picked in the picker, in the yyyy-MM-dd HH:mm form of mFormatter.
     */
    private String timeStr;
    /**
     * One-element table array built in onActivityResult for result 200. The TableNoId success
     * branch writes it into orderRoom, so that branch relies on this path having run first.
     */
    private JSONArray jsonArray;

    /**
     * The order of the calls matters: initView wires the listeners, getDataPick creates the picker
     * that onClick shows, and doQuery starts the request whose reply fills the views.
     */
    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tabbook);
        ActivityTaskManager.putActivity("BookTabActivity", this);
        initView();
        getDataPick();
        doQuery();
    }


    /**
     * Binds every view through getView and makes this activity the click listener for the back
     * button, the four info rows, the open-table button, the diner count and both remark rows;
     * onClick then dispatches on the view id.
     */
    @Override
    public void initView() {
        mRelativeLayout1 = getView(R.id.mRelativeLayout1);
        mRelativeLayout2 = getView(R.id.mRelativeLayout2);
        text_remork = getView(R.id.text_remork);
        text_time = getView(R.id.text_time);
        text_content1 = getView(R.id.text_content1);
        text_content = getView(R.id.text_content);
        et_number = getView(R.id.et_number);
        mListView = getView(R.id.mListView);
        mLinearLayout_tab2 = getView(R.id.mLinearLayout_tab2);
        mLinearLayoutTab = getView(R.id.mLinearLayoutTab);
        text_contacts = getView(R.id.text_contacts);
        text_print = getView(R.id.text_print);
        text_phone_contacts = getView(R.id.text_phone_contacts);
        text_table = getView(R.id.text_table);
        text_book_time = getView(R.id.text_book_time);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        mLinearLayout_book = getView(R.id.mLinearLayout_book);//预约时间
        mLinearLayout_contacts = getView(R.id.mLinearLayout_contacts);//联系人
        mLinearLayout_phone = getView(R.id.mLinearLayout_phone);//联系方式
        mLinearLayout_table = getView(R.id.mLinearLayout_table);//台位

        title_text_tv.setText("订单详情");
        title_left_btn.setOnClickListener(this);
        mLinearLayout_book.setOnClickListener(this);
        mLinearLayout_contacts.setOnClickListener(this);
        mLinearLayout_phone.setOnClickListener(this);
        mLinearLayout_table.setOnClickListener(this);
        text_print.setOnClickListener(this);
        et_number.setOnClickListener(this);
        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout2.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics calls are paired: the page start here matches the page end in onPause under
        // the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("BookTabActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("BookTabActivity");
    }

    /**
     * Each edit row launches an editor with request code 100. It passes a "type" code and the text
     * currently shown, so the editor starts from the displayed value. The answer comes back
     * through onActivityResult, which is keyed by the result code rather than the request code.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.text_print://点击开台
                // Opening needs a loaded order because doOpenOrder takes all its order fields from
                // orderRoom; a tap before the query reply does nothing.
                if (orderRoom != null) {
                    doOpenOrder();
                }
                break;
            case R.id.mLinearLayout_book://预约时间
                mTimePickerView.show();
                break;
            case R.id.mLinearLayout_contacts://联系人
                intent = new Intent(BookTabActivity.this, UpdateActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("name", text_contacts.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.mLinearLayout_phone://联系方式
                intent = new Intent(BookTabActivity.this, UpdateActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("phone", text_phone_contacts.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.mLinearLayout_table://台位
                // Unlike the other rows, the table picker gets no current value, only type "1".
                intent = new Intent(BookTabActivity.this, AlterActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 100);//修改台位
                break;
            case R.id.et_number://美食者就餐人数
                intent = new Intent(BookTabActivity.this, UpdateActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("number", et_number.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.mRelativeLayout1://订单备注
                intent = new Intent(BookTabActivity.this, UpdateActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("content", text_content.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.mRelativeLayout2:
                intent = new Intent(BookTabActivity.this, UpdateActivity.class);
                intent.putExtra("type", "5");
                intent.putExtra("content", text_content1.getText().toString());
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }


    @Override
    public void doQuery() {
        // The three extras are stored in fields here, not in CreateView, so shopId and type are
        // available to every later request only after this call.
        verifCode = getIntent().getStringExtra("verifCode");
        type = getIntent().getStringExtra("type");
        shopId = getIntent().getStringExtra("shopId");
        showProgress();
        // The reply comes back through onSucceed with VerificationCodeId; this activity is passed
        // both as context and as NetWorkListener.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        params.put("verifCode", "" + verifCode);
        // User id comes from the saved preference "id", and is an empty string if it was never
        // saved.
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        params.put("type", "" + type);
        okHttpModel.post(Api.VerificationCode, params, Api.VerificationCodeId, this, this);
    }

    /**
     * 美食者就餐人数
     *
     * @param number 美食者就餐人数
     */
    public void doMetenNumber(String number) {
        // Progress is shown here and hidden in onSucceed, onFail or onError, whichever the request
        // ends in.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        params.put("metenNumber", "" + number);//美食者就餐人数
        // Order identity fields are added only once the query has filled orderRoom; the same guard
        // appears in every edit request below.
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.MetenNumber, params, Api.MetenNumberId, this, this);
    }

    /**
     * 联系电话
     *
     * @param phone 联系电话
     */
    public void doLinkTelPhone(String phone) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        params.put("linkTelPhone", "" + phone);//联系电话
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.LinkTelPhone, params, Api.LinkTelPhoneId, this, this);
    }

    /**
     * 预约时间
     *
     * @param Date 预约时间
     */
    public void doReserveDate(String Date) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        // The picker gives minutes only, so ":00" appends seconds: "yyyy-MM-dd HH:mm" becomes
        // "yyyy-MM-dd HH:mm:ss".
        params.put("reserveDate", Date + ":00");//预约时间
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.ReserveDate, params, Api.ReserveDateId, this, this);
    }

    /**
     * 订单备注
     *
     * @param content 订单备注
     */
    public void doOrderRemark(String content) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        params.put("orderRemark", "" + content);//订单备注
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.OrderRemark, params, Api.OrderRemarkId, this, this);
    }

    /**
     * 联系人
     *
     * @param name 联系人
     */
    public void doLinkMan(String name) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        params.put("linkMan", "" + name);//联系人
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.LinkMan, params, Api.LinkManId, this, this);
    }

    /**
     * 台位编号
     *
     * @param id 台位编号
     */
    public void doTableNo(String id) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        // The id argument is the whole JSON array string built in onActivityResult, not a single
        // table id.
        params.put("tableNo", "" + id);//台位编号
        if (orderRoom != null) {
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.TableNo, params, Api.TableNoId, this, this);
    }

    /**
     * 远程开台
     */
    public void doOpenOrder() {
        // Called only from the open-table click, which already checks that orderRoom is set, so
        // the inner guard always passes on that path.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", "" + shopId);
        if (orderRoom != null) {
            params.put("orderType", "" + orderRoom.getType());
            params.put("orderId", "" + orderRoom.getOrderId());
            params.put("orderNo", "" + orderRoom.getOrderNo());
            params.put("telPhone", "" + orderRoom.getLinkPhone());
            // Sends the stored table JSON string; after a successful table change it holds the new
            // one-element array.
            params.put("tableNo", "" + orderRoom.getTableJsonList());
            params.put("status", "" + orderRoom.getStatus());
        }
        params.put("userId", PreferenceUtils.getPrefString(this, "id", ""));
        okHttpModel.post(Api.openOrder, params, Api.openOrderId, this, this);
    }


    @Override
    public void onSucceed(JSONObject json, int id, CommonalityModel model) {
        // Progress is hidden first for every reply. A reply with no JSON, no model or an empty
        // status code is dropped without a message; "1" means success, and any other status shows
        // the server's error text.
        hideProgress();
        if (json == null || model == null || Utility.isEmpty(model.getStatusCode())) {
            return;
        }
        if ("1".equals(model.getStatusCode())) {
            switch (id) {
                case Api.VerificationCodeId://按验证码查询订单
                    // Parses the query reply into a model that carries both the OrderRoom and the
                    // item list.
                    CommonalityModel commonalityModel = JsonParse.getVerificationCode(json);
                    if (commonalityModel != null) {
                        try {
                            UpdateView(commonalityModel);
                        } catch (JSONException e) {
                            // A JSONException from reading the table list stops UpdateView there;
                            // the fields it has already set stay on screen.
                            e.printStackTrace();
                        }
                    }
                    break;
                case Api.MetenNumberId://美食者人数
                    // The value was already displayed in onActivityResult before the request was
                    // sent, so the success branches copy it from the view; orderRoom changes only
                    // after the server confirms.
                    if (orderRoom != null) {
                        orderRoom.setMetenNumber(et_number.getText().toString().trim());
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.LinkTelPhoneId://联系电话
                    if (orderRoom != null) {
                        orderRoom.setLinkPhone(text_phone_contacts.getText().toString().trim());
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.ReserveDateId://预定时间
                    if (orderRoom != null) {
                        orderRoom.setReserveDate(text_book_time.getText().toString().trim());
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.OrderRemarkId://订单备注
                    if (orderRoom != null) {
                        // Result 15 fills both remark views but result 14 fills only text_content.
                        // The remark is taken from text_content unless that view is empty, in
                        // which case text_content1 is used.
                        if (Utility.isEmpty(text_content.getText().toString())) {
                            orderRoom.setRemark(text_content1.getText().toString());
                        } else {
                            orderRoom.setRemark(text_content.getText().toString());
                        }
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.TableNoId://台位编号
                    if (orderRoom != null) {
                        // jsonArray here is the array that onActivityResult built for the request
                        // just confirmed.
                        orderRoom.setTableJsonList(jsonArray.toString());
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.LinkManId://联系人
                    if (orderRoom != null) {
                        orderRoom.setLinkMan(text_contacts.getText().toString());
                    }
                    ToastUtils.showAlerter(BookTabActivity.this, "修改成功");
                    break;
                case Api.openOrderId://远程开台
                    ToastUtils.showToast(BookTabActivity.this, "开台成功");
                    // After the table is opened the app moves to the main screen, and finish
                    // removes this one from the back stack.
                    Intent intent = new Intent(BookTabActivity.this, NewMainActivity.class);
                    goToNextActivity(intent, BookTabActivity.this, false);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showAlerter(BookTabActivity.this, "" + model.getErrorDesc());
        }

    }


    /**
     * 更新界面信息
     * orderDescription
     */
    private void UpdateView(CommonalityModel commonalityModel) throws JSONException {
        // Each field below is overwritten only when the server value is non-empty, so a blank
        // server value leaves the earlier text in place.
        orderRoom = commonalityModel.getOrderRoom();
        if (orderRoom != null) {
            String CreateDate = orderRoom.getCreateDate();
            String reserveDate = orderRoom.getReserveDate();
            if (!Utility.isEmpty(CreateDate)) {
                // Both dates arrive as numeric strings parsed with Long.parseLong and formatted by
                // TimeUtil.getTime1. A non-numeric value throws NumberFormatException, which the
                // JSONException handler in onSucceed does not catch.
                text_time.setText("" + TimeUtil.getTime1(Long.parseLong(CreateDate)));
            }
            if (!Utility.isEmpty(reserveDate)) {
                text_book_time.setText("" + TimeUtil.getTime1(Long.parseLong(reserveDate)));
            }
            if (!Utility.isEmpty(orderRoom.getMetenNumber())) {
                et_number.setText("" + orderRoom.getMetenNumber());//美食者就餐人数
            }
            if (!Utility.isEmpty(orderRoom.getLinkMan())) {
                text_contacts.setText("" + orderRoom.getLinkMan());//联系人
            }
            if (!Utility.isEmpty(orderRoom.getLinkPhone())) {
                text_phone_contacts.setText("" + orderRoom.getLinkPhone());//联系电话
            }
            if (!Utility.isEmpty(orderRoom.getRemark())) {
                text_content.setText("" + orderRoom.getRemark());//订单备注
            }
            if (!Utility.isEmpty(orderRoom.getRemark())) {
                text_content1.setText("" + orderRoom.getRemark());//订单备注
            }
            String str = orderRoom.getTableJsonList();
            if (!Utility.isEmpty(str)) {
                // The table list arrives as a JSON array string; only the first table's id and
                // name are read. Example: [{"shopTableId":"7","shopTableName":"A1"}].
                JSONObject json = new JSONArray(str).getJSONObject(0);
                shopTableId = json.optString("shopTableId");
                String shopTableName = json.optString("shopTableName");
                text_table.setText("" + shopTableName);
            }

            data = commonalityModel.getData();
            String type = orderRoom.getType();
            // Order type "5" shows the second panel with the order description and hides the item
            // list. Any other type, including a null one (compared as "null"), shows the item list
            // only when there are items.
            if ("5".equals("" + type)) {
                mLinearLayout_tab2.setVisibility(View.VISIBLE);
                mLinearLayoutTab.setVisibility(View.GONE);
                text_remork.setText(orderRoom.getOrderDescription());
            } else {
                mLinearLayout_tab2.setVisibility(View.GONE);
                if (data != null && data.size() > 0) {
                    mLinearLayoutTab.setVisibility(View.VISIBLE);
                    setAdapter();
                } else {
                    mLinearLayoutTab.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * A new adapter is built on each call instead of refreshing the old one, so it always wraps
     * the current data list.
     */
    private void setAdapter() {
        adapter = new OrderAdapter1(BookTabActivity.this, data);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);//数据与listview位置不会移动
    }

    @Override
    public void onFail() {
        hideProgress();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        String name, phone, number, content;
        switch (resultCode) {
            case 11://结果返回:"1"联系人
                name = intent.getStringExtra("name");
                if (!Utility.isEmpty(name)) {
                    text_contacts.setText(name);
                    doLinkMan(name);
                }
                break;
            case 12://结果返回:"2"联系方式
                phone = intent.getStringExtra("phone");
                if (!Utility.isEmpty(phone)) {
                    text_phone_contacts.setText(phone);
                    doLinkTelPhone(phone);
                }
                break;
            case 13://结果返回:"3"美食者就餐人数
                number = intent.getStringExtra("number");
                if (!Utility.isEmpty(number)) {
                    et_number.setText(number);
                    doMetenNumber(number);
                }
                break;
            case 14://结果返回:"4"订单备注
                content = intent.getStringExtra("content");
                if (!Utility.isEmpty(content)) {
                    text_content.setText(content);
                    doOrderRemark(content);

                }
                break;
            // Result from the second remark row (editor type "5"). It fills both remark views and
            // sends the same remark request as result 14.
            case 15:
                content = intent.getStringExtra("content");
                if (!Utility.isEmpty(content)) {
                    text_content.setText(content);
                    text_content1.setText(content);
                    doOrderRemark(content);
                }
                break;
            case 200://修改台位
                InfoVo infoVo = (InfoVo) intent.getSerializableExtra("InfoVo");
                if (infoVo != null) {
                    text_table.setText("" + infoVo.getTableName());
                    // Each table entry carries four string fields: id, name, table fee and maximum
                    // diners; doOpenOrder later sends the same entries as tableNo.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("shopTableId", "" + infoVo.getId());//台位ID
                        jsonObject.put("shopTableName", "" + infoVo.getTableName());//台位名称
                        jsonObject.put("useMoney", "" + infoVo.getUseMoney());//台位费
                        jsonObject.put("maxPerson", "" + infoVo.getMaxPerson());//最多就餐人数
                        // A fresh one-element array replaces any earlier selection. That keeps the
                        // table list in the one-table form UpdateView reads.
                        jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        doTableNo(jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("美店员日志信息", e.getMessage().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the picker callback for both the current time and the chosen time. The pattern has
     * no seconds, which is why ":00" is appended when the time is shown and sent.
     */
    SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The picker range starts on today's date and ends on 28 December ten years later. Today comes
     * from TimeUtil.getSystemTimeY split on '-' into year, month and day, so that text must have
     * three numeric parts. Calendar months are zero-based, so month M becomes M - 1 and 11 means
     * December: year Y ends at Y + 10, month 11, day 28.
     */
    private void getDataPick() {
        // Both selectedDate and startDate begin as the current moment. startDate then has only its
        // year, month and day reset, keeping the current time of day.
        Calendar selectedDate = Calendar.getInstance();//当前时间
        Calendar startDate = Calendar.getInstance();//起始时间
        String timeData = TimeUtil.getSystemTimeY();
        String[] date1 = timeData.split("-");
        startDate.set(Integer.parseInt(date1[0]), Integer.parseInt(date1[1]) - 1, Integer.parseInt(date1[2]));
        Calendar endDate = Calendar.getInstance();//结束时间
        endDate.set(Integer.parseInt(date1[0]) + 10, 11, 28);

        // On selection, both the current time and the chosen time are formatted to the minute. A
        // true result from TimeUtil.getDateStaus(now, timeStr) rejects the choice with an alert;
        // otherwise the time is shown with seconds and sent in minute form, and doReserveDate adds
        // ":00" itself.
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null
                String now = mFormatter.format(new Date());
                timeStr = mFormatter.format(date);
                boolean isTime = TimeUtil.getDateStaus(now, timeStr);
                if (isTime) {
                    ToastUtils.showAlerter(BookTabActivity.this, "您选择的预约时间不合法");
                } else {
                    text_book_time.setText(timeStr + ":00");
                    doReserveDate(timeStr);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "")//单位
                .isCenterLabel(false) //是否显示标签
                .setDividerColor(Color.parseColor("#999999"))
                .setContentSize(17)
                .setTextColorOut(Color.parseColor("#666666"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setBackgroundId(0xCCCCCC) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }
}
