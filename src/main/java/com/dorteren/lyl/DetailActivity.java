/*
 * Shows one phone number with its display name and starts a server callback call to it. init reads
 * the "Type", "Id", "Name" and "Tel" extras, and mType then picks the extra behaviour: a phone
 * contact gets an edit button into the system contact editor, and a CRM contact loads its details
 * from the server and edits through a web page whose result comes back in onActivityResult.
 * dialTel re-reads the UCS account, checks its balance, logs the call locally and asks UCSCall to
 * call back. Call-state broadcasts reach setTip through mUCSBroadcastReceiver, which is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.dorteren.lyl;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.db.ContactDAO;
import com.dorteren.lyl.db.UserDataDAO;
import com.dorteren.lyl.model.Calllog;
import com.dorteren.lyl.model.Contact;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.UCSClient;
import com.dorteren.lyl.ucs.AutoAnswerTools;
import com.yzx.api.UCSCall;

public class DetailActivity  extends MyBaseActivity {
	private TextView mTxtName;
	private TextView mTxtTel;
	private TextView mTxtDescription;

	/**
	 * Holds one of the CMD_TYPE_* values; a missing extra gives 0, which matches none of them, so
	 * neither edit path nor the automatic call runs.
	 */
	private int mType;
	
	/**
	 * CMD_TYPE_CALLLOG and CMD_TYPE_SHOP are never tested in this class, so those types get the
	 * plain view with only the dial button.
	 */
	public static final int CMD_TYPE_DIAL=1;
	public static final int CMD_TYPE_CALLLOG=2;
	public static final int CMD_TYPE_MOBILE_CONTACT=3;
	public static final int CMD_TYPE_CRM_CONTACT=4;
	public static final int CMD_TYPE_SHOP=5;
	
	private Button mBtnEdit;
	private Button mBtnDial;
	private TextView mTxtTip;

	/**
	 * Contact id from the "Id" extra: parsed as a long for phone contacts and sent as iContactID
	 * for CRM contacts.
	 */
	private String mId;
	/**
	 * Raw number from the "Tel" extra; the call log records this value, while the call itself uses
	 * the area-code form shown in mTxtTel.
	 */
	private String mTel;

	private BroadcastReceiver mUCSBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "Code" extra reads as 0, which setTip treats as a progress message rather
			// than as the end of a call.
			int code = intent.getIntExtra("Code", 0);
	        String msg = intent.getStringExtra("Message");
	        
	         // 根据呼叫状态更新提示
	        setTip(code, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_detail);
		init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.ucs_message");
		// Must stay paired with the unregisterReceiver in onDestroy, which throws if the receiver
		// was never registered.
		registerReceiver(mUCSBroadcastReceiver, intentFilter);// 注册callReceiver用以接受呼叫相关的广播
        // Type CMD_TYPE_DIAL starts the call as soon as the screen opens, without a tap; a screen
        // recreated from saved state does not call again.
        if(mType==CMD_TYPE_DIAL && savedInstanceState==null){
        	dialTel();
        }
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mUCSBroadcastReceiver);
		super.onDestroy();
	}

	private void init() {
		mBtnEdit = (Button)this.findViewById(R.id.btnEdit);
		mTxtName = (TextView)this.findViewById(R.id.txtName);
		mTxtTel = (TextView)this.findViewById(R.id.txtTel);
		mTxtDescription = (TextView)this.findViewById(R.id.txtDescription);
		mBtnDial = (Button)this.findViewById(R.id.btnDial);
		mTxtTip= (TextView)this.findViewById(R.id.txtTip);

        Intent intent = getIntent();
		mType= intent.getIntExtra("Type", 0);
		mId= intent.getStringExtra("Id");

		String name= intent.getStringExtra("Name");
		
		mTel= intent.getStringExtra("Tel");
		
	     // 更新最近拨号
		UserDataDAO.setParams("LastCall", mTel);
		
	        // A name equal to the number means the caller had no name. Example: Name and Tel both
	        // "12345678"; if the contact lookup also returns "12345678", the name becomes the
	        // area-code form, such as "01012345678" with an area-code setting of "010".
	        if(name.equals(mTel)){
	        	//如果名称为空，先从联系人里取一次
	        	name=ContactDAO.getName(mTel);
	        	//重新取出来，如果联系人也没有，则格式化
	        	if(name.equals(mTel)){
	        		name = getAreaCodeTel(mTel);
	        	}
	     }
        
        mTxtName.setText(name);
     	// This text, not mTel, is the number dialTel passes to UCSCall.callBack.
     	mTxtTel.setText(getAreaCodeTel(mTel));
        
     	// Phone contacts show the edit button at once; CRM contacts show it only after the server
     	// reports bIsEdit == 1 in setContactData.
     	if(mType==CMD_TYPE_MOBILE_CONTACT){
     		mBtnEdit.setVisibility(View.VISIBLE);
     	}
     	else if(mType==CMD_TYPE_CRM_CONTACT){
     		setContactData();
     	}
     	
		mBtnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType==CMD_TYPE_MOBILE_CONTACT){
					// mId must be a numeric system contact id here, or Long.valueOf throws.
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(mId) );   
					final Intent intent = new Intent(Intent.ACTION_EDIT, uri); 
					startActivity(intent);
				}
				else if(mType==CMD_TYPE_CRM_CONTACT){
					// Request code CMD_UPDATE is matched in onActivityResult.
					getActivityManage().ToWebActivityForResult(DetailActivity.this.getString(R.string.menuno_contact_detail),"id="+mId,Const.CMD_UPDATE);
				}
			}
		});
		mBtnDial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialTel();
			}
		});
	}

	/**
	 * Mobile numbers and numbers that already carry an area code come back unchanged. Any other
	 * number gets the user setting read with key AREA_CODE_VALUE prepended.
	 */
	private String getAreaCodeTel(String tel) {
		//非手机号码
		if(!CommValidate.isMobile(tel)){
			String areaCode=CommFunc.getAreaCode(tel);
			if(!CommFunc.isNotEmptyString(areaCode)){
				tel=Global.UserSettingManage.getValue(UserSettingManage.AREA_CODE_VALUE)+tel;
			}
		}
		return tel;
	}
	
	/**
	 * The account is fetched again on every dial so the balance check uses the server's current
	 * value, and the fresh UCSClient replaces the one in Global.LoginInfo. The order is log entry,
	 * tip, auto-answer, callback request.
	 */
	private void dialTel()
	{
		PostDataHelper helper=new PostDataHelper(getActivity(),true);
		helper.setUrl("Crm/Ajax/DcCdUCSRestManage.ashx?");
		helper.addParam("action","get");
		//3、ucs用户id
		helper.addParam("iUserID",Global.LoginInfo.getUserId());
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int resultCode, String message, String result) {
				// resultCode is not checked; an empty row set is the only failure case handled.
				JSRowsResult<UCSClient> data= JSRowsResult.fromJson(result,UCSClient.class);
				//获取到帐号数据
				if(data.size()>0){
					UCSClient client=data.get(0);
					Global.LoginInfo.setUcsClient(client);
					// The balance must be strictly positive; a balance of exactly 0 is refused.
					if(Global.LoginInfo.getUcsClient().getfBalance()>0)
					{
						if(CommFunc.isNotEmptyString(mTel))
						{
	     					// The entry is written before the call is requested, so it records the
	     					// attempt whether or not the callback connects; id 0 and count 1 mark
	     					// a single new outgoing call.
	     					Calllog calllog = new Calllog();
    						calllog.setId(0);
    						calllog.setName(mTxtName.getText().toString());
    						calllog.setNumber(mTel);
    						calllog.setDate(CommFunc.getCurrentDate());
    						calllog.setType(CallLog.Calls.OUTGOING_TYPE);
    						calllog.setCount(1);
    						CalllogDAO.add(calllog);
    						
    						// Code 0 makes setTip hide the dial button and show this text until a
    						// broadcast with a nonzero code arrives.
    						setTip(0,"请等待系统来电\n（可能是未知号码，请放心接听）");
    						String caller = Global.LoginInfo.getUcsClient().getcMobileNO(); 
    						// Started before the callback request, so it is already running when
    						// the incoming call the tip announces arrives.
    						AutoAnswerTools.startAutoAnswer(getActivity());
    						UCSCall.callBack(getActivity(), mTxtTel.getText().toString(), "", caller);
						}
						else{
							showMsg("不能拨打空号码！");
						}
					}
					else{
						showMsgDlg("您的余额不足，无法拨打电话！");
					}
				}
				else{
					showMsgDlg("获取帐号余额失败！");
				}
			}
		});
	}
	/**
	 * Code 0 is a progress state: hide dial and show msg. Any other code ends the call, but only
	 * while the dial button is hidden, so repeated end broadcasts raise one dialog. If the tip
	 * still shows the in-call text, the dialog reports a hang-up instead of msg.
	 */
	private void setTip(int code, String msg) {
		if(code!=0){
			if(mBtnDial.getVisibility()==View.GONE){
				if(mTxtTip.getText().toString().equals("正在通话...")){
					msg = "电话已挂断";
				}
				mTxtTip.setVisibility(View.GONE);
				mBtnDial.setVisibility(View.VISIBLE);
				showMsgDlg(msg);
			}
		}
		else{
			mBtnDial.setVisibility(View.GONE);
			mTxtTip.setText(msg);
			mTxtTip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only WEB_CODE_OK from the CRM contact page (request CMD_UPDATE) closes this screen, and it
		// passes WEB_CODE_OK on to the caller.
		if(resultCode==Const.WEB_CODE_OK){
			if(requestCode==Const.CMD_UPDATE){
				this.setResult(Const.WEB_CODE_OK);
				this.finish();
			}
		}
	};

	/**
	 * Loads the CRM contact by mId. Details and the edit button appear only when bIsEdit == 1;
	 * otherwise both keep their layout state.
	 */
	private void setContactData() {
		PostDataHelper helper=new PostDataHelper(this,true);
		helper.setUrl("Crm/Ajax/DcCdContactManage.ashx?");
		helper.addParam("action","GetList");
		//3、客户id
		helper.addParam("iContactID",mId);
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int resultCode, String message, String result) {
				if(resultCode==0){
					JSRowsResult<Contact> data= JSRowsResult.fromJson(result,Contact.class);
					//获取到联系人数据
					if(data.size()>0){
						Contact contact=data.get(0);
						if(contact.getbIsEdit()==1){
							mBtnEdit.setVisibility(View.VISIBLE);
							// Fields are joined with "<br />" only when something is already
							// present, so there is never a leading break. Example: only email and
							// QQ set gives "邮箱：x<br />QQ号码：y".
							StringBuilder description= new StringBuilder();
							if(CommFunc.isNotEmptyString(contact.getcEmail()))
								description.append("邮箱："+contact.getcEmail());
							if(CommFunc.isNotEmptyString(contact.getdBirthday())){
								if(description.length()>0)
									description.append("<br />");
								description.append("生日："+contact.getdBirthday());
							}
							if(CommFunc.isNotEmptyString(contact.getcDepartment())){
								if(description.length()>0)
									description.append("<br />");
								description.append("部门："+contact.getcDepartment());
							}
							if(CommFunc.isNotEmptyString(contact.getcDuty())){
								if(description.length()>0)
									description.append("<br />");
								description.append("职位："+contact.getcDuty());
							}
							if(CommFunc.isNotEmptyString(contact.getcQQ())){
								if(description.length()>0)
									description.append("<br />");
								description.append("QQ号码："+contact.getcQQ());
							}
							if(CommFunc.isNotEmptyString(contact.getcWeibo())){
								if(description.length()>0)
									description.append("<br />");
								description.append("微博："+contact.getcWeibo());
							}
							// The four address parts are joined with no separator, and the address
							// is shown when the joined string is not empty.
							String address=contact.getcProvinceName()+contact.getcCityName()+contact.getcDistrictName()+contact.getcAddress();
							if(CommFunc.isNotEmptyString(address)){
								if(description.length()>0)
									description.append("<br />");
								description.append("地址："+address);
							}
							mTxtDescription.setText(Html.fromHtml(description.toString()));
							// An empty builder hides the view, so no blank block is left.
							if(description.length()>0){
								mTxtDescription.setVisibility(View.VISIBLE);
							}
							else{
								mTxtDescription.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}

}
